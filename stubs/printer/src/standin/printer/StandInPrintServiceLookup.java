// Stand-in for a printer: the machines that build and test the program have none, so this lookup
// offers javax.print one print service that writes each printed page as a PNG file. It is not part
// of the program.
package standin.printer;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

/**
 * Offers the single {@link StandInPrintService}. javax.print finds it through
 * META-INF/services/javax.print.PrintServiceLookup when it is on the class path.
 */
public final class StandInPrintServiceLookup extends PrintServiceLookup {

    private static final PrintService SERVICE = new StandInPrintService();

    /**
     * The stand-in service when it accepts the flavour (or none is given); attributes are ignored.
     */
    @Override
    public PrintService[] getPrintServices(final DocFlavor flavor, final AttributeSet attributes) {
        return flavor == null || SERVICE.isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(final DocFlavor[] flavors, final AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        return SERVICE;
    }

    @Override
    public PrintService[] getPrintServices() {
        return new PrintService[]{SERVICE};
    }
}

// Stand-in for a printer: a print service named "Stand-in Printer" whose jobs write each page as a
// PNG file instead of printing it. It is not part of the program.
package standin.printer;

import java.util.Arrays;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Accepts the Pageable and Printable flavours that java.awt.print.PrinterJob sends, and has no
 * attributes: any requested attribute is ignored.
 */
public final class StandInPrintService implements PrintService {

    /** The name that javax.print lists for the stand-in. */
    public static final String NAME = "Stand-in Printer";

    private static final DocFlavor[] FLAVORS = {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE};

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public DocPrintJob createPrintJob() {
        return new StandInPrintJob(this);
    }

    @Override
    public void addPrintServiceAttributeListener(final PrintServiceAttributeListener listener) {
        // attributes never change
    }

    @Override
    public void removePrintServiceAttributeListener(final PrintServiceAttributeListener listener) {
        // attributes never change
    }

    @Override
    public PrintServiceAttributeSet getAttributes() {
        return new HashPrintServiceAttributeSet();
    }

    @Override
    public <T extends PrintServiceAttribute> T getAttribute(final Class<T> category) {
        return null;
    }

    @Override
    public DocFlavor[] getSupportedDocFlavors() {
        return FLAVORS.clone();
    }

    @Override
    public boolean isDocFlavorSupported(final DocFlavor flavor) {
        return Arrays.asList(FLAVORS).contains(flavor);
    }

    @Override
    public Class<?>[] getSupportedAttributeCategories() {
        return new Class<?>[0];
    }

    @Override
    public boolean isAttributeCategorySupported(final Class<? extends Attribute> category) {
        return false;
    }

    @Override
    public Object getDefaultAttributeValue(final Class<? extends Attribute> category) {
        return null;
    }

    @Override
    public Object getSupportedAttributeValues(final Class<? extends Attribute> category, final DocFlavor flavor, final AttributeSet attributes) {
        return null;
    }

    @Override
    public boolean isAttributeValueSupported(final Attribute attribute, final DocFlavor flavor, final AttributeSet attributes) {
        return false;
    }

    /**
     * Null, as attributes are ignored rather than refused.
     */
    @Override
    public AttributeSet getUnsupportedAttributes(final DocFlavor flavor, final AttributeSet attributes) {
        return null;
    }

    @Override
    public ServiceUIFactory getServiceUIFactory() {
        return null;
    }

    @Override
    public String toString() {
        return NAME;
    }
}

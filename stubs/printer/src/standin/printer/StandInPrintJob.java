// Stand-in for a printer: a print job that draws each page into an image and writes it as
// page-1.png, page-2.png ... in the folder named by the system property standin.printer.dir (the
// temporary folder when unset). It is not part of the program.
package standin.printer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;

/**
 * Writes the pages of one job at one pixel per point, numbered in the order they are printed.
 */
final class StandInPrintJob implements DocPrintJob {

    private final PrintService service;

    StandInPrintJob(final PrintService service) {
        this.service = service;
    }

    @Override
    public PrintService getPrintService() {
        return service;
    }

    @Override
    public PrintJobAttributeSet getAttributes() {
        return new HashPrintJobAttributeSet();
    }

    @Override
    public void addPrintJobListener(final PrintJobListener listener) {
        // no events are reported
    }

    @Override
    public void removePrintJobListener(final PrintJobListener listener) {
        // no events are reported
    }

    @Override
    public void addPrintJobAttributeListener(final PrintJobAttributeListener listener, final PrintJobAttributeSet attributes) {
        // no events are reported
    }

    @Override
    public void removePrintJobAttributeListener(final PrintJobAttributeListener listener) {
        // no events are reported
    }

    /**
     * Writes every page of a Pageable, or of a Printable until it reports no such page (on the
     * default page format). Attributes are ignored.
     */
    @Override
    public void print(final Doc doc, final PrintRequestAttributeSet attributes) throws PrintException {
        try {
            final File dir = new File(System.getProperty("standin.printer.dir", System.getProperty("java.io.tmpdir")));
            Files.createDirectories(dir.toPath());
            final Object data = doc.getPrintData();
            if (data instanceof Pageable) {
                final Pageable pageable = (Pageable) data;
                for (int i = 0; i < pageable.getNumberOfPages(); i++) {
                    writePage(pageable.getPrintable(i), pageable.getPageFormat(i), i, dir);
                }
            } else if (data instanceof Printable) {
                int i = 0;
                while (writePage((Printable) data, new PageFormat(), i, dir)) {
                    i++;
                }
            } else {
                throw new PrintException("The stand-in printer does not accept " + doc.getDocFlavor());
            }
        } catch (final IOException | PrinterException e) {
            throw new PrintException(e);
        }
    }

    /**
     * Draws one page on white paper of the page format's size and writes it; false when the
     * Printable has no such page.
     */
    private static boolean writePage(final Printable printable, final PageFormat format, final int index, final File dir)
            throws PrinterException, IOException {
        final BufferedImage image = new BufferedImage((int) Math.round(format.getWidth()), (int) Math.round(format.getHeight()),
                BufferedImage.TYPE_INT_RGB);
        final Graphics2D graphics = image.createGraphics();
        try {
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            if (printable.print(graphics, format, index) != Printable.PAGE_EXISTS) {
                return false;
            }
        } finally {
            graphics.dispose();
        }
        return ImageIO.write(image, "png", new File(dir, "page-" + (index + 1) + ".png"));
    }
}

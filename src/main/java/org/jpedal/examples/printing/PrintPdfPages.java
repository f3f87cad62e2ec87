package org.jpedal.examples.printing;

import java.awt.print.Book;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.jpedal.examples.JPedal;
import org.jpedal.examples.viewer.utils.PrintStatus;

/**
 * Prints a PDF file, or one page of it, to a named printer.
 */
public final class PrintPdfPages {

    private PrintPdfPages() {}

    /**
     * Prints every page of a PDF file, or only the page given, to the printer of that name, each
     * page at its own size and orientation. Problems are reported as messages, never thrown.
     *
     * @param args file.pdf printerName [pageNumber] (pages are numbered from 1)
     */
    public static void main(final String[] args) {
        if (args == null || args.length < 2 || args.length > 3) {
            System.out.println("Usage: " + JPedal.Action.PRINT.exampleUsage());
            return;
        }
        final PrintService service = Arrays.stream(PrintServiceLookup.lookupPrintServices(null, null))
                .filter(printer -> printer.getName().equals(args[1])).findFirst().orElse(null);
        if (service == null) {
            System.out.println("Printer '" + args[1] + "' not found. Available printers: "
                    + Arrays.toString(PrintStatus.getAvailablePrinters(null)));
            return;
        }
        final File file = new File(args[0]);
        if (!file.isFile()) {
            System.out.println("Could not print " + args[0] + ": no such file");
            return;
        }
        try (PDDocument document = Loader.loadPDF(file)) {
            final PDFPageable pageable = new PDFPageable(document);
            final PrinterJob job = PrinterJob.getPrinterJob();
            // A service not from the platform gets the pages through its own DocPrintJob.
            job.setPrintService(service);
            if (args.length == 3) {
                final int index = pageIndex(args[2]);
                if (index < 0 || index >= pageable.getNumberOfPages()) {
                    System.out.println("Page " + args[2] + " is not a page of " + args[0] + ", which has "
                            + pageable.getNumberOfPages() + " pages");
                    return;
                }
                // A Book asks for its only page as page 0, so the printable is given the page's own index.
                final Book book = new Book();
                book.append((graphics, format, page) -> pageable.getPrintable(index).print(graphics, format, index),
                        pageable.getPageFormat(index));
                job.setPageable(book);
            } else {
                job.setPageable(pageable);
            }
            job.print();
        } catch (final IOException | PrinterException e) {
            System.out.println("Could not print " + args[0] + ": " + e.getMessage());
        }
    }

    /**
     * The page index (from 0) of a page number (from 1); -1 when it is no number.
     */
    private static int pageIndex(final String pageNumber) {
        try {
            return Integer.parseInt(pageNumber) - 1;
        } catch (final NumberFormatException e) {
            return -1;
        }
    }
}

/*
 * Removes chosen pages from a PDF and writes the remaining document to an output file. Each public
 * method checks the input name, that the output is not a directory, and the requested pages
 * against a page count read by briefly opening the file with PdfUtilities, then hands off to
 * deletePages. deletePages loads the file into a PdfOptimizer, filters its page reference array,
 * drops unused objects and writes the result. The command-line entry calls deletePages directly,
 * without those checks.
 */
package org.jpedal.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.stream.IntStream;

import javax.print.attribute.standard.PageRanges;

import org.jpedal.examples.PdfUtilities;
import org.jpedal.exception.PdfException;
import org.jpedal.io.annotation.utils.AnnotInfo;
import org.jpedal.io.annotation.utils.AnnotOREF;
import org.jpedal.utils.LogWriter;

/**
 * Deletes pages from a pdf
 */
public final class PdfPageDeletion {

    private PdfPageDeletion() {
        // Do nothing
    }

    /**
     * Page numbers are 1-based. Invalid arguments are only logged and the method returns without
     * writing anything. A PdfException while counting pages becomes an IOException.
     */
    public static void deleteSinglePage(File file, File output, int pageRemove) throws IOException
    {
        // String.endsWith is case-sensitive, so a name ending in ".PDF" is rejected.
        if (!file.getName().endsWith(".pdf")) {
            LogWriter.writeLog("PdfPageDeletion requires input file to be a PDF");
            return;
        }
        if (output.isDirectory()) {
            LogWriter.writeLog("PdfPageDeletion requires output to be a file");
            return;
        }
        PdfUtilities utils = new PdfUtilities(file.getAbsolutePath());
        int pages;
        try {
            utils.openPDFFile();
            pages = utils.getPageCount();
            utils.closePDFfile();
        } catch (PdfException e) {
            throw new IOException("Unable to open file");
        }
        // For a 10-page file, 0 and 11 are rejected while 1 through 10 are accepted.
        if (pageRemove < 1 || pageRemove > pages) {
            LogWriter.writeLog("PdfPageDeletion.deleteSinglePage requires the page to delete to be within the range of 1 - PageCount");
            return;
        }
        deletePages(file, output, new PageRanges(pageRemove));
    }

    /**
     * Both ends are inclusive: start 3 and end 5 become the range text "3-5", which deletes pages
     * 3, 4 and 5.
     */
    public static void deletePageRange(File file, File output, int start, int end) throws IOException{
        if (!file.getName().endsWith(".pdf")) {
            LogWriter.writeLog("PdfPageDeletion requires input file to be a PDF");
            return;
        }
        if (output.isDirectory()) {
            LogWriter.writeLog("PdfPageDeletion requires output to be a file");
            return;
        }
        PdfUtilities utils = new PdfUtilities(file.getAbsolutePath());
        int pages;
        try {
            utils.openPDFFile();
            pages = utils.getPageCount();
            utils.closePDFfile();
        } catch (PdfException e) {
            throw new IOException("Unable to open file");
        }
        if (start < 1 || start > pages) {
            LogWriter.writeLog("PdfPageDeletion.deletePageRange requires the pages to delete to be within the range of 1 - PageCount");
            return;
        }
        if (end < 1 || end > pages) {
            LogWriter.writeLog("PdfPageDeletion.deletePageRange requires the pages to delete to be within the range of 1 - PageCount");
            return;
        }
        // start equal to end is allowed and deletes that single page.
        if (end < start) {
            LogWriter.writeLog("PdfPageDeletion.deletePageRange requires rangeEnd to be larger then rangeStart");
            return;
        }
        deletePages(file, output, new PageRanges( start + "-" + end));
    }

    /**
     * The range is not checked against the page count. The only extra check is whether every page
     * would be removed.
     */
    public static void deletePageRange(File file, File output, PageRanges pageRanges) throws IOException {
        if (!file.getName().endsWith(".pdf")) {
            LogWriter.writeLog("PdfPageDeletion requires input file to be a PDF");
            return;
        }
        if (output.isDirectory()) {
            LogWriter.writeLog("PdfPageDeletion requires output to be a file");
            return;
        }
        PdfUtilities utils = new PdfUtilities(file.getAbsolutePath());
        int pages;
        boolean deleteAll = true;
        try {
            utils.openPDFFile();
            pages = utils.getPageCount();
            utils.closePDFfile();
            // The loop stops at the first page that would be kept. For a 3-page file with ranges
            // "1-2", page 3 sets deleteAll to false. With zero pages the loop never runs,
            // deleteAll stays true, and nothing is written.
            for (int i = 1;i<=pages;i++) {
                if (!pageRanges.contains(i)) {
                    deleteAll = false;
                    break;
                }
            }
        } catch (PdfException e) {
            throw new IOException("Unable to open file");
        }

        if (deleteAll) {
            LogWriter.writeLog("PdfPageDeletion.deletePageRange variable pagesToDelete will remove all pages so not output produced");
            return;
        }

        deletePages(file, output, pageRanges);
    }

    /**
     * Performs no validation of its own. Missing parent directories of the output are created
     * first.
     */
    static void deletePages(File file, File output, PageRanges pagesToDel) throws IOException {
        File parent = output.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogWriter.writeLog("Unable to create output file");
            return;
        }
        // Open file and drop the page references for the matching pages
        PdfOptimizer optimizer = new PdfOptimizer();
        optimizer.loadFile(file);
        removePageReferences(optimizer.info, pagesToDel);
        // Runs after the page references are filtered, so it works on the reduced page list.
        optimizer.removeUnusedObjects();

        try(FileOutputStream fos =  new FileOutputStream(output)) {
            optimizer.writeOptimizedFileToStream(fos);
            fos.flush();
        }
        optimizer.closePDF();
    }

    /**
     * Replaces the page references with only those of the pages that are kept
     * @param info - AnnotInfo class that contains the pagereferences
     * @param pagesToDel - PageRanges of pages to delete
     */
    private static void removePageReferences(AnnotInfo info, PageRanges pagesToDel) {
        AnnotOREF[] refs = info.pageRefs;
        // Array indexes are 0-based while PageRanges is 1-based, hence i+1. With four refs and "2"
        // to delete, indexes 0, 2 and 3 are kept in their original order.
        info.pageRefs = IntStream.range(0, refs.length)
                .filter(i -> !pagesToDel.contains(i+1))
                .mapToObj(idx -> refs[idx])
                .toArray(AnnotOREF[]::new);
    }
    public static void main(String[] args) {
        if (args.length == 3) {
            File input = new File(args[0]);
            File output = new File(args[1]);
            // The third argument uses PageRanges text syntax such as "1-3,7". Text that does not
            // parse makes the constructor throw IllegalArgumentException.
            PageRanges pageRanges = new PageRanges(args[2]);
            try {
                deletePages(input, output, pageRanges);
            } catch (IOException e) {
                // Wraps the IOException as an unchecked exception, because main declares no
                // checked exceptions.
                throw new RuntimeException(e);
            }
        } else {
            LogWriter.writeLog("PdfPageDeletion requires 3 args to split a file. [Input filename, Output filename, Pagerange of pages to delete");
        }
    }
}

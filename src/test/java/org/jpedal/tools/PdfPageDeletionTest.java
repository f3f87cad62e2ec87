package org.jpedal.tools;

import static org.jpedal.tools.PdfOptimizerTest.build;
import static org.jpedal.tools.PdfOptimizerTest.logOf;
import static org.jpedal.tools.PdfOptimizerTest.readBack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.print.attribute.standard.PageRanges;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfPageDeletionTest {

    @TempDir
    Path dir;

    @Test
    void deletesARangeWithWhatOnlyItUsed() throws IOException {
        for (final boolean compressed : new boolean[]{false, true}) {
            final File output = dir.resolve(compressed + ".pdf").toFile();
            PdfPageDeletion.main(new String[]{build(dir, compressed).getPath(), output.getPath(), "2-3"});
            // The image was only on page 2; the outline items of pages 2 and 3 go with them, and
            // Go 1 stays without its child.
            assertEquals("[Page 1, Page 4] images 0 outline [Go 1, Go 4]", readBack(output, compressed));
        }
        // An outline whose items all go leaves the catalog.
        final File input = dir.resolve("only2.pdf").toFile();
        try (PDDocument doc = Loader.loadPDF(build(dir, false))) {
            final PDPageFitDestination destination = new PDPageFitDestination();
            destination.setPage(doc.getPage(1));
            final PDOutlineItem item = new PDOutlineItem();
            item.setDestination(destination);
            doc.getDocumentCatalog().setDocumentOutline(new PDDocumentOutline());
            doc.getDocumentCatalog().getDocumentOutline().addLast(item);
            doc.save(input);
        }
        final File output = dir.resolve("out.pdf").toFile();
        PdfPageDeletion.deleteSinglePage(input, output, 2);
        try (PDDocument doc = Loader.loadPDF(output)) {
            assertNull(doc.getDocumentCatalog().getCOSObject().getItem(COSName.OUTLINES));
        }
    }

    @Test
    void eachEntryPointDeletesItsPages() throws IOException {
        final File input = build(dir, true);
        final File output = dir.resolve("out.pdf").toFile();
        PdfPageDeletion.deleteSinglePage(input, output, 4);
        assertEquals("[Page 1, Page 2, Page 3] images 1 outline [Go 1, Go 2, Go 3]", readBack(output, true));
        PdfPageDeletion.deletePageRange(input, output, 1, 2);
        assertEquals("[Page 3, Page 4] images 0 outline [Go 3, Go 4]", readBack(output, true));
        PdfPageDeletion.deletePageRange(input, output, new PageRanges("1,3"));
        assertEquals("[Page 2, Page 4] images 1 outline [Go 2, Go 4]", readBack(output, true));
    }

    @Test
    void ruleFailuresLogAndWriteNothing() throws IOException {
        final File input = build(dir, false);
        final File output = dir.resolve("out.pdf").toFile();
        final File text = dir.resolve("in.txt").toFile();
        final String range = "requires the page to delete to be within the range";
        assertTrue(logOf(() -> PdfPageDeletion.deleteSinglePage(text, output, 1)).contains("requires input file to be a PDF"));
        assertTrue(logOf(() -> PdfPageDeletion.deletePageRange(input, dir.toFile(), 1, 1)).contains("requires output to be a file"));
        assertTrue(logOf(() -> PdfPageDeletion.deleteSinglePage(input, output, 0)).contains(range));
        assertTrue(logOf(() -> PdfPageDeletion.deleteSinglePage(input, output, 5)).contains(range));
        assertTrue(logOf(() -> PdfPageDeletion.deletePageRange(input, output, 2, 5)).contains("requires the pages to delete"));
        assertTrue(logOf(() -> PdfPageDeletion.deletePageRange(input, output, 3, 2)).contains("rangeEnd to be larger"));
        assertTrue(logOf(() -> PdfPageDeletion.deletePageRange(input, output, new PageRanges("1-4"))).contains("remove all pages"));
        assertFalse(output.exists());
    }
}

/*
 * Tests PdfPageDeletion through main, deleteSinglePage and both forms of deletePageRange. Each
 * test works on a document from PdfOptimizerTest.build and compares readBack's one-line summary of
 * page texts, image count and outline titles. The summaries show four pages, "Page 1" to "Page 4",
 * one image on page 2, and outline items "Go 1" to "Go 4". Some tests first edit that document
 * with PDFBox, so that deletion has to sort shared objects from page-only ones. Failing calls are
 * checked through the log that logOf captures.
 */
package org.jpedal.tools;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.jpedal.tools.PdfOptimizerTest.build;
import static org.jpedal.tools.PdfOptimizerTest.logOf;
import static org.jpedal.tools.PdfOptimizerTest.readBack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import javax.print.attribute.standard.PageRanges;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfPageDeletionTest {

    /**
     * JUnit fills this field with a new directory for each test. So the missing output in
     * ruleFailuresLogAndWriteNothing shows that no failed call wrote it.
     */
    @TempDir
    Path dir;

    @Test
    void deletesARangeWithWhatOnlyItUsed() throws IOException {
        // Runs once on a plain file and once on a compressed one, and readBack gets the same flag.
        // The range "2-3" counts from 1 and includes both ends, so pages 2 and 3 are deleted.
        for (final boolean compressed : new boolean[]{false, true}) {
            final File output = dir.resolve(compressed + ".pdf").toFile();
            PdfPageDeletion.main(new String[]{build(dir, compressed).getPath(), output.getPath(), "2-3"});
            // The image was only on page 2; the outline items of pages 2 and 3 go with them, and
            // Go 1 stays without its child.
            assertEquals("[Page 1, Page 4] images 0 outline [Go 1, Go 4]", readBack(output, compressed));
        }
        // An outline whose items all go leaves the catalog.
        final File input = dir.resolve("only2.pdf").toFile();
        // Rebuilds the plain document and replaces its outline with one holding a single item that
        // targets page 2.
        try (PDDocument doc = Loader.loadPDF(build(dir, false))) {
            final PDPageFitDestination destination = new PDPageFitDestination();
            // getPage counts from zero, so index 1 is page 2, the page deleted below.
            destination.setPage(doc.getPage(1));
            final PDOutlineItem item = new PDOutlineItem();
            item.setDestination(destination);
            doc.getDocumentCatalog().setDocumentOutline(new PDDocumentOutline());
            doc.getDocumentCatalog().getDocumentOutline().addLast(item);
            doc.save(input);
        }
        final File output = dir.resolve("out.pdf").toFile();
        // deleteSinglePage counts from 1, so 2 removes the item's only target.
        PdfPageDeletion.deleteSinglePage(input, output, 2);
        try (PDDocument doc = Loader.loadPDF(output)) {
            // Reads the raw catalog entry, so an empty Outlines dictionary left behind would also
            // fail the check.
            assertNull(doc.getDocumentCatalog().getCOSObject().getItem(COSName.OUTLINES));
        }
    }

    @Test
    void dropsWhatRemovedPagesReachThroughArraysAndOutlineItemsToBarePages() throws IOException {
        for (final boolean compressed : new boolean[]{false, true}) {
            final File input = dir.resolve("arrays.pdf").toFile();
            try (PDDocument doc = Loader.loadPDF(build(dir, compressed))) {
                // Page 2: a second, plain content stream makes Contents an array; a note in Annots.
                final PDPage two = doc.getPage(1);
                // Appends with compression off, so the new stream's text is stored unfiltered and
                // would show in the file's bytes.
                try (PDPageContentStream content = new PDPageContentStream(doc, two, PDPageContentStream.AppendMode.APPEND, false)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    content.showText("Only on two");
                    content.endText();
                }
                final PDAnnotationText note = new PDAnnotationText();
                note.setContents("Note on two");
                note.setRectangle(new PDRectangle(10, 10, 20, 20));
                two.getAnnotations().add(note);
                // Page 4 links to page 2.
                final PDPageFitDestination destination = new PDPageFitDestination();
                destination.setPage(two);
                final PDAnnotationLink link = new PDAnnotationLink();
                link.setRectangle(new PDRectangle(10, 10, 20, 20));
                link.setDestination(destination);
                // Index 3 is page 4, and its link targets page 2, which the deletion removes.
                doc.getPage(3).getAnnotations().add(link);
                // Page 3 has no content of its own and shares page 1's resources.
                doc.getPage(2).getCOSObject().removeItem(COSName.CONTENTS);
                doc.getPage(2).setResources(doc.getPage(0).getResources());
                doc.save(input, compressed ? CompressParameters.DEFAULT_COMPRESSION : CompressParameters.NO_COMPRESSION);
            }
            final File output = dir.resolve(compressed + ".pdf").toFile();
            PdfPageDeletion.main(new String[]{input.getPath(), output.getPath(), "2-3"});
            // Page 2's content and note go with it, page 4's link keeping neither, and Go 3 goes
            // though page 3 holds nothing of its own.
            assertEquals("[Page 1, Page 4] images 0 outline [Go 1, Go 4]", readBack(output, compressed));
            // ISO-8859-1 maps each byte to one char, so the raw file can be searched as text. "on
            // two" matches both the appended text and the note's contents.
            assertFalse(Files.readString(output.toPath(), ISO_8859_1).contains("on two"));
        }
    }

    @Test
    void keepsTheFormsOtherResourcesAndCalculationOrder() throws IOException {
        final File input = dir.resolve("form.pdf").toFile();
        try (PDDocument doc = Loader.loadPDF(build(dir, false))) {
            // An inline form with a field on page 1 and one on page 2, both in CO, and its own
            // DR whose Font holds only page 2's font.
            final PDAcroForm form = new PDAcroForm(doc);
            // Indices 0 and 1 are pages 1 and 2, so only field0 survives the deletion of "2-3".
            final COSArray co = new COSArray();
            for (final int page : new int[]{0, 1}) {
                final PDTextField field = new PDTextField(form);
                field.setPartialName("field" + page);
                field.getWidgets().get(0).setRectangle(new PDRectangle(10, 10, 50, 20));
                // setPage records the widget's page, and adding the widget to Annots also ties the
                // field to that page.
                field.getWidgets().get(0).setPage(doc.getPage(page));
                doc.getPage(page).getAnnotations().add(field.getWidgets().get(0));
                form.getFields().add(field);
                co.add(field.getCOSObject());
            }
            // setDirect keeps CO, Font, the states and the form itself written inline rather than
            // as separate objects, so deletion must edit them where they sit.
            co.setDirect(true);
            form.getCOSObject().setItem(COSName.CO, co);
            final COSDictionary fonts = new COSDictionary();
            // F2 reuses the font object that page 2 lists as F1, making it the only entry of Font.
            fonts.setItem("F2", doc.getPage(1).getResources().getCOSObject().getCOSDictionary(COSName.FONT).getItem("F1"));
            fonts.setDirect(true);
            final COSDictionary states = new COSDictionary();
            // The empty graphics state under GS0 gives DR an entry that depends on no page, so it
            // should outlast the deletion.
            states.setItem("GS0", new COSDictionary());
            states.setDirect(true);
            final COSDictionary dr = new COSDictionary();
            dr.setItem(COSName.FONT, fonts);
            dr.setItem(COSName.EXT_G_STATE, states);
            form.getCOSObject().setItem(COSName.DR, dr);
            form.getCOSObject().setDirect(true);
            doc.getDocumentCatalog().setAcroForm(form);
            doc.save(input);
        }
        final File output = dir.resolve("out.pdf").toFile();
        PdfPageDeletion.main(new String[]{input.getPath(), output.getPath(), "2-3"});
        // CO keeps the field of page 1; DR loses its emptied Font and keeps the rest.
        try (PDDocument doc = Loader.loadPDF(output)) {
            final COSDictionary form = doc.getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.ACRO_FORM);
            assertEquals(1, form.getCOSArray(COSName.CO).size());
            // Comparing the whole key set also fails if Font were kept as an empty dictionary.
            assertEquals(Set.of(COSName.EXT_G_STATE), form.getCOSDictionary(COSName.DR).keySet());
        }
    }

    @Test
    void eachEntryPointDeletesItsPages() throws IOException {
        // Each call reads the same untouched four-page input and overwrites output, so every
        // summary starts from all four pages.
        final File input = build(dir, true);
        final File output = dir.resolve("out.pdf").toFile();
        PdfPageDeletion.deleteSinglePage(input, output, 4);
        // Deleting page 4 keeps page 2 and its image, hence images 1.
        assertEquals("[Page 1, Page 2, Page 3] images 1 outline [Go 1, Go 2, Go 3]", readBack(output, true));
        PdfPageDeletion.deletePageRange(input, output, 1, 2);
        // Pages 1 and 2 are the first and last deleted, both included; page 2's image goes with
        // them, hence images 0.
        assertEquals("[Page 3, Page 4] images 0 outline [Go 3, Go 4]", readBack(output, true));
        PdfPageDeletion.deletePageRange(input, output, new PageRanges("1,3"));
        // PageRanges "1,3" names only pages 1 and 3, so page 2 and its image stay.
        assertEquals("[Page 2, Page 4] images 1 outline [Go 2, Go 4]", readBack(output, true));
    }

    @Test
    void ruleFailuresLogAndWriteNothing() throws IOException {
        // The input has four pages, so 0 and 5 fall outside it, 2-5 runs past the end, 3-2 is
        // reversed and 1-4 would leave no page.
        final File input = build(dir, false);
        final File output = dir.resolve("out.pdf").toFile();
        // in.txt is only a path; the test never writes it.
        final File text = dir.resolve("in.txt").toFile();
        final String range = "requires the page to delete to be within the range";
        assertTrue(logOf(() -> PdfPageDeletion.deleteSinglePage(text, output, 1)).contains("requires input file to be a PDF"));
        assertTrue(logOf(() -> PdfPageDeletion.deletePageRange(input, dir.toFile(), 1, 1)).contains("requires output to be a file"));
        assertTrue(logOf(() -> PdfPageDeletion.deleteSinglePage(input, output, 0)).contains(range));
        assertTrue(logOf(() -> PdfPageDeletion.deleteSinglePage(input, output, 5)).contains(range));
        assertTrue(logOf(() -> PdfPageDeletion.deletePageRange(input, output, 2, 5)).contains("requires the pages to delete"));
        assertTrue(logOf(() -> PdfPageDeletion.deletePageRange(input, output, 3, 2)).contains("rangeEnd to be larger"));
        assertTrue(logOf(() -> PdfPageDeletion.deletePageRange(input, output, new PageRanges("1-4"))).contains("remove all pages"));
        // Checked once after all seven calls: none of them created the output file.
        assertFalse(output.exists());
    }
}

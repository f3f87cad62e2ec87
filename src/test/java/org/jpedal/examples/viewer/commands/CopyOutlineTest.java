/*
 * Runs CopyOutline.main on a PDF made by PdfUtilitiesTest.build and reloads the result with
 * PDFBox. It checks the pages, the page geometry and the outline, in which every top-level item
 * appears twice in a row with its target, open state and children. A second test checks the usage
 * message for a single argument, and that passing the same path twice leaves the source bytes
 * untouched.
 */
package org.jpedal.examples.viewer.commands;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.jpedal.examples.PdfUtilitiesTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CopyOutlineTest {

    @TempDir
    Path dir;

    @Test
    void writesEachTopLevelItemTwiceWithItsTargetAndChildren() throws Exception {
        final File oldFile = PdfUtilitiesTest.build(dir, true);
        final File newFile = dir.resolve("new.pdf").toFile();
        CopyOutline.main(new String[]{oldFile.getPath(), newFile.getPath()});

        try (PDDocument doc = Loader.loadPDF(newFile)) {
            assertEquals(2, doc.getNumberOfPages());
            // Heights are rounded because media box values are floats: page 1 is 842 high and
            // rotated by 90 degrees, and page 2 is 792 high.
            assertEquals(842, Math.round(doc.getPage(0).getMediaBox().getHeight()));
            assertEquals(90, doc.getPage(0).getRotation());
            assertEquals(792, Math.round(doc.getPage(1).getMediaBox().getHeight()));
            final List<String> titles = new ArrayList<>();
            doc.getDocumentCatalog().getDocumentOutline().children().forEach(item -> titles.add(item.getTitle()));
            assertEquals(List.of("One", "One", "Two", "Two", "Link", "Link"), titles);
            // One and its copy are closed, so only the six top-level items are open.
            assertEquals(6, doc.getDocumentCatalog().getDocumentOutline().getOpenCount());

            // The first child is the original One, so its next sibling is the copy.
            final PDOutlineItem copy = doc.getDocumentCatalog().getDocumentOutline().getFirstChild().getNextSibling();
            assertEquals(doc.getPage(0), copy.findDestinationPage(doc));
            assertFalse(copy.isNodeOpen());
            final PDOutlineItem child = copy.getFirstChild();
            assertEquals("One.A", child.getTitle());
            assertEquals(doc.getPage(1), child.findDestinationPage(doc));
            // The child's Parent entry must be the copy's own dictionary, so the copy carries a
            // subtree of its own.
            assertEquals(copy.getCOSObject(), child.getCOSObject().getCOSDictionary(COSName.PARENT));
            assertEquals(child, copy.getLastChild());
            // The named destination of "Two" still resolves in the written file.
            assertEquals(doc.getPage(1), copy.getNextSibling().getNextSibling().findDestinationPage(doc));
        }
    }

    @Test
    void printsTheUsageOnWrongArgumentsAndNeverOverwritesTheSource() throws Exception {
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so a throwing main cannot
        // leave the stream redirected.
        System.setOut(new PrintStream(printed, true));
        try {
            CopyOutline.main(new String[]{"only.pdf"});
        } finally {
            System.setOut(out);
        }
        assertEquals("--copyoutline oldfile.pdf newfile.pdf", printed.toString().trim());

        final File oldFile = PdfUtilitiesTest.build(dir, true);
        final byte[] before = Files.readAllBytes(oldFile.toPath());
        CopyOutline.main(new String[]{oldFile.getPath(), oldFile.getPath()});
        assertArrayEquals(before, Files.readAllBytes(oldFile.toPath()));
    }
}

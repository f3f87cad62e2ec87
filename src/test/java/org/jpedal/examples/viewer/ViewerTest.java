/*
 * Drives the Swing Viewer directly through its fields. It builds a two-page PDF: a landscape first
 * page holding text and an image, and an empty portrait second page. It then starts the viewer on
 * it and checks the page label, the navigation buttons, the orientation of the rendered page and
 * the inspector text. The org.jpedal.page system property is global to the JVM, so the test that
 * sets it clears it in a finally block.
 */
package org.jpedal.examples.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.Icon;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewerTest {

    /** Page 1 is landscape with text and an image, page 2 portrait and empty. */
    private static File twoPages(final Path dir) throws IOException {
        final File file = dir.resolve("two.pdf").toFile();
        try (PDDocument doc = new PDDocument()) {
            // At 200 by 100 points page 1 is wider than it is tall, and page 2 at 100 by 200 is
            // taller than it is wide; this is the difference that landscape detects.
            final PDPage first = new PDPage(new PDRectangle(200, 100));
            doc.addPage(first);
            doc.addPage(new PDPage(new PDRectangle(100, 200)));
            try (PDPageContentStream content = new PDPageContentStream(doc, first)) {
                content.beginText();
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                content.showText("Hello");
                content.endText();
                // The image is 3 by 4 pixels, which the inspector later reports as Im1 3 4.
                content.drawImage(LosslessFactory.createFromImage(doc, new BufferedImage(3, 4, BufferedImage.TYPE_INT_RGB)), 50, 50);
            }
            doc.save(file);
        }
        return file;
    }

    /**
     * Judges orientation from the size of the rendered page icon, not from the PDF's media box.
     */
    private static boolean landscape(final Viewer viewer) {
        final Icon icon = viewer.pageView.getIcon();
        return icon.getIconWidth() > icon.getIconHeight();
    }

    @Test
    void startsAtThePageOfThePropertyAndGoesBack(@TempDir final Path dir) throws IOException {
        final String[] args = {twoPages(dir).getPath(), "2"};
        try {
            System.setProperty("org.jpedal.page", "2");
            final Viewer viewer = new Viewer(false);
            viewer.start(args);
            // Page 2 is the last page, so next is disabled there; going back to page 1 then
            // disables previous.
            assertEquals("2 / 2", viewer.pageLabel.getText());
            assertFalse(landscape(viewer));
            assertFalse(viewer.next.isEnabled());
            viewer.previous.doClick();
            assertEquals(1, viewer.page);
            assertEquals("1 / 2", viewer.pageLabel.getText());
            assertTrue(landscape(viewer));
            assertFalse(viewer.previous.isEnabled());

            // A page past the end starts at page 1.
            System.setProperty("org.jpedal.page", "3");
            final Viewer past = new Viewer(false);
            past.start(args);
            assertEquals("1 / 2", past.pageLabel.getText());
        } finally {
            System.clearProperty("org.jpedal.page");
        }
    }

    @Test
    void theInspectorDescribesThePageOnScreen(@TempDir final Path dir) throws IOException {
        final Viewer viewer = new Viewer(true);
        viewer.start(new String[]{twoPages(dir).getPath()});
        final String first = viewer.inspector.getText();
        // The inspector lists the media box as four floats, the font by name, type and embedding,
        // and each image by name with its pixel width and height.
        assertTrue(first.contains("0.0 0.0 200.0 100.0"), first);
        assertTrue(first.contains("Helvetica Type1 notEmbedded"), first);
        assertTrue(first.contains("Im1 3 4"), first);

        viewer.next.doClick();
        final String second = viewer.inspector.getText();
        assertTrue(second.startsWith("Page 2") && second.contains("0.0 0.0 100.0 200.0"), second);
        assertFalse(second.contains("Helvetica") || second.contains("Im1"), second);
    }

    @Test
    void aFileThatCannotOpenLeavesTheViewerAsItWas(@TempDir final Path dir) throws IOException {
        final File bad = Files.writeString(dir.resolve("bad.pdf"), "not a PDF").toFile();
        final Viewer viewer = new Viewer(false);
        // When started with no file, the label shows 0 of 0 pages.
        viewer.start(new String[0]);
        assertEquals("0 / 0", viewer.pageLabel.getText());
        viewer.open(bad, 1);
        assertNull(viewer.document);
        assertFalse(viewer.next.isEnabled());

        viewer.open(twoPages(dir), 1);
        viewer.next.doClick();
        // A failed open after a good one keeps the open document and its current page, here page
        // 2.
        viewer.open(bad, 1);
        assertEquals(2, viewer.document.getNumberOfPages());
        assertEquals("2 / 2", viewer.pageLabel.getText());
    }
}

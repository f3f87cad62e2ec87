/*
 * Writes small PDFs with PDFBox, with text at known positions, and runs
 * ExtractTextInRectangle.writeAllTextToDir over them, checking the text and XML files it writes
 * for each page. The tests compare the page value -1 with a single page, and sorting by position
 * with drawing order. They also check that an encrypted file opens only with its user password.
 * The output lands in a folder named after the input's base name, two for two.pdf, under the given
 * output path.
 */
package org.jpedal.examples.text;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ExtractTextInRectangleTest {

    @TempDir
    Path dir;

    /**
     * Writes a PDF with one page per array of lines; each line is drawn at {x, y, text} in the
     * order given, so the drawing order can differ from the reading order.
     */
    static File pdf(final Path dir, final String name, final String password, final Object[][]... pages) throws Exception {
        // Each line is its own text object started from the origin, so x and y are absolute page
        // coordinates. The values must be an Integer, an Integer and a String, or the casts throw.
        try (PDDocument doc = new PDDocument()) {
            for (final Object[][] lines : pages) {
                final PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    for (final Object[] line : lines) {
                        content.beginText();
                        content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                        content.newLineAtOffset((Integer) line[0], (Integer) line[1]);
                        content.showText((String) line[2]);
                        content.endText();
                    }
                }
            }
            // With a password, the file is encrypted with 128-bit keys; the given password is the
            // user password and "owner" is the owner password. A null password leaves the file
            // unencrypted.
            if (password != null) {
                final StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", password, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                doc.protect(policy);
            }
            final File file = dir.resolve(name).toFile();
            doc.save(file);
            return file;
        }
    }

    private File twoPages(final String password) throws Exception {
        return pdf(dir, "two.pdf", password, new Object[][]{{72, 700, "First page text"}, {72, 680, "Second line"}},
                new Object[][]{{72, 700, "Page two text"}});
    }

    private String read(final String path) throws Exception {
        // Trimmed, so a trailing line break in the written file does not matter.
        return Files.readString(dir.resolve(path)).trim();
    }

    @Test
    void writesTheTextOfEachPageAsTheScreenCallsIt() throws Exception {
        final File pdf = twoPages(null);
        // A page of -1 writes every page, one file per page, named by page number from 1.
        ExtractTextInRectangle.writeAllTextToDir(pdf.getPath(), null, dir.resolve("out") + "/", -1,
                ExtractTextInRectangle.OUTPUT_FORMAT.TXT, false);

        final String[] files = dir.resolve("out/two").toFile().list();
        // File.list gives no fixed order, so the names are sorted before they are compared.
        Arrays.sort(files);
        assertArrayEquals(new String[]{"1.txt", "2.txt"}, files);
        // The lines of one page are joined with the platform line separator.
        assertEquals("First page text" + System.lineSeparator() + "Second line", read("out/two/1.txt"));
        assertEquals("Page two text", read("out/two/2.txt"));
    }

    @Test
    void writesOnePageAsXmlLinesWithTheirBoxesInPoints() throws Exception {
        final File pdf = twoPages(null);
        // Here the output path has no trailing slash, yet the file still lands in two/1.xml under
        // dir.
        ExtractTextInRectangle.writeAllTextToDir(pdf.getPath(), null, dir.toString(), 1,
                ExtractTextInRectangle.OUTPUT_FORMAT.XML, false);

        assertFalse(Files.exists(dir.resolve("two/2.xml")));
        final Element page = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(dir.resolve("two/1.xml").toFile()).getDocumentElement();
        assertEquals("page", page.getTagName());
        assertEquals("1", page.getAttribute("number"));
        final NodeList lines = page.getElementsByTagName("line");
        assertEquals(2, lines.getLength());
        final String[] texts = {"First page text", "Second line"};
        // PDF y grows upward from the bottom of the 792 pt high default page, while the XML
        // measures from the top: 700 becomes 92 and 680 becomes 112.
        final int[] baselines = {792 - 700, 792 - 680};
        for (int i = 0; i < 2; i++) {
            final Element line = (Element) lines.item(i);
            assertEquals(texts[i], line.getTextContent());
            assertEquals(72, Float.parseFloat(line.getAttribute("x")), 0.5);
            // The box rises from the baseline (y from the page top) by the 12 pt font size.
            assertEquals(baselines[i] - 12, Float.parseFloat(line.getAttribute("y")), 0.01);
            assertEquals(12, Float.parseFloat(line.getAttribute("height")), 0.01);
            // Helvetica widths in 1/1000 em, times 12 pt.
            final float width = new PDType1Font(Standard14Fonts.FontName.HELVETICA).getStringWidth(texts[i]) * 12 / 1000;
            assertEquals(width, Float.parseFloat(line.getAttribute("width")), 0.5);
        }
    }

    @Test
    void sortByPositionReordersTextDrawnOutOfReadingOrder() throws Exception {
        final File pdf = pdf(dir, "drawn.pdf", null, new Object[][]{{72, 600, "Bottom"}, {72, 700, "Top"}});
        // The same file is extracted twice into separate folders, once without sorting and once
        // with it.
        ExtractTextInRectangle.writeAllTextToDir(pdf.getPath(), null, dir + "/drawn", -1, ExtractTextInRectangle.OUTPUT_FORMAT.TXT, false);
        ExtractTextInRectangle.writeAllTextToDir(pdf.getPath(), null, dir + "/sorted", -1, ExtractTextInRectangle.OUTPUT_FORMAT.TXT, true);

        // Bottom was drawn first, so the unsorted text keeps drawing order; when sorted, the line
        // at y 700 reads before the one at 600.
        assertEquals("Bottom" + System.lineSeparator() + "Top", read("drawn/drawn/1.txt"));
        assertEquals("Top" + System.lineSeparator() + "Bottom", read("sorted/drawn/1.txt"));
    }

    @Test
    void opensAnEncryptedPdfOnlyWithItsPasswordAndRejectsPagesOutsideIt() throws Exception {
        final File pdf = twoPages("secret");
        // With the right password a single page, here page 2, can be written.
        ExtractTextInRectangle.writeAllTextToDir(pdf.getPath(), "secret", dir.toString(), 2,
                ExtractTextInRectangle.OUTPUT_FORMAT.TXT, false);
        assertEquals("Page two text", read("two/2.txt"));

        assertThrows(InvalidPasswordException.class, () -> ExtractTextInRectangle.writeAllTextToDir(pdf.getPath(), null,
                dir.toString(), -1, ExtractTextInRectangle.OUTPUT_FORMAT.TXT, false));
        // The file has pages 1 and 2 only, so both 0 and 3 fall outside it and are rejected.
        for (final int page : new int[]{0, 3}) {
            assertThrows(IllegalArgumentException.class, () -> ExtractTextInRectangle.writeAllTextToDir(pdf.getPath(), "secret",
                    dir.toString(), page, ExtractTextInRectangle.OUTPUT_FORMAT.TXT, false));
        }
    }
}

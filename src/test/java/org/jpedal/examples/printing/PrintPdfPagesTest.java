package org.jpedal.examples.printing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Prints to the stand-in printer of stubs/printer, which writes each printed page as page-N.png
 * into the folder named by standin.printer.dir.
 */
class PrintPdfPagesTest {

    private static final String PRINTER = "Stand-in Printer";

    @TempDir
    Path dir;

    @AfterEach
    void clearFolder() {
        System.clearProperty("standin.printer.dir");
    }

    /**
     * A portrait page with a red square near its lower left corner, then a landscape page with a
     * blue square near its upper right corner.
     */
    private File twoPagePdf() throws IOException {
        final File file = dir.resolve("two.pdf").toFile();
        try (PDDocument document = new PDDocument()) {
            addPage(document, new PDRectangle(200, 300), Color.RED, 20, 20);
            addPage(document, new PDRectangle(400, 250), Color.BLUE, 340, 190);
            document.save(file);
        }
        return file;
    }

    private static void addPage(final PDDocument document, final PDRectangle size, final Color colour, final float x, final float y)
            throws IOException {
        final PDPage page = new PDPage(size);
        document.addPage(page);
        try (PDPageContentStream content = new PDPageContentStream(document, page)) {
            content.setNonStrokingColor(colour);
            content.addRect(x, y, 40, 40);
            content.fill();
        }
    }

    /** Prints into a new folder and gives the files written there, sorted. */
    private String[] print(final String folder, final String... args) {
        final File out = dir.resolve(folder).toFile();
        System.setProperty("standin.printer.dir", out.getPath());
        PrintPdfPages.main(args);
        final String[] names = out.list();
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }

    private BufferedImage image(final String folder, final String name) throws IOException {
        return ImageIO.read(dir.resolve(folder).resolve(name).toFile());
    }

    /** The colour at a point given in PDF units from the page's lower left corner. */
    private static Color colourAt(final BufferedImage image, final int x, final int y) {
        return new Color(image.getRGB(x, image.getHeight() - 1 - y));
    }

    @Test
    void printsEveryPageOrOnePageAtItsOwnSizeAndOrientation() throws IOException {
        final String file = twoPagePdf().getPath();

        assertArrayEquals(new String[]{"page-1.png", "page-2.png"}, print("all", file, PRINTER));
        final BufferedImage first = image("all", "page-1.png");
        final BufferedImage second = image("all", "page-2.png");
        assertEquals(200, first.getWidth());
        assertEquals(300, first.getHeight());
        assertEquals(Color.RED, colourAt(first, 40, 40));
        assertEquals(400, second.getWidth());
        assertEquals(250, second.getHeight());
        assertEquals(Color.BLUE, colourAt(second, 360, 210));
        assertEquals(Color.WHITE, colourAt(second, 40, 40));

        // The stand-in numbers the sheets of each job, so page 2 alone is its page-1.png.
        assertArrayEquals(new String[]{"page-1.png"}, print("second", file, PRINTER, "2"));
        final BufferedImage only = image("second", "page-1.png");
        assertEquals(400, only.getWidth());
        assertEquals(250, only.getHeight());
        assertEquals(Color.BLUE, colourAt(only, 360, 210));
        assertEquals(Color.WHITE, colourAt(only, 40, 40));
    }

    @Test
    void reportsEveryMistakeWithoutPrinting() throws IOException {
        final String file = twoPagePdf().getPath();
        final Path notPdf = Files.writeString(dir.resolve("text.pdf"), "not a PDF");
        final PrintStream console = System.out;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            assertEquals(0, print("unknown", file, "No Such Printer").length);
            assertEquals(0, print("missing", dir.resolve("missing.pdf").toString(), PRINTER).length);
            assertEquals(0, print("unreadable", notPdf.toString(), PRINTER).length);
            assertEquals(0, print("range", file, PRINTER, "3").length);
            assertEquals(0, print("zero", file, PRINTER, "0").length);
            assertEquals(0, print("text", file, PRINTER, "two").length);
            assertEquals(0, print("short", file).length);
            assertEquals(0, print("long", file, PRINTER, "1", "2").length);
        } finally {
            System.setOut(console);
        }
        final String[] lines = bytes.toString(StandardCharsets.UTF_8).split("\\R");
        assertEquals(8, lines.length, String.join("\n", lines));
        assertTrue(lines[0].contains("No Such Printer") && lines[0].contains("[" + PRINTER), lines[0]);
        assertEquals("Could not print " + dir.resolve("missing.pdf") + ": no such file", lines[1]);
        assertTrue(lines[2].startsWith("Could not print " + notPdf + ": "), lines[2]);
        for (int i = 3; i < 6; i++) {
            assertTrue(lines[i].startsWith("Page ") && lines[i].endsWith("which has 2 pages"), lines[i]);
        }
        assertEquals("Usage: --print file.pdf printerName [pageNumber]", lines[6]);
        assertEquals(lines[6], lines[7]);
    }
}

package org.jpedal.examples.images;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageActionsTest {

    @TempDir
    Path dir;

    /**
     * Three 200x100 pages. Page 1: a 200x100 image, green on its left half and blue on its
     * right, drawn at half size at (20,25) and clipped to its left half, then a red bar across it
     * reaching (170,50). Page 2: a blue square around (170,50) and a form XObject holding a 30x20
     * image named Inner. Page 3 is blank.
     */
    private File makePdf() throws IOException {
        final File file = dir.resolve("doc.pdf").toFile();
        try (PDDocument doc = new PDDocument()) {
            final PDPage page1 = new PDPage(new PDRectangle(200, 100));
            final PDPage page2 = new PDPage(new PDRectangle(200, 100));
            doc.addPage(page1);
            doc.addPage(page2);
            doc.addPage(new PDPage(new PDRectangle(200, 100)));
            try (PDPageContentStream cs = new PDPageContentStream(doc, page1)) {
                cs.saveGraphicsState();
                cs.addRect(20, 25, 50, 50);
                cs.clip();
                cs.drawImage(image(doc, 200, 100), 20, 25, 100, 50);
                cs.restoreGraphicsState();
                cs.setNonStrokingColor(Color.RED);
                cs.addRect(30, 40, 160, 20);
                cs.fill();
            }
            final PDFormXObject form = new PDFormXObject(doc);
            form.setBBox(new PDRectangle(200, 100));
            form.setResources(new PDResources());
            form.getResources().put(COSName.getPDFName("Inner"), image(doc, 30, 20));
            try (OutputStream out = form.getStream().createOutputStream()) {
                out.write("q 30 0 0 20 20 40 cm /Inner Do Q".getBytes(StandardCharsets.US_ASCII));
            }
            try (PDPageContentStream cs = new PDPageContentStream(doc, page2)) {
                cs.setNonStrokingColor(Color.BLUE);
                cs.addRect(150, 10, 40, 80);
                cs.fill();
                cs.drawForm(form);
            }
            doc.save(file);
        }
        return file;
    }

    private static PDImageXObject image(final PDDocument doc, final int width, final int height) throws IOException {
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        g.setColor(Color.GREEN);
        g.fillRect(0, 0, width / 2, height);
        g.setColor(Color.BLUE);
        g.fillRect(width / 2, 0, width - width / 2, height);
        g.dispose();
        return LosslessFactory.createFromImage(doc, image);
    }

    private static BufferedImage read(final Path file) throws IOException {
        assertTrue(Files.isRegularFile(file), file + " written");
        return ImageIO.read(file.toFile());
    }

    @Test
    void convertsPagesInRangeOfEachPdfInFolderAtScaling() throws IOException {
        makePdf();
        Files.writeString(dir.resolve("notes.txt"), "not a pdf");
        ConvertPagesToImages.main(new String[]{dir.toString(), dir.resolve("out").toString(), "png", "2", "1-2"});

        final BufferedImage page1 = read(dir.resolve("out/doc/1.png"));
        final BufferedImage page2 = read(dir.resolve("out/doc/2.png"));
        assertEquals(400, page1.getWidth());
        assertEquals(200, page1.getHeight());
        assertEquals(Color.RED.getRGB(), page1.getRGB(340, 100));
        assertEquals(Color.BLUE.getRGB(), page2.getRGB(340, 100));
        assertEquals(Color.WHITE.getRGB(), page2.getRGB(200, 20));
        assertFalse(Files.exists(dir.resolve("out/doc/3.png")), "page 3 is out of range");
        assertFalse(Files.exists(dir.resolve("out/notes")), "only .pdf files of a folder");
    }

    @Test
    void extractsEachImageAtItsPixelSizeIncludingThoseInForms() throws IOException {
        ExtractImages.main(new String[]{makePdf().toString(), dir.resolve("out").toString(), "jpg"});

        final BufferedImage onPage = read(dir.resolve("out/doc/1_Im1.jpg"));
        assertEquals(200, onPage.getWidth());
        assertEquals(100, onPage.getHeight());
        final BufferedImage inForm = read(dir.resolve("out/doc/2_Inner.jpg"));
        assertEquals(30, inForm.getWidth());
        assertEquals(20, inForm.getHeight());
    }

    @Test
    void cutsEachImageAsDrawnAndClippedWithoutOtherContent() throws IOException {
        ExtractClippedImages.main(new String[]{makePdf().toString(), dir.toString(), "png", "-1", "drawn", "100", "big"});

        final BufferedImage drawn = read(dir.resolve("drawn/doc_1_1.png"));
        assertEquals(50, drawn.getWidth());
        assertEquals(50, drawn.getHeight());
        for (int y = 0; y < 50; y++) {
            for (int x = 0; x < 50; x++) {
                final Color c = new Color(drawn.getRGB(x, y), true);
                assertTrue(c.getGreen() > 200 && c.getRed() < 50 && c.getBlue() < 50 && c.getAlpha() == 255,
                        "only the green visible half at " + x + "," + y + ": " + c);
            }
        }
        final BufferedImage big = read(dir.resolve("big/doc_1_1.png"));
        assertEquals(100, big.getWidth());
        assertEquals(100, big.getHeight());
        assertEquals(30, read(dir.resolve("drawn/doc_2_1.png")).getWidth(), "image of the form, as drawn");
        assertFalse(Files.exists(dir.resolve("drawn/doc_1_2.png")));
    }

    @Test
    void reportsArgumentErrorsWithoutThrowing() throws IOException {
        final File pdf = makePdf();
        final Path text = Files.writeString(dir.resolve("text.pdf"), "not a pdf");
        final String out = dir.resolve("out").toString();
        final PrintStream saved = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            ConvertPagesToImages.main(new String[]{pdf.toString()});
            ExtractImages.main(new String[]{pdf.toString(), out});
            ExtractClippedImages.main(new String[]{pdf.toString(), out, "png", "-1"});
            final String usage = printed.toString(StandardCharsets.UTF_8);
            assertTrue(usage.contains("Usage: --convert inputDir outputDir [outputFormat] [scalingAsFloat] [pageRange]"), usage);
            assertTrue(usage.contains("Usage: --extractImages file.pdf outputDir outputFormat"), usage);
            assertTrue(usage.contains("Usage: --extractClippedImages file.pdf outputDir outputFormat (outputHeight subDirectory)..."), usage);

            printed.reset();
            ConvertPagesToImages.main(new String[]{pdf.toString(), out, "xyz"});
            ExtractImages.main(new String[]{pdf.toString(), out, "xyz"});
            ExtractClippedImages.main(new String[]{pdf.toString(), out, "xyz", "-1", "a"});
            final String formats = printed.toString(StandardCharsets.UTF_8);
            assertEquals(3, formats.split("'xyz' is not supported", -1).length - 1, formats);
            assertTrue(formats.contains("Supported formats are: bmp, gif, jpg, png, tif"), formats);

            printed.reset();
            ConvertPagesToImages.main(new String[]{dir.resolve("missing.pdf").toString(), out});
            ExtractImages.main(new String[]{text.toString(), out, "png"});
            ExtractClippedImages.main(new String[]{text.toString(), out, "png", "-1", "a"});
            ConvertPagesToImages.main(new String[]{pdf.toString(), out, "png", "0"});
            ConvertPagesToImages.main(new String[]{pdf.toString(), out, "png", "1", "3-1"});
            ExtractClippedImages.main(new String[]{pdf.toString(), out, "png", "0", "a"});
            final String errors = printed.toString(StandardCharsets.UTF_8);
            assertTrue(errors.contains("File not found: " + dir.resolve("missing.pdf")), errors);
            assertEquals(2, errors.split(" is not a PDF file", -1).length - 1, errors);
            assertTrue(errors.contains("Scaling must be above 0"), errors);
            assertTrue(errors.contains("page range like 1-3 or 2,5"), errors);
            assertTrue(errors.contains("Output height must be -1 or a whole number above 0: 0"), errors);
        } finally {
            System.setOut(saved);
        }
        assertFalse(Files.exists(dir.resolve("out")), "nothing written");
    }
}

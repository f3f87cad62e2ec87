/*
 * Builds PDFs with PDFBox, passes them through PdfOptimizer and reads the results back with
 * readBack, which turns a file into one summary string of page texts, image count and outline
 * titles. build writes the same four-page document with either a classic xref table or an xref
 * stream with object streams. Each test runs both kinds and expects the output to keep the input's
 * xref kind. Other tests cover an incrementally updated file, a hand-written file whose xref
 * stream has a lower object number than the other objects, and the log messages for bad arguments,
 * which are captured through logOf.
 */
package org.jpedal.tools;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfOptimizerTest {

    /** What a PDF made by build reads back as, all four pages kept. */
    static final String ALL_PAGES = "[Page 1, Page 2, Page 3, Page 4] images 1 outline [Go 1, Go 2, Go 3, Go 4]";

    @TempDir
    Path dir;

    /**
     * Lets a lambda that throws IOException be passed to logOf, which Runnable would not allow.
     */
    interface Job {
        void run() throws IOException;
    }

    /**
     * Writes four A6 pages, page i showing "Page i" and an outline item "Go i" pointing at it,
     * "Go 1" with one child pointing at page 2; page 2 alone draws an image. Compressed gives an xref stream and object streams, otherwise a
     * classic xref table.
     */
    static File build(final Path dir, final boolean compressed) throws IOException {
        // The file name depends only on the flag, so each kind has one fixed name in the folder.
        final File file = dir.resolve(compressed ? "stream.pdf" : "table.pdf").toFile();
        try (PDDocument doc = new PDDocument()) {
            final PDDocumentOutline outline = new PDDocumentOutline();
            doc.getDocumentCatalog().setDocumentOutline(outline);
            for (int i = 1; i <= 4; i++) {
                final PDPage page = new PDPage(PDRectangle.A6);
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    content.showText("Page " + i);
                    content.endText();
                    if (i == 2) {
                        content.drawImage(LosslessFactory.createFromImage(doc,
                                new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB)), 0, 0);
                    }
                }
                final PDPageFitDestination destination = new PDPageFitDestination();
                destination.setPage(page);
                final PDOutlineItem item = new PDOutlineItem();
                item.setTitle("Go " + i);
                item.setDestination(destination);
                outline.addLast(item);
                // The child reuses page 2's destination and is added under the first item, Go 1,
                // after Go 2 has been added at the top level.
                if (i == 2) {
                    final PDOutlineItem child = new PDOutlineItem();
                    child.setTitle("Go 2 under Go 1");
                    child.setDestination(destination);
                    outline.getFirstChild().addLast(child);
                }
            }
            doc.getDocumentInformation().setTitle("Old title");
            doc.save(file, compressed ? CompressParameters.DEFAULT_COMPRESSION : CompressParameters.NO_COMPRESSION);
        }
        return file;
    }

    /**
     * Reads a written PDF with PDFBox, without its repairs, checks its xref kind and that every
     * xref offset points at its "N 0 obj", and sums it up: each page's text, the image count in
     * the file and the outline titles.
     */
    static String readBack(final byte[] pdf, final boolean xrefStream) throws IOException {
        try (PDDocument doc = new PDFParser(new RandomAccessReadBuffer(pdf)).parse(false)) {
            assertEquals(xrefStream, doc.getDocument().isXRefStream());
            for (final Map.Entry<COSObjectKey, Long> entry : doc.getDocument().getXrefTable().entrySet()) {
                // Each entry is checked as generation 0: for object 5, the text at the recorded
                // offset must start with 5 0 obj.
                final String header = entry.getKey().getNumber() + " 0 obj";
                assertEquals(header, new String(pdf, entry.getValue().intValue(), header.length(), ISO_8859_1));
            }
            final List<String> texts = new ArrayList<>();
            final PDFTextStripper stripper = new PDFTextStripper();
            // Pages are stripped one at a time, so each page's text is its own list entry, which
            // gives the [Page 1, Page 2, ...] form of ALL_PAGES.
            for (int i = 1; i <= doc.getNumberOfPages(); i++) {
                stripper.setStartPage(i);
                stripper.setEndPage(i);
                texts.add(stripper.getText(doc).trim());
            }
            final List<String> titles = new ArrayList<>();
            doc.getDocumentCatalog().getDocumentOutline().children().forEach(item -> titles.add(item.getTitle()));
            return texts + " images " + doc.getDocument().getObjectsByType(COSName.XOBJECT).size() + " outline " + titles;
        }
    }

    static String readBack(final File pdf, final boolean xrefStream) throws IOException {
        return readBack(Files.readAllBytes(pdf.toPath()), xrefStream);
    }

    /** What the job writes to the log. */
    static String logOf(final Job job) throws IOException {
        // System.err is restored in finally, so a failing job does not leave later output
        // captured; the stream flushes itself, so nothing is lost before it is read.
        final PrintStream err = System.err;
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            job.run();
        } finally {
            System.setErr(err);
        }
        return log.toString().trim();
    }

    @Test
    void optimizesBothXrefKindsKeepingPagesTextAndImages() throws IOException {
        for (final boolean compressed : new boolean[]{false, true}) {
            final File input = build(dir, compressed);
            // The outputs go into a new subfolder and are named false.pdf and true.pdf after the
            // flag, so the two runs do not collide.
            final File output = dir.resolve("new/" + compressed + ".pdf").toFile();
            PdfOptimizer.main(new String[]{input.getPath(), output.getPath()});
            assertEquals(ALL_PAGES, readBack(output, compressed));
            try (PDDocument doc = Loader.loadPDF(output)) {
                assertEquals("Old title", doc.getDocumentInformation().getTitle());
            }

            // The same input also goes through the instance calls, loadFile, then
            // getOptimizedFileAsBytes, then closePDF, which must give the same summary as main.
            final PdfOptimizer optimizer = new PdfOptimizer();
            optimizer.loadFile(input);
            assertEquals(ALL_PAGES, readBack(optimizer.getOptimizedFileAsBytes(), compressed));
            optimizer.closePDF();
        }
    }

    @Test
    void newerSectionsHideOlderOnesFollowingPrev() throws IOException {
        for (final boolean compressed : new boolean[]{false, true}) {
            final File updated = dir.resolve("updated.pdf").toFile();
            try (PDDocument doc = Loader.loadPDF(build(dir, compressed));
                 FileOutputStream out = new FileOutputStream(updated)) {
                doc.getDocumentInformation().setTitle("New title");
                // Marking the information dictionary as updated makes saveIncremental write it
                // into the appended section, so the file holds the two titles in different
                // sections.
                doc.getDocumentInformation().getCOSObject().setNeedToBeUpdated(true);
                doc.saveIncremental(out);
            }
            final File output = dir.resolve("optimized.pdf").toFile();
            PdfOptimizer.optimizePDF(updated, output);
            // The pages are only in the older section, the new title only in the newer one.
            assertEquals(ALL_PAGES, readBack(output, compressed));
            final String text = Files.readString(output.toPath(), ISO_8859_1);
            assertTrue(text.contains("(New title)"));
            assertFalse(text.contains("(Old title)"));
        }
    }

    @Test
    void numbersTheXrefStreamAfterEveryObject() throws IOException {
        // A one-page file whose xref stream is object 1, listed in itself, so the page, object 4,
        // has the highest number.
        final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        final ByteArrayOutputStream rows = new ByteArrayOutputStream();
        pdf.writeBytes("%PDF-1.5\n".getBytes(ISO_8859_1));
        // With W [1 2 1] each xref row is 4 bytes: a type byte, a 2-byte offset and a 1-byte
        // generation. The first row is object 0, free; the second is object 1, the xref stream
        // itself, whose offset is still 0 at this point.
        rows.writeBytes(new byte[]{0, 0, 0, (byte) 255, 1, 0, 0, 0});
        final String[] objects = {"<</Type /Catalog /Pages 3 0 R>>", "<</Type /Pages /Kids [4 0 R] /Count 1>>",
                "<</Type /Page /Parent 3 0 R /MediaBox [0 0 100 100]>>"};
        for (int i = 0; i != objects.length; i++) {
            // Objects 2, 3 and 4 get type 1 rows with their offset split into a high and a low
            // byte; the file stays far below 65536 bytes, so two bytes are enough.
            rows.writeBytes(new byte[]{1, (byte) (pdf.size() >> 8), (byte) pdf.size(), 0});
            pdf.writeBytes(((i + 2) + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes(ISO_8859_1));
        }
        final byte[] table = rows.toByteArray();
        // Bytes 5 and 6 are the offset field of object 1's row, filled in now that the stream's
        // start, the current size, is known.
        table[5] = (byte) (pdf.size() >> 8);
        table[6] = (byte) pdf.size();
        final int start = pdf.size();
        // Five rows of 4 bytes give the Length of 20, and Size 5 covers objects 0 to 4.
        pdf.writeBytes("1 0 obj\n<</Type /XRef /Size 5 /W [1 2 1] /Root 2 0 R /Length 20>>\nstream\n".getBytes(ISO_8859_1));
        pdf.writeBytes(table);
        pdf.writeBytes(("\nendstream\nendobj\nstartxref\n" + start + "\n%%EOF\n").getBytes(ISO_8859_1));
        final File input = dir.resolve("first.pdf").toFile();
        Files.write(input.toPath(), pdf.toByteArray());

        final File output = dir.resolve("out.pdf").toFile();
        PdfOptimizer.main(new String[]{input.getPath(), output.getPath()});
        final String text = Files.readString(output.toPath(), ISO_8859_1);
        final List<Integer> numbers = Pattern.compile("(?m)^(\\d+) 0 obj").matcher(text).results()
                .map(match -> Integer.valueOf(match.group(1))).toList();
        // All object numbers in the output must differ, and Size must equal the highest number
        // plus one.
        assertEquals(numbers.size(), new HashSet<>(numbers).size(), numbers.toString());
        assertTrue(text.contains("/Size " + (numbers.stream().mapToInt(Integer::intValue).max().getAsInt() + 1)));
        // A non-lenient parse of the output must still find the single page.
        try (PDDocument doc = new PDFParser(new RandomAccessReadBuffer(text.getBytes(ISO_8859_1))).parse(false)) {
            assertEquals(1, doc.getNumberOfPages());
        }
    }

    @Test
    void logsAndWritesNothingForBadArguments() throws IOException {
        final String pdf = build(dir, false).getPath();
        final File output = dir.resolve("out.pdf").toFile();
        final File text = dir.resolve("in.txt").toFile();
        Files.writeString(text.toPath(), "text");
        // A file that is not a PDF, a missing file and a single argument each log one message, and
        // none of them creates the output file.
        assertEquals("File is not a PDF, can not optimize.", logOf(() -> PdfOptimizer.optimizePDF(text, output)));
        assertEquals("Input file does not exist.",
                logOf(() -> PdfOptimizer.optimizePDF(dir.resolve("none.pdf").toFile(), output)));
        assertEquals("PDFOptimizer requires 2 args. [Input filename, Output filename]",
                logOf(() -> PdfOptimizer.main(new String[]{pdf})));
        assertFalse(output.exists());
    }
}

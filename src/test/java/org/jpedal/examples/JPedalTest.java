package org.jpedal.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Locale;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JPedalTest {

    @TempDir
    Path dir;

    /** Runs JPedal.main and gives what it printed. */
    private static String run(final String... args) {
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            JPedal.main(args);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    void helpListsEveryActionAndWrongNamesAreReported() {
        final String help = run("--help");
        for (final JPedal.Action action : JPedal.Action.values()) {
            assertTrue(help.contains('\t' + action.exampleUsage() + '\n'), action.exampleUsage());
        }
        assertTrue(run("--nothing").startsWith("JPedal action 'nothing' not recognised. Available actions are: [view, convert,"));
        assertTrue(run("view", "file.pdf").startsWith("Not a recognised command. Supported Actions (prefixed by --) are: [view,"));
    }

    @Test
    void actionAndTypeNamesMatchWhateverTheDefaultLocale() throws Exception {
        final String file = PdfUtilitiesTest.build(dir, true).getPath();
        final Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("Usage: --print file.pdf printerName [pageNumber]", run("--print").trim());
            assertTrue(run("--nothing").endsWith("[view, convert, help, print, extractimages, extractclippedimages, metadata, inspect, copyoutline]\n"));
            assertEquals(run("--metadata", file, "fields"), run("--metadata", file, "FIELDS"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void metadataPrintsOneJsonObjectOfTheFile() throws Exception {
        final String file = PdfUtilitiesTest.build(dir, true).getPath();
        final String json = run("--metadata", file).trim();

        assertTrue(json.startsWith("{\"Fields\":{\"Title\":\"The title\",\"Author\":\"An author\",\"Custom\":\"custom value\","), json);
        assertTrue(json.contains("\"PageSizes\":[{\"PageNumber\":1,\"Rotation\":90,\"MediaBox\":[0,0,595.27563,841.8898],"
                + "\"CropBox\":[36,72,288,144],\"VisiblePageSizes\":{\"Pixels\":[36,72,288,144],\"Centimeters\":[1.27"), json);
        assertTrue(json.contains("\"Inches\":[0.5,1,4,2]}},{\"PageNumber\":2,\"Rotation\":0,\"MediaBox\":[0,0,612,792],"), json);
        assertTrue(json.contains("\"Outline\":[{\"outline\":[{\"item\":[{\"page\":\"2\",\"title\":\"One.A\"}]},"
                + "{\"page\":\"2\",\"title\":\"Two\"},{\"title\":\"Link\"}]}]"), json);
        assertTrue(json.endsWith("\"FontsPerPage\":{\"1\":[{\"font_id\":\"F1\",\"font_name\":\"LiberationSans\",\"font_type\":\"TrueType\","
                + "\"font_embedded\":true},{\"font_id\":\"F2\",\"font_name\":\"Helvetica\",\"font_type\":\"Type1\",\"font_embedded\":false}],"
                + "\"2\":[]},\"PageCount\":2}"), json);
        assertFalse(json.contains("XObjectsPerPage"));

        assertEquals("{\"XObjectsPerPage\":{\"1\":[{\"font_id\":\"Im1\",\"width\":\"3\",\"height\":\"2\"},"
                + "{\"font_id\":\"Form2\",\"width\":\"100\",\"height\":\"50\"}],\"2\":[]},\"PageCount\":2}",
                run("--metadata", file, "xobjects", "unknown", "pagecount", "xobjects").trim());
    }

    @Test
    void convertExtractImagesAndCopyOutlineWriteTheirFiles() throws Exception {
        final File file = PdfUtilitiesTest.build(dir, true);
        final String out = dir.resolve("out").toString();
        run("--convert", file.getPath(), out);
        assertTrue(new File(out, "outline/1.png").isFile());
        assertTrue(new File(out, "outline/2.png").isFile());

        run("--extractImages", file.getPath(), out, "png");
        assertTrue(new File(out, "outline/1_Im1.png").isFile());

        final File copy = dir.resolve("copy.pdf").toFile();
        run("--copyoutline", file.getPath(), copy.getPath());
        try (PDDocument doc = Loader.loadPDF(copy)) {
            assertEquals("One", doc.getDocumentCatalog().getDocumentOutline().getFirstChild().getNextSibling().getTitle());
        }
    }
}

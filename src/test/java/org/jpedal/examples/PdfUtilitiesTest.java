package org.jpedal.examples;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDDestinationNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.jpedal.exception.PdfException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PdfUtilitiesTest {

    static final String XMP = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"/>";

    @TempDir
    Path dir;

    /**
     * Writes a two-page PDF: page 1 A4, rotated 90, with a CropBox, an embedded TrueType font,
     * Helvetica (not embedded), a 3x2 image and a 100x50 form; page 2 Letter with nothing on it.
     * With an outline "One" (page 1, closed) holding "One.A" (page 2), then "Two" (page 2) and
     * "Link" (no target); One and Two go to named destinations.
     */
    public static File build(final Path dir, final boolean withOutline) throws IOException {
        final File file = dir.resolve(withOutline ? "outline.pdf" : "plain.pdf").toFile();
        try (PDDocument doc = new PDDocument();
             InputStream ttf = PDDocument.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf")) {
            final PDPage first = new PDPage(PDRectangle.A4);
            first.setRotation(90);
            first.setCropBox(new PDRectangle(36, 72, 288, 144));
            final PDPage second = new PDPage(PDRectangle.LETTER);
            doc.addPage(first);
            doc.addPage(second);
            final PDFormXObject form = new PDFormXObject(doc);
            form.setBBox(new PDRectangle(10, 10, 100, 50));
            try (PDPageContentStream content = new PDPageContentStream(doc, first)) {
                content.beginText();
                content.setFont(PDTrueTypeFont.load(doc, ttf, WinAnsiEncoding.INSTANCE), 12);
                content.showText("A");
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                content.showText("B");
                content.endText();
                content.drawImage(LosslessFactory.createFromImage(doc, new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB)), 0, 0);
                content.drawForm(form);
            }
            final PDDocumentInformation info = doc.getDocumentInformation();
            info.setTitle("The title");
            info.setAuthor("An author");
            info.setCustomMetadataValue("Custom", "custom value");
            info.getCOSObject().setString("CreationDate", "D:20240131120000Z");
            final PDMetadata metadata = new PDMetadata(doc);
            metadata.importXMPMetadata(XMP.getBytes(StandardCharsets.UTF_8));
            doc.getDocumentCatalog().setMetadata(metadata);
            if (withOutline) {
                final PDDestinationNameTreeNode dests = new PDDestinationNameTreeNode();
                final PDDestinationNameTreeNode leafOne = new PDDestinationNameTreeNode();
                final PDDestinationNameTreeNode leafTwo = new PDDestinationNameTreeNode();
                dests.setKids(List.of(leafOne, leafTwo));
                leafOne.setNames(Map.of("one", fit(first)));
                leafTwo.setNames(Map.of("two", fit(second)));
                final PDDocumentNameDictionary names = new PDDocumentNameDictionary(doc.getDocumentCatalog());
                names.setDests(dests);
                doc.getDocumentCatalog().setNames(names);
                final PDDocumentOutline outline = new PDDocumentOutline();
                // An indirect string equal to a name tree key, as some writers make them.
                final PDOutlineItem one = named("One", new COSObject(new COSString("one")));
                one.addLast(item("One.A", second));
                one.closeNode();
                outline.addLast(one);
                outline.addLast(named("Two", new COSString("two")));
                outline.addLast(item("Link", null));
                doc.getDocumentCatalog().setDocumentOutline(outline);
            }
            doc.save(file, CompressParameters.NO_COMPRESSION);
        }
        return file;
    }

    private static PDPageFitDestination fit(final PDPage page) {
        final PDPageFitDestination destination = new PDPageFitDestination();
        destination.setPage(page);
        return destination;
    }

    /** An item going to a named destination. */
    private static PDOutlineItem named(final String title, final COSBase name) {
        final PDActionGoTo goTo = new PDActionGoTo();
        goTo.getCOSObject().setItem(COSName.D, name);
        final PDOutlineItem item = item(title, null);
        item.setAction(goTo);
        return item;
    }

    private static PDOutlineItem item(final String title, final PDPage page) {
        final PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        if (page != null) {
            item.setDestination(page);
        }
        return item;
    }

    @Test
    void readsPageSizesFontsAndXObjectsOfEachPage() throws Exception {
        final PdfUtilities utilities = new PdfUtilities(build(dir, false).getPath());
        utilities.openPDFFile();
        assertEquals(2, utilities.getPageCount());

        assertEquals("F1 LiberationSans TrueType embedded\nF2 Helvetica Type1 notEmbedded\n", utilities.getFontDataForPage(1));
        assertEquals("Im1 3 2\nForm2 100 50\n", utilities.getXObjectsForPage(1));
        assertEquals("", utilities.getFontDataForPage(2));
        assertEquals("", utilities.getXObjectsForPage(2));

        assertArrayEquals(new float[]{0, 0, 595.27563f, 841.8898f, 90},
                utilities.getPageDimensions(1, PdfUtilities.PageUnits.Pixels, PdfUtilities.PageSizeType.MediaBox));
        assertArrayEquals(new float[]{36, 72, 288, 144, 90},
                utilities.getPageDimensions(1, PdfUtilities.PageUnits.Pixels, PdfUtilities.PageSizeType.CropBox));
        assertArrayEquals(new float[]{0.5f, 1, 4, 2, 90},
                utilities.getPageDimensions(1, PdfUtilities.PageUnits.Inches, PdfUtilities.PageSizeType.CropBox), 1e-5f);
        assertArrayEquals(new float[]{1.27f, 2.54f, 10.16f, 5.08f, 90},
                utilities.getPageDimensions(1, PdfUtilities.PageUnits.Centimetres, PdfUtilities.PageSizeType.CropBox), 1e-5f);
        // No CropBox: it is the MediaBox.
        assertArrayEquals(new float[]{0, 0, 612, 792, 0},
                utilities.getPageDimensions(2, PdfUtilities.PageUnits.Pixels, PdfUtilities.PageSizeType.CropBox));
        utilities.closePDFfile();
    }

    @Test
    void readsInfoEntriesAndXmpOrNothingWhenAbsent() throws Exception {
        final PdfUtilities utilities = new PdfUtilities(build(dir, false).getPath());
        utilities.openPDFFile();
        final Map<String, String> fields = utilities.getDocumentPropertyStringValuesAsMap();
        assertEquals("The title", fields.get("Title"));
        assertEquals("An author", fields.get("Author"));
        assertEquals("custom value", fields.get("Custom"));
        assertEquals("D:20240131120000Z", fields.get("CreationDate"));
        assertTrue(utilities.getDocumentPropertyFieldsInXML().contains(XMP));
        utilities.closePDFfile();

        final File bare = dir.resolve("bare.pdf").toFile();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.save(bare);
        }
        final PdfUtilities none = new PdfUtilities(bare.getPath());
        none.openPDFFile();
        assertEquals("", none.getDocumentPropertyFieldsInXML());
        assertTrue(none.getDocumentPropertyStringValuesAsMap().keySet().stream().noneMatch("Title"::equals));
        none.closePDFfile();
        none.closePDFfile();
    }

    @Test
    void openReportsAMissingFileOrANonPdf() throws IOException {
        final PdfException missing = assertThrows(PdfException.class, new PdfUtilities(dir.resolve("none.pdf").toString())::openPDFFile);
        assertTrue(missing.getMessage().contains("none.pdf"), missing.getMessage());
        final Path text = Files.writeString(dir.resolve("text.pdf"), "not a PDF");
        assertThrows(PdfException.class, new PdfUtilities(text.toString())::openPDFFile);
    }
}

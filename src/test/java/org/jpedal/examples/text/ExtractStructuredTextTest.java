/*
 * Builds a tagged one-page PDF with PDFBox, whose structure elements point at marked-content
 * sequences, then runs ExtractStructuredText on it in HTML and XML modes and compares the written
 * markup. The fields content, page, mcid and y are state shared by the helpers: tagged sets
 * content and page, and element and tag read them. Those helpers therefore only work while tagged
 * has its content stream open. A third test checks that an untagged PDF leaves nothing in the
 * output folder.
 */
package org.jpedal.examples.text;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureElement;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureNode;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureTreeRoot;
import org.apache.pdfbox.pdmodel.documentinterchange.markedcontent.PDMarkedContent;
import org.apache.pdfbox.pdmodel.documentinterchange.markedcontent.PDPropertyList;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.jpedal.examples.text.configuration.ExtractStructuredTextProperties;
import org.jpedal.examples.text.configuration.OutputModes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtractStructuredTextTest {

    @TempDir
    Path dir;

    private PDPageContentStream content;
    private PDPage page;
    /**
     * Next marked-content id. JUnit makes a fresh instance for each test, so ids start at 0 each
     * time: Heading 0, Some 1, paragraph 2, Cell A 3 and Cell B 4.
     */
    private int mcid;
    /**
     * Baseline of the last line drawn. tag lowers it by 20 before drawing, so the five lines sit
     * at 700, 680, 660, 640 and 620.
     */
    private int y = 720;

    /**
     * A tagged page: Document holding a heading of the custom type Heading1 (role-mapped to H1), a
     * paragraph drawn as two marked-content sequences, a table row of two cells and a figure
     * with alternate text only.
     */
    private File tagged() throws Exception {
        try (PDDocument doc = new PDDocument()) {
            page = new PDPage();
            doc.addPage(page);
            final PDStructureTreeRoot root = new PDStructureTreeRoot();
            root.setRoleMap(Map.of("Heading1", "H1"));
            doc.getDocumentCatalog().setStructureTreeRoot(root);
            try (PDPageContentStream stream = new PDPageContentStream(doc, page)) {
                content = stream;
                final PDStructureElement document = element(root, "Document");
                tag(element(document, "Heading1"), "Heading");
                final PDStructureElement paragraph = element(document, "P");
                tag(paragraph, "Some");
                tag(paragraph, "paragraph");
                final PDStructureElement row = element(element(document, "Table"), "TR");
                tag(element(row, "TD"), "Cell A");
                tag(element(row, "TD"), "Cell B");
                // The figure gets no marked content, so any text it shows in the outputs comes
                // from its alternate description.
                element(document, "Figure").setAlternateDescription("Logo");
            }
            final File file = dir.resolve("tagged.pdf").toFile();
            doc.save(file);
            return file;
        }
    }

    /**
     * Creates a child of the given type on the shared page and appends it to the parent, so kids
     * keep the order in which they are created.
     */
    private PDStructureElement element(final PDStructureNode parent, final String type) {
        final PDStructureElement element = new PDStructureElement(type, parent);
        element.setPage(page);
        parent.appendKid(element);
        return element;
    }

    /** Draws the text as the element's next marked-content sequence, on a line of its own. */
    private void tag(final PDStructureElement element, final String text) throws Exception {
        // The same dictionary, holding the MCID, goes into the page content and into the element's
        // kid, which ties the element to this run of text.
        final COSDictionary properties = new COSDictionary();
        properties.setInt(COSName.MCID, mcid++);
        final COSName tag = COSName.getPDFName(element.getStructureType());
        content.beginMarkedContent(tag, PDPropertyList.create(properties));
        content.beginText();
        content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
        content.newLineAtOffset(72, y -= 20);
        content.showText(text);
        content.endText();
        content.endMarkedContent();
        element.appendKid(PDMarkedContent.create(tag, properties));
    }

    private String extract(final OutputModes mode, final String name, final String file) throws Exception {
        final ExtractStructuredTextProperties properties = new ExtractStructuredTextProperties();
        properties.setFileOutputMode(mode);
        // The output path ends with a slash. A null name leaves the file named after the input, as
        // tagged.html shows.
        ExtractStructuredText.writeAllStructuredTextOutlinesToDir(tagged().getPath(), null, dir.resolve("out") + "/", name, properties);
        // Whitespace between tags is collapsed and the ends are trimmed, so the assertions do not
        // depend on how the written file is indented.
        return Files.readString(dir.resolve("out").resolve(file)).replaceAll(">\\s+<", "><").trim();
    }

    @Test
    void writesTheStructureAsHtmlAsTheScreenCallsIt() throws Exception {
        final String html = extract(OutputModes.HTML, null, "tagged.html");
        // Heading1 appears as h1, following the role map, and the paragraph's two sequences are
        // joined with one space.
        assertTrue(html.contains("<body><div><h1>Heading</h1><p>Some paragraph</p>"
                + "<table><tr><td>Cell A</td><td>Cell B</td></tr></table><figure>Logo</figure></div></body>"), html);
    }

    @Test
    void writesTheStructureTypesAsXmlUnderTheGivenName() throws Exception {
        final String xml = extract(OutputModes.XML, "named", "named.xml");
        // Unlike the HTML, the XML keeps the custom type Heading1 and writes the figure's
        // alternate text as an Alt attribute.
        assertTrue(xml.endsWith("<StructTreeRoot><Document><Heading1>Heading</Heading1><P>Some paragraph</P>"
                + "<Table><TR><TD>Cell A</TD><TD>Cell B</TD></TR></Table><Figure Alt=\"Logo\"/></Document></StructTreeRoot>"), xml);
    }

    @Test
    void writesNothingForAnUntaggedPdf() throws Exception {
        final File pdf = ExtractTextInRectangleTest.pdf(dir, "plain.pdf", null, new Object[][]{{72, 700, "Plain"}});
        ExtractStructuredText.writeAllStructuredTextOutlinesToDir(pdf.getPath(), null, dir + "/", null, new ExtractStructuredTextProperties());
        // The output folder is dir itself, so finding only the input file there shows that no
        // output file was written.
        assertArrayEquals(new String[]{"plain.pdf"}, dir.toFile().list());
    }
}

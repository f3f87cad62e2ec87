package org.jpedal.examples.text;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDMarkedContentReference;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureElement;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureNode;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureTreeRoot;
import org.apache.pdfbox.pdmodel.documentinterchange.markedcontent.PDMarkedContent;
import org.apache.pdfbox.text.PDFMarkedContentExtractor;
import org.apache.pdfbox.text.TextPosition;
import org.jpedal.examples.text.configuration.ExtractStructuredTextProperties;
import org.jpedal.examples.text.configuration.OutputModes;
import org.jpedal.utils.LogWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the structure tree of a tagged PDF, with the text of each element, as HTML or XML.
 */
public final class ExtractStructuredText {

    /** Standard structure types whose lower-case name is the HTML element. */
    private static final Set<String> SAME_IN_HTML = Set.of("H1", "H2", "H3", "H4", "H5", "H6", "P", "Table", "THead", "TBody",
            "TFoot", "TR", "TH", "TD", "LI", "Figure", "BlockQuote", "Code");

    /** Standard inline structure types, written as span; the other types are written as div. */
    private static final Set<String> INLINE = Set.of("Span", "Quote", "Note", "Reference", "BibEntry", "Link", "Annot", "Ruby",
            "Warichu", "Formula", "Form", "Lbl");

    private ExtractStructuredText() {}

    /**
     * Writes outputDir/&lt;name&gt;.html or .xml, as the properties' output mode says, holding the
     * structure elements in their order and nesting, each with the text of its marked content. HTML
     * maps the standard types to HTML elements inside html/body; XML names each element by its
     * structure type under one StructTreeRoot element. A PDF without structure is logged and
     * nothing is written.
     *
     * @param input the PDF file
     * @param password the PDF's password, or null when it has none
     * @param outputDir the directory that receives the file
     * @param outputName the output file's name without extension, or null for the PDF's name
     *                   without .pdf
     * @param properties the output mode
     */
    public static void writeAllStructuredTextOutlinesToDir(final String input, final String password, final String outputDir,
                                                           final String outputName, final ExtractStructuredTextProperties properties)
            throws IOException, ParserConfigurationException, TransformerException {
        try (PDDocument pdf = ExtractTextInRectangle.open(input, password)) {
            final PDStructureTreeRoot tree = pdf.getDocumentCatalog().getStructureTreeRoot();
            if (tree == null || tree.getKids().isEmpty()) {
                LogWriter.writeLog(input + " has no structure (it is not tagged); nothing written");
                return;
            }
            final Map<COSDictionary, Map<Integer, String>> texts = new HashMap<>();
            for (final PDPage page : pdf.getPages()) {
                texts.put(page.getCOSObject(), markedContentTexts(page));
            }

            final boolean html = properties.getFileOutputMode() == OutputModes.HTML;
            final Document document = ExtractTextInRectangle.newDocument();
            final String name = outputName == null ? ExtractTextInRectangle.baseName(input) : outputName;
            final Element top;
            if (html) {
                final Element root = (Element) document.appendChild(document.createElement("html"));
                root.appendChild(document.createElement("head"))
                        .appendChild(document.createElement("title"))
                        .setTextContent(name);
                top = (Element) root.appendChild(document.createElement("body"));
            } else {
                top = (Element) document.appendChild(document.createElement("StructTreeRoot"));
            }
            addKids(top, tree, null, texts, html);

            final File dir = new File(outputDir);
            Files.createDirectories(dir.toPath());
            ExtractTextInRectangle.writeXml(document, new File(dir, name + (html ? ".html" : ".xml")), html ? "html" : "xml");
        }
    }

    /**
     * Adds the node's kids to the parent in order: structure elements as elements, marked content
     * as text. page is the nearest page given by the node or its ancestors, which a bare MCID
     * refers to.
     */
    private static void addKids(final Element parent, final PDStructureNode node, final PDPage page,
                                final Map<COSDictionary, Map<Integer, String>> texts, final boolean html) {
        for (final Object kid : node.getKids()) {
            if (kid instanceof PDStructureElement) {
                final PDStructureElement element = (PDStructureElement) kid;
                final Element child = (Element) parent.appendChild(parent.getOwnerDocument().createElement(html
                        ? htmlName(Objects.toString(element.getStandardStructureType(), ""))
                        : xmlName(Objects.toString(element.getStructureType(), ""))));
                final String alt = element.getAlternateDescription();
                if (alt != null) {
                    if (html) {
                        appendText(child, alt);
                    } else {
                        child.setAttribute("Alt", alt);
                    }
                }
                addKids(child, element, element.getPage() == null ? page : element.getPage(), texts, html);
            } else if (kid instanceof Integer) {
                appendText(parent, text(texts, page, (Integer) kid));
            } else if (kid instanceof PDMarkedContentReference) {
                final PDMarkedContentReference reference = (PDMarkedContentReference) kid;
                appendText(parent, text(texts, reference.getPage() == null ? page : reference.getPage(), reference.getMCID()));
            }
        }
    }

    private static String text(final Map<COSDictionary, Map<Integer, String>> texts, final PDPage page, final int mcid) {
        return page == null ? null : texts.getOrDefault(page.getCOSObject(), Map.of()).get(mcid);
    }

    /**
     * Appends text, joined by a space to text the element already ends with.
     */
    private static void appendText(final Element element, final String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        final Node last = element.getLastChild();
        if (last != null && last.getNodeType() == Node.TEXT_NODE) {
            last.setNodeValue(last.getNodeValue() + ' ' + text);
        } else {
            element.appendChild(element.getOwnerDocument().createTextNode(text));
        }
    }

    private static String htmlName(final String type) {
        if (SAME_IN_HTML.contains(type)) {
            return type.toLowerCase(Locale.ROOT);
        }
        if ("L".equals(type)) {
            return "ul";
        }
        return INLINE.contains(type) ? "span" : "div";
    }

    /**
     * The structure type as an XML name: characters a name cannot hold become '_'.
     */
    private static String xmlName(final String type) {
        final String name = type.replaceAll("[^\\w.-]", "_");
        return name.matches("[A-Za-z_].*") ? name : '_' + name;
    }

    /**
     * The text of each marked-content sequence of the page, by MCID.
     */
    private static Map<Integer, String> markedContentTexts(final PDPage page) throws IOException {
        final PDFMarkedContentExtractor extractor = new PDFMarkedContentExtractor();
        extractor.processPage(page);
        final Map<Integer, String> texts = new HashMap<>();
        for (final PDMarkedContent content : extractor.getMarkedContents()) {
            collect(content, texts);
        }
        return texts;
    }

    /**
     * Records the sequence's text under its MCID and returns it. A nested sequence with an MCID of
     * its own belongs to its own structure element; one without is part of this text.
     */
    private static String collect(final PDMarkedContent content, final Map<Integer, String> texts) {
        final StringBuilder text = new StringBuilder();
        TextPosition previous = null;
        for (final Object item : content.getContents()) {
            if (item instanceof TextPosition) {
                final TextPosition glyph = (TextPosition) item;
                // Glyphs carry no spaces of their own when a page places words apart; a gap or a
                // new line is written as a space.
                if (previous != null && text.length() > 0 && !Character.isWhitespace(text.charAt(text.length() - 1))
                        && (Math.abs(glyph.getYDirAdj() - previous.getYDirAdj()) > previous.getHeightDir()
                        || glyph.getXDirAdj() - previous.getXDirAdj() - previous.getWidthDirAdj() > previous.getWidthOfSpace() / 2)) {
                    text.append(' ');
                }
                text.append(glyph.getUnicode());
                previous = glyph;
            } else if (item instanceof PDMarkedContent) {
                final String nested = collect((PDMarkedContent) item, texts);
                if (((PDMarkedContent) item).getMCID() < 0) {
                    text.append(nested);
                }
            }
        }
        if (content.getMCID() >= 0) {
            texts.put(content.getMCID(), text.toString());
        }
        return text.toString();
    }
}

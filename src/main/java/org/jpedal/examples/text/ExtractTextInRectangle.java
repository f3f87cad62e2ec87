package org.jpedal.examples.text;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.jpedal.utils.SecureTransformerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the text of a PDF's pages to files, one file per page.
 */
public final class ExtractTextInRectangle {

    /**
     * The kinds of file written: the page's plain text, or XML with one element per text line.
     */
    public enum OUTPUT_FORMAT {
        TXT,
        XML
    }

    private ExtractTextInRectangle() {}

    /**
     * Writes outputDir/&lt;PDF name without .pdf&gt;/&lt;page&gt;.txt or .xml for every page or for one.
     * The XML file has a page element holding a line element per text line, with the line's text
     * and its box in PDF points: x and y of its top-left corner measured from the page's top-left
     * corner, width and height. The box runs from the baseline up by the font size.
     *
     * @param input the PDF file
     * @param password the PDF's password, or null when it has none
     * @param outputDir the directory that receives the PDF's folder
     * @param page the page number from 1, or -1 for every page
     * @param format plain text or XML
     * @param sortByPosition true to order the text by its position on the page (top to bottom,
     *                       left to right); false keeps the order in which the page draws it
     */
    public static void writeAllTextToDir(final String input, final String password, final String outputDir, final int page,
                                         final OUTPUT_FORMAT format, final boolean sortByPosition)
            throws IOException, ParserConfigurationException, TransformerException {
        try (PDDocument pdf = open(input, password)) {
            final int count = pdf.getNumberOfPages();
            if (page != -1 && (page < 1 || page > count)) {
                throw new IllegalArgumentException("Page " + page + " is not in 1-" + count);
            }
            final File dir = new File(outputDir, baseName(input));
            Files.createDirectories(dir.toPath());
            final int last = page == -1 ? count : page;
            for (int p = page == -1 ? 1 : page; p <= last; p++) {
                final Document lines = newDocument();
                final Element root = lines.createElement("page");
                root.setAttribute("number", String.valueOf(p));
                lines.appendChild(root);

                final PDFTextStripper stripper = new LineStripper(root);
                stripper.setSortByPosition(sortByPosition);
                stripper.setStartPage(p);
                stripper.setEndPage(p);
                final StringWriter text = new StringWriter();
                stripper.writeText(pdf, text);

                if (format == OUTPUT_FORMAT.XML) {
                    writeXml(lines, new File(dir, p + ".xml"), "xml");
                } else {
                    Files.writeString(new File(dir, p + ".txt").toPath(), text.toString(), StandardCharsets.UTF_8);
                }
            }
        }
    }

    /**
     * Opens the PDF; PDFBox takes the empty string as "no password".
     */
    static PDDocument open(final String input, final String password) throws IOException {
        return Loader.loadPDF(new File(input), password == null ? "" : password);
    }

    /**
     * The PDF's file name without its .pdf extension.
     */
    static String baseName(final String input) {
        final String name = new File(input).getName();
        return name.toLowerCase(Locale.ROOT).endsWith(".pdf") ? name.substring(0, name.length() - 4) : name;
    }

    static Document newDocument() throws ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    /**
     * Writes the document with the given output method ("xml" or "html").
     */
    static void writeXml(final Document document, final File file, final String method) throws IOException, TransformerException {
        final Transformer transformer = SecureTransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.METHOD, method);
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            transformer.transform(new DOMSource(document), new StreamResult(out));
        }
    }

    /**
     * Writes the text as PDFTextStripper does and also adds each text line, with its box, as a
     * line element of the page element.
     */
    private static final class LineStripper extends PDFTextStripper {

        private final Element page;
        private final StringBuilder line = new StringBuilder();
        private final List<TextPosition> glyphs = new ArrayList<>();

        LineStripper(final Element page) {
            this.page = page;
        }

        // The stripper hands over a line word by word, between word and line separators.
        @Override
        protected void writeString(final String text, final List<TextPosition> textPositions) throws IOException {
            super.writeString(text, textPositions);
            line.append(text);
            glyphs.addAll(textPositions);
        }

        @Override
        protected void writeWordSeparator() throws IOException {
            super.writeWordSeparator();
            line.append(getWordSeparator());
        }

        @Override
        protected void writeLineSeparator() throws IOException {
            super.writeLineSeparator();
            endLine();
        }

        // The last line of each article (text flow) is not followed by a line separator.
        @Override
        protected void endArticle() throws IOException {
            endLine();
            super.endArticle();
        }

        private void endLine() {
            if (glyphs.isEmpty()) {
                return;
            }
            float left = Float.MAX_VALUE;
            float top = Float.MAX_VALUE;
            float right = -Float.MAX_VALUE;
            float bottom = -Float.MAX_VALUE;
            // The "DirAdj" values are upright for the text's direction, from the page's top-left.
            // Each glyph's box rises from its baseline by the font size as drawn; PDFBox's own
            // glyph height is a guess from the font's box, a few points for some subset fonts.
            for (final TextPosition glyph : glyphs) {
                left = Math.min(left, glyph.getXDirAdj());
                right = Math.max(right, glyph.getXDirAdj() + glyph.getWidthDirAdj());
                top = Math.min(top, glyph.getYDirAdj() - glyph.getTextMatrix().getScalingFactorY());
                bottom = Math.max(bottom, glyph.getYDirAdj());
            }
            final Element element = page.getOwnerDocument().createElement("line");
            element.setAttribute("x", format(left));
            element.setAttribute("y", format(top));
            element.setAttribute("width", format(right - left));
            element.setAttribute("height", format(bottom - top));
            element.setTextContent(line.toString());
            page.appendChild(element);
            line.setLength(0);
            glyphs.clear();
        }

        private static String format(final float value) {
            return String.format(Locale.ROOT, "%.2f", value);
        }
    }
}

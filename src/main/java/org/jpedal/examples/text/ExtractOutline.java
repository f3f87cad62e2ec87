package org.jpedal.examples.text;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.jpedal.examples.PdfUtilities;
import org.jpedal.exception.PdfException;
import org.jpedal.utils.LogWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the outline (bookmarks) of a PDF as a DOM Document.
 */
public class ExtractOutline extends PdfUtilities {

    /**
     * @param file the path of the PDF to read, opened with openPDFFile and released with
     *             closePDFfile
     */
    public ExtractOutline(final String file) {
        super(file);
    }

    /**
     * Gives the outline of the open file. The root element "outline" holds one "item" element per
     * top-level outline item, each holding its own child items, with the attributes "title" and
     * "page" (the 1-based target page, left out when the item targets no page of the file).
     *
     * @return the outline, or a Document without any child when the file has no outline
     * @throws PdfException when no DOM Document can be made
     */
    public Document getPDFTextOutline() throws PdfException {
        final Document dom;
        try {
            dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (final ParserConfigurationException e) {
            throw new PdfException("Unable to create the outline document: " + e.getMessage(), e);
        }
        final PDDocumentOutline outline = getDocument().getDocumentCatalog().getDocumentOutline();
        if (outline != null && outline.hasChildren()) {
            addItems(dom, dom.appendChild(dom.createElement("outline")), outline);
        }
        return dom;
    }

    private void addItems(final Document dom, final Node parent, final PDOutlineNode node) {
        for (final PDOutlineItem item : node.children()) {
            final Element element = dom.createElement("item");
            element.setAttribute("title", item.getTitle() == null ? "" : item.getTitle());
            try {
                final PDPage page = item.findDestinationPage(getDocument());
                final int index = page == null ? -1 : getDocument().getPages().indexOf(page);
                if (index >= 0) {
                    element.setAttribute("page", Integer.toString(index + 1));
                }
            } catch (final IOException e) {
                LogWriter.writeLog("Outline item " + item.getTitle() + " has an unreadable target: " + e.getMessage());
            }
            parent.appendChild(element);
            addItems(dom, element, item);
        }
    }
}

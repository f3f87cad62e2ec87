/*
 * Opens a PDF made by PdfUtilitiesTest.build and reads its outline as a DOM document, then checks
 * the nesting, titles and target pages of the items. A second test expects a document without
 * children when build is called with false.
 */
package org.jpedal.examples.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.jpedal.examples.PdfUtilitiesTest;
import org.jpedal.exception.PdfException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ExtractOutlineTest {

    @TempDir
    Path dir;

    /**
     * Opens, reads and closes in that order; the finally block closes the file even when reading
     * the outline throws.
     */
    private static Document outline(final String file) throws PdfException {
        final ExtractOutline extractor = new ExtractOutline(file);
        extractor.openPDFFile();
        try {
            return extractor.getPDFTextOutline();
        } finally {
            extractor.closePDFfile();
        }
    }

    @Test
    void nestsTheItemsWithTitleAndTargetPage() throws Exception {
        final Document doc = outline(PdfUtilitiesTest.build(dir, true).getPath());
        // The document has a single root element whose children are the top-level items; a nested
        // item is a child element of its parent item.
        final NodeList roots = doc.getChildNodes();
        assertEquals(1, roots.getLength());
        final NodeList items = roots.item(0).getChildNodes();
        assertEquals(3, items.getLength());
        final Element one = (Element) items.item(0);
        assertEquals("One", one.getAttribute("title"));
        // Page numbers come back as attribute strings, so they are compared as text.
        assertEquals("1", one.getAttribute("page"));
        final Element nested = (Element) one.getFirstChild();
        assertEquals("One.A", nested.getAttribute("title"));
        assertEquals("2", nested.getAttribute("page"));
        assertFalse(nested.hasChildNodes());
        assertEquals("2", ((Element) items.item(1)).getAttribute("page"));
        // An item without a target has no page attribute.
        final Element link = (Element) items.item(2);
        assertEquals("Link", link.getAttribute("title"));
        assertFalse(link.hasAttribute("page"));
    }

    @Test
    void givesADocumentWithoutChildWhenThereIsNoOutline() throws Exception {
        assertFalse(outline(PdfUtilitiesTest.build(dir, false).getPath()).hasChildNodes());
    }
}

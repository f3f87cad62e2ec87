/*
 * Checks that SecureTransformerFactory's transformers still work. The one made without a
 * stylesheet copies a document unchanged, and one built from an XSLT stylesheet applies it.
 */
package org.jpedal.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

class SecureTransformerFactoryTest {

    @Test
    void givesTransformersThatTransform() throws Exception {
        final SecureTransformerFactory factory = new SecureTransformerFactory();
        final StringWriter copy = new StringWriter();
        factory.newTransformer().transform(new StreamSource(new StringReader("<a>x</a>")), new StreamResult(copy));
        // The regex drops any XML declaration at the start of the copy, leaving only the element
        // to compare.
        assertEquals("<a>x</a>", copy.toString().replaceFirst("<\\?xml[^>]*>", ""));

        final String stylesheet = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:output method='text'/><xsl:template match='/a'>[<xsl:value-of select='.'/>]</xsl:template>"
                + "</xsl:stylesheet>";
        final StringWriter text = new StringWriter();
        factory.newTransformer(new StreamSource(new StringReader(stylesheet)))
                .transform(new StreamSource(new StringReader("<a>x</a>")), new StreamResult(text));
        // The text output method writes no declaration, so the template's bracketed value of a is
        // the whole result.
        assertEquals("[x]", text.toString());
    }
}

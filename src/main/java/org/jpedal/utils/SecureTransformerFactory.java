/*
 * Creates XSLT TransformerFactory instances with external DTD and external stylesheet access set
 * to the empty string, which under the JAXP properties allows no protocol, so transforms cannot
 * fetch outside resources. An instance holds one configured factory and hands out transformers
 * from it, while the static newInstance builds and returns a separately configured factory for
 * callers that need the factory itself.
 */
package org.jpedal.utils;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;

public class SecureTransformerFactory {

    private final TransformerFactory tf;

    public SecureTransformerFactory() {
        tf = TransformerFactory.newInstance();
        tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
    }

    public Transformer newTransformer() throws TransformerConfigurationException {
        return tf.newTransformer();
    }

    public Transformer newTransformer(final Source source) throws TransformerConfigurationException {
        return tf.newTransformer(source);
    }

    public static TransformerFactory newInstance() throws TransformerFactoryConfigurationError {
        final TransformerFactory newTF = TransformerFactory.newInstance();
        newTF.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        newTF.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
        return newTF;
    }
}

/* Stand-in for the host's model-visualisation engine: XML parsing with the JDK. */
package com.qualara.vis.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XmlSerialization
{
    public Document parse(InputStream in) throws Exception
    {
        return read(new InputSource(in));
    }

    /** Parses a namespace-aware DOM. */
    public static Document read(InputSource source) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);

        return factory.newDocumentBuilder().parse(source);
    }
}

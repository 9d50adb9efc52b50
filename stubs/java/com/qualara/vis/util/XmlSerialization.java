/* Stand-in for the host's model-visualisation engine: XML parsing with the JDK. */
package com.qualara.vis.util;

import java.io.InputStream;

import org.w3c.dom.Document;

public class XmlSerialization
{
    public Document parse(InputStream in) throws Exception
    {
        return null;
    }
}

package com.qualara.treemodeleditor.display;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class SchemaResolver implements EntityResolver
{
    public SchemaResolver(String schemaPath)
    {
    }

    public InputSource resolveEntity(String publicId, String systemId)
    {
        return null;
    }
}

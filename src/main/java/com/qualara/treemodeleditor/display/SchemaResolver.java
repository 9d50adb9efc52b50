package com.qualara.treemodeleditor.display;

import java.io.File;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Supplies the TreeView schema from the schema path, or from the copy shipped beside this class
 * when no path is set, so validation never reaches the network. Other entities are left to the
 * parser.
 */
public class SchemaResolver implements EntityResolver
{
    public static final String SCHEMA_FILE = "treeview-1.0.xsd";

    private String mSchemaPath = null;

    public SchemaResolver(String schemaPath)
    {
        mSchemaPath = schemaPath;
    }

    public InputSource resolveEntity(String publicId, String systemId)
    {
        // Only a system id ending in "/treeview-1.0.xsd" is matched. Returning null leaves every
        // other entity to the parser's own resolution.
        if (systemId == null || !systemId.endsWith("/" + SCHEMA_FILE))
            return null;

        String location;
        // An empty path counts as unset.
        if (mSchemaPath != null && mSchemaPath.length() > 0)
            location = new File(mSchemaPath, SCHEMA_FILE).toURI().toString();
        else
        {
            // Looked up relative to this class's package.
            URL url = SchemaResolver.class.getResource(SCHEMA_FILE);
            location = url.toString();
        }
        InputSource source = new InputSource(location);
        source.setPublicId(publicId);
        return source;
    }
}

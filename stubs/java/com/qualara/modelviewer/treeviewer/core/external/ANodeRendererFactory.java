/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.core.external;

public abstract class ANodeRendererFactory
{
    public static INodeRenderer createNodeRenderer(Object arg, java.util.Locale outputLocale)
    {
        throw new UnsupportedOperationException();
    }
}

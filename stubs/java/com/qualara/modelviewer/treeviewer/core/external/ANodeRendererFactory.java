/* Stand-in for the tree viewer: makes the renderer of single nodes. */
package com.qualara.modelviewer.treeviewer.core.external;

import java.util.Locale;

public abstract class ANodeRendererFactory
{
    public static INodeRenderer createNodeRenderer(Object arg, Locale outputLocale)
    {
        return new TreeRenderer(outputLocale);
    }
}

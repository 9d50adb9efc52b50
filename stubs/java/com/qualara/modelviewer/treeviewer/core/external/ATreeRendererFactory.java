/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.core.external;

public abstract class ATreeRendererFactory
{
    public static ITreeRenderer createTreeRenderer(Object arg, java.util.Locale outputLocale, java.util.Locale numericLocale)
    {
        throw new UnsupportedOperationException();
    }
}

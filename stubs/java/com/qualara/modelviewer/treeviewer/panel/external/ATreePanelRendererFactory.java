/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.panel.external;

public abstract class ATreePanelRendererFactory
{
    public static ATreePanelRenderer createTreePanelRenderer(Object arg, java.util.Locale outputLocale, java.util.Locale numericLocale)
    {
        throw new UnsupportedOperationException();
    }
}

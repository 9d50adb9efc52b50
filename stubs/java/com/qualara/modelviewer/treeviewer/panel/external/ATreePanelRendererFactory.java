/* Stand-in for the tree viewer: makes the main tree panel. */
package com.qualara.modelviewer.treeviewer.panel.external;

import java.util.Locale;

public abstract class ATreePanelRendererFactory
{
    public static ATreePanelRenderer createTreePanelRenderer(Object arg, Locale outputLocale, Locale numericLocale)
    {
        return new TreePanelRenderer(numericLocale);
    }
}

/* Stand-in for the tree viewer: makes the renderer without a window. */
package com.qualara.modelviewer.treeviewer.core.external;

import java.util.Locale;

public abstract class ATreeRendererFactory
{
    public static ITreeRenderer createTreeRenderer(Object arg, Locale outputLocale, Locale numericLocale)
    {
        return new TreeRenderer(numericLocale);
    }
}

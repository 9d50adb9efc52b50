/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.panel.external;

public abstract class ATreeMapPanelRendererFactory
{
    public static ATreeMapPanelRenderer createTreePanelRenderer(java.awt.Dimension size)
    {
        throw new UnsupportedOperationException();
    }
}

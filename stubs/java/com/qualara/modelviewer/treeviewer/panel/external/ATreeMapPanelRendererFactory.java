/* Stand-in for the tree viewer: makes the tree map. */
package com.qualara.modelviewer.treeviewer.panel.external;

import java.awt.Dimension;

public abstract class ATreeMapPanelRendererFactory
{
    public static ATreeMapPanelRenderer createTreePanelRenderer(Dimension size)
    {
        return new TreeMapRenderer(size);
    }
}

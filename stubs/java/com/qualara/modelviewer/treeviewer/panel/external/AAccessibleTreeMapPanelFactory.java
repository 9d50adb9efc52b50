/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.panel.external;

public abstract class AAccessibleTreeMapPanelFactory
{
    public static AAccessibleTreeMapPanel create(java.awt.Dimension size, com.qualara.modelviewer.treeviewer.core.external.ICoordinateMap map, com.qualara.tree.treemodel.ITreeModel model, com.qualara.modelviewer.treeviewer.core.external.ITreeStateInfo info, com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings settings)
    {
        throw new UnsupportedOperationException();
    }
}

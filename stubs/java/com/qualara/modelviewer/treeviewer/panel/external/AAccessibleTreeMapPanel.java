/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.panel.external;

import com.qualara.modelviewer.treeviewer.core.external.ICoordinateMap;
import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.qualara.tree.treemodel.ITreeModel;

import java.awt.event.KeyListener;

import javax.swing.JPanel;

public abstract class AAccessibleTreeMapPanel extends JPanel
{
    public abstract TreeMapDisplaySettings getTreeMapDisplaySettings();

    public abstract void addKeyListenerToAllNodes(KeyListener l);

    public abstract void updateTree(ICoordinateMap map, ITreeModel model, ITreeStateInfo info, ITreeDisplaySettings settings);

    public abstract void redraw();
}

/* Stand-in for the tree viewer: makes the accessible tree map. */
package com.qualara.modelviewer.treeviewer.panel.external;

import com.qualara.modelviewer.treeviewer.core.external.ICoordinateMap;
import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.qualara.tree.treemodel.ITreeModel;

import java.awt.Dimension;

public abstract class AAccessibleTreeMapPanelFactory
{
    public static AAccessibleTreeMapPanel create(Dimension size, ICoordinateMap map, ITreeModel model, ITreeStateInfo info,
            ITreeDisplaySettings settings)
    {
        AAccessibleTreeMapPanel panel = new AccessibleTreeMap();
        panel.setPreferredSize(size);
        panel.updateTree(map, model, info, settings);
        panel.redraw();
        return panel;
    }
}

/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.core.external;

import com.qualara.tree.treemodel.ITreeModel;

import java.awt.image.BufferedImage;

public interface ITreeRenderer
{
    void setTreeModel(ITreeModel model);

    void setTreeStateInfo(ITreeStateInfo info);

    ITreeDisplaySettings getTreeDisplaySettings();

    BufferedImage getImage();

    ICoordinateMap getCoordinateMap();
}

/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.core.external;

import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.vis.processors.GraphicsProcessor;

import java.awt.image.BufferedImage;

public interface INodeRenderer
{
    void setTreeModel(ITreeModel model);

    void setTreeStateInfo(ITreeStateInfo info);

    ITreeDisplaySettings getTreeDisplaySettings();

    void redraw(GraphicsProcessor processor, int[] nodeIds);

    BufferedImage getImage(int[] nodeIds);
}

/* Stand-in for the tree viewer: a renderer without a window, for the whole tree or for chosen nodes. */
package com.qualara.modelviewer.treeviewer.core.external;

import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.vis.processors.GraphicsProcessor;

import java.awt.image.BufferedImage;
import java.util.Locale;

class TreeRenderer implements ITreeRenderer, INodeRenderer
{
    private final TreeDisplaySettings mSettings;
    private ITreeModel mModel;
    private ITreeStateInfo mState = new TreeStateInfo();

    TreeRenderer(Locale locale)
    {
        mSettings = new TreeDisplaySettings(locale);
    }

    public void setTreeModel(ITreeModel model) { mModel = model; }

    public void setTreeStateInfo(ITreeStateInfo info) { mState = info; }

    public ITreeDisplaySettings getTreeDisplaySettings() { return mSettings; }

    private TreeLayout layout()
    {
        return new TreeLayout(mModel, mState, mSettings, mSettings.getZoomFactor());
    }

    public BufferedImage getImage() { return layout().getImage(true); }

    public ICoordinateMap getCoordinateMap() { return layout(); }

    public void redraw(GraphicsProcessor processor, int[] nodeIds) { layout().paintNodes(processor.getGraphics2D(), nodeIds); }

    public BufferedImage getImage(int[] nodeIds) { return layout().getNodesImage(nodeIds); }
}

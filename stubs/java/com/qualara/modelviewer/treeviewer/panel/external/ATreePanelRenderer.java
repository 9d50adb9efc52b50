/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.panel.external;

import com.qualara.modelviewer.treeviewer.core.external.ICoordinateMap;
import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.vis.processors.GraphicsProcessor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public abstract class ATreePanelRenderer extends JComponent
{
    public abstract ITreeDisplaySettings getTreeDisplaySettings();

    public abstract ITreeStateInfo getTreeStateInfo();

    public abstract void setTreeStateInfo(ITreeStateInfo info);

    public abstract ITreeModel getTreeModel();

    public abstract void setTreeModel(ITreeModel model);

    public abstract void redraw();

    public abstract void redraw(GraphicsProcessor processor);

    public abstract BufferedImage getImage();

    public abstract Dimension calculateTreeSize();

    public abstract ICoordinateMap getCoordinateMap();

    public abstract void ensureVisible(int nodeId, boolean center);

    public abstract Rectangle getViewRectangle();

    public abstract void setViewPosition(Point p);

    public abstract void addScrollListener(ChangeListener l);

    public abstract void removeScrollListener(ChangeListener l);
}

/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.panel.external;

import com.qualara.modelviewer.treeviewer.core.external.ICoordinateMap;
import com.qualara.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.qualara.tree.treemodel.ITreeModel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JComponent;

public abstract class ATreeMapPanelRenderer extends JComponent
{
    public abstract void updateTree(ICoordinateMap map, ITreeModel model, ITreeStateInfo info);

    public abstract void setViewCoordinates(Rectangle view);

    public abstract void redraw();

    public abstract void setDrawViewRectangle(boolean draw);

    public abstract void ensureVisible(int nodeId);

    public abstract Point getViewCoordinatesPosition();

    public abstract boolean checkInsideViewRectangle(Point p);

    public abstract void keepViewDelta(Dimension delta);

    public abstract void setViewDelta(Dimension delta);

    public abstract void export(String mimeType, OutputStream out) throws IOException;
}

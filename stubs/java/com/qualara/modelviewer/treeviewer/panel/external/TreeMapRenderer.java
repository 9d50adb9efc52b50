/* Stand-in for the tree viewer: the tree map, the whole tree scaled into the panel with the main view's rectangle. */
package com.qualara.modelviewer.treeviewer.panel.external;

import com.qualara.modelviewer.treeviewer.core.external.ICoordinateMap;
import com.qualara.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.qualara.modelviewer.treeviewer.core.external.TreeDisplaySettings;
import com.qualara.modelviewer.treeviewer.core.external.TreeLayout;
import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.tree.treemodel.ITreeNode;
import com.qualara.vis.processors.EMFProcessor;
import com.qualara.vis.processors.EPSProcessor;
import com.qualara.vis.processors.GraphicsProcessor;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/** The view rectangle is kept in the main renderer's coordinates; mouse events keep the map's own coordinates. */
class TreeMapRenderer extends ATreeMapPanelRenderer
{
    private static final int MARGIN = 4;
    private final Rectangle mView = new Rectangle();
    private final Dimension mDelta = new Dimension();
    private TreeLayout mLayout;
    private ITreeStateInfo mState;
    private boolean mDrawView;

    TreeMapRenderer(Dimension size)
    {
        setPreferredSize(size);
        setSize(size);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void updateTree(ICoordinateMap map, ITreeModel model, ITreeStateInfo info)
    {
        mLayout = (TreeLayout) map;
        mState = info;
    }

    public void setViewCoordinates(Rectangle view) { mView.setBounds(view); }

    public void redraw() { repaint(); }

    public void setDrawViewRectangle(boolean draw) { mDrawView = draw; }

    public void ensureVisible(int nodeId)
    {
        Rectangle r = mLayout == null ? null : mLayout.getNodeDisplaySettings(nodeId);
        if (r != null)
            moveView((int) r.getCenterX() - mView.width / 2, (int) r.getCenterY() - mView.height / 2);
    }

    public Point getViewCoordinatesPosition() { return mView.getLocation(); }

    public boolean checkInsideViewRectangle(Point p) { return viewOnMap(getWidth(), getHeight()).contains(p); }

    public void keepViewDelta(Dimension delta)
    {
        double s = toMap(getWidth(), getHeight()).getScaleX();
        mDelta.setSize(0, 0);
        moveView(mView.x + (int) Math.round(delta.width / s), mView.y + (int) Math.round(delta.height / s));
        repaint();
    }

    public void setViewDelta(Dimension delta) { mDelta.setSize(delta); }

    public void export(String mimeType, OutputStream out) throws IOException
    {
        Dimension d = getWidth() > 0 ? getSize() : getPreferredSize();
        String format = mimeType.substring(mimeType.indexOf('/') + 1);
        GraphicsProcessor p = "emf".equals(format) ? new EMFProcessor(new Rectangle(d), out)
                : "eps".equals(format) ? new EPSProcessor(out) : null;
        if (p != null)
        {
            p.start(d);
            paintMap(p.getGraphics2D(), d.width, d.height);
            p.finish();
            return;
        }
        BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        paintMap(g, d.width, d.height);
        g.dispose();
        if (!ImageIO.write(img, format, out))
            throw new IOException("Unsupported image type " + mimeType);
    }

    private void moveView(int x, int y)
    {
        Dimension t = mLayout.getSize();
        mView.setLocation(Math.max(0, Math.min(x, t.width - mView.width)), Math.max(0, Math.min(y, t.height - mView.height)));
    }

    /** From the main renderer's coordinates to the map's: the tree scaled to fit and centred. */
    private AffineTransform toMap(int w, int h)
    {
        return TreeLayout.fit(mLayout == null ? new Dimension(1, 1) : mLayout.getSize(), w, h, MARGIN);
    }

    private Rectangle viewOnMap(int w, int h)
    {
        Rectangle r = toMap(w, h).createTransformedShape(mView).getBounds();
        r.translate(mDelta.width, mDelta.height);
        return r;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        paintMap((Graphics2D) g, getWidth(), getHeight());
    }

    private void paintMap(Graphics2D g0, int w, int h)
    {
        Graphics2D g = (Graphics2D) g0.create();
        TreeDisplaySettings s = mLayout == null ? null : mLayout.getSettings();
        g.setPaint(s == null ? Color.white : s.getTreeBkndPaint());
        g.fillRect(0, 0, w, h);
        if (mLayout != null)
        {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            AffineTransform at = toMap(w, h);
            g.setColor(s.getLinkColor());
            for (ITreeNode n : mLayout.getNodes())
            {
                if (n.getParent() != null)
                {
                    Rectangle a = box(at, n.getParent().getId()), b = box(at, n.getId());
                    g.drawLine((int) a.getCenterX(), (int) a.getCenterY(), (int) b.getCenterX(), (int) b.getCenterY());
                }
            }
            for (ITreeNode n : mLayout.getNodes())
            {
                Rectangle b = box(at, n.getId());
                boolean selected = mState != null && mState.isNodeSelected(n.getId());
                g.setPaint(selected ? TreeLayout.SELECTED : s.getNodeBkndPaint());
                g.fill(b);
                g.setColor(s.getNodeBorderColor());
                boolean active = mState != null && mState.getActiveNode() == n.getId();
                g.setStroke(new BasicStroke(active ? 2 : 1));
                g.draw(b);
            }
            if (mDrawView)
            {
                g.setColor(Color.red);
                g.setStroke(new BasicStroke(2));
                g.draw(viewOnMap(w, h));
            }
        }
        g.dispose();
    }

    private Rectangle box(AffineTransform at, int id)
    {
        return at.createTransformedShape(mLayout.getNodeDisplaySettings(id)).getBounds();
    }

    /** Presses, releases and clicks hit-test the tree. */
    @Override
    protected void processMouseEvent(MouseEvent e)
    {
        int id = e.getID();
        if (mLayout != null && (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED))
        {
            Point2D p = new Point2D.Double();
            try
            {
                toMap(getWidth(), getHeight()).inverseTransform(e.getPoint(), p);
            }
            catch (NoninvertibleTransformException ex)
            {
                return;
            }
            int[] hit = mLayout.hit((int) p.getX(), (int) p.getY());
            e = new ATVMouseEvent(e, e.getX(), e.getY(), hit[0], hit[1]);
        }
        super.processMouseEvent(e);
    }
}

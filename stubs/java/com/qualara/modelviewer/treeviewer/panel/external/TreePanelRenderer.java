/* Stand-in for the tree viewer: the main tree panel; it scrolls its own view with two scroll bars and the mouse wheel. */
package com.qualara.modelviewer.treeviewer.panel.external;

import com.qualara.modelviewer.treeviewer.core.external.ICoordinateMap;
import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.qualara.modelviewer.treeviewer.core.external.TreeDisplaySettings;
import com.qualara.modelviewer.treeviewer.core.external.TreeLayout;
import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.vis.processors.GraphicsProcessor;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Mouse presses, releases and clicks reach the listeners as ATVMouseEvent in tree coordinates (view
 * coordinates plus the view origin).
 */
class TreePanelRenderer extends ATreePanelRenderer implements AdjustmentListener
{
    private final TreeDisplaySettings mSettings;
    private final JScrollBar mHBar = new JScrollBar(JScrollBar.HORIZONTAL);
    private final JScrollBar mVBar = new JScrollBar(JScrollBar.VERTICAL);
    private final Point mOrigin = new Point();
    private ITreeStateInfo mState;
    private ITreeModel mModel;
    private TreeLayout mLayout;
    private int mViewW, mViewH;
    private boolean mAdjusting;

    TreePanelRenderer(Locale numericLocale)
    {
        mSettings = new TreeDisplaySettings(numericLocale);
        setLayout(null);
        for (JScrollBar bar : new JScrollBar[] { mHBar, mVBar })
        {
            bar.setFocusable(false);
            bar.setUnitIncrement(16);
            bar.addAdjustmentListener(this);
            add(bar);
        }
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    }

    public ITreeDisplaySettings getTreeDisplaySettings() { return mSettings; }

    public ITreeStateInfo getTreeStateInfo() { return mState; }

    public void setTreeStateInfo(ITreeStateInfo info) { mState = info; }

    public ITreeModel getTreeModel() { return mModel; }

    public void setTreeModel(ITreeModel model) { mModel = model; }

    private TreeLayout layout(int zoom)
    {
        return new TreeLayout(mModel, mState, mSettings, zoom);
    }

    public void redraw()
    {
        if (mModel == null || mState == null)
            return;
        mLayout = layout(mSettings.getZoomFactor());
        doLayout();
        repaint();
        // a new layout changes the view as a scroll does: the listeners hear of both
        fireScrolled();
    }

    /** Draws at zoom 100: the EMF clip and the EPS page are the unzoomed size, and EPS applies the zoom as its scale. */
    public void redraw(GraphicsProcessor processor)
    {
        layout(100).paint(processor.getGraphics2D(), true);
    }

    public BufferedImage getImage() { return layout(mSettings.getZoomFactor()).getImage(true); }

    public Dimension calculateTreeSize() { return layout(100).getSize(); }

    public ICoordinateMap getCoordinateMap()
    {
        if (mLayout == null)
            redraw();
        return mLayout;
    }

    public void ensureVisible(int nodeId, boolean center)
    {
        Rectangle r = mLayout == null ? null : mLayout.getNodeDisplaySettings(nodeId);
        if (r == null)
            return;
        if (center)
            setOrigin(r.x + (r.width - mViewW) / 2, r.y + (r.height - mViewH) / 2);
        else
            setOrigin(Math.min(Math.max(mOrigin.x, r.x + r.width - mViewW), r.x),
                    Math.min(Math.max(mOrigin.y, r.y + r.height - mViewH), r.y));
    }

    public Rectangle getViewRectangle() { return new Rectangle(mOrigin.x, mOrigin.y, mViewW, mViewH); }

    public void setViewPosition(Point p) { setOrigin(p.x, p.y); }

    public void addScrollListener(ChangeListener l) { listenerList.add(ChangeListener.class, l); }

    public void removeScrollListener(ChangeListener l) { listenerList.remove(ChangeListener.class, l); }

    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        if (!mAdjusting)
            setOrigin(mHBar.getValue(), mVBar.getValue());
    }

    private void setOrigin(int x, int y)
    {
        Dimension t = mLayout == null ? new Dimension() : mLayout.getSize();
        x = Math.max(0, Math.min(x, t.width - mViewW));
        y = Math.max(0, Math.min(y, t.height - mViewH));
        mAdjusting = true;
        mHBar.setValue(x);
        mVBar.setValue(y);
        mAdjusting = false;
        if (x == mOrigin.x && y == mOrigin.y)
            return;
        mOrigin.setLocation(x, y);
        repaint();
        fireScrolled();
    }

    private void fireScrolled()
    {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listenerList.getListeners(ChangeListener.class))
            l.stateChanged(e);
    }

    @Override
    public void doLayout()
    {
        // A frame laid out before it is packed gives no room; keep the last view rather than centre on an empty one.
        if (getWidth() <= 0 || getHeight() <= 0)
            return;
        Dimension t = mLayout == null ? new Dimension() : mLayout.getSize();
        int sb = mVBar.getPreferredSize().width;
        boolean h = false, v = false;
        for (int i = 0; i < 2; i++)
        {
            v = t.height > getHeight() - (h ? sb : 0);
            h = t.width > getWidth() - (v ? sb : 0);
        }
        mViewW = Math.max(0, getWidth() - (v ? sb : 0));
        mViewH = Math.max(0, getHeight() - (h ? sb : 0));
        mHBar.setVisible(h);
        mVBar.setVisible(v);
        mHBar.setBounds(0, mViewH, mViewW, sb);
        mVBar.setBounds(mViewW, 0, sb, mViewH);
        mAdjusting = true;
        mHBar.setValues(mOrigin.x, mViewW, 0, Math.max(t.width, mViewW));
        mVBar.setValues(mOrigin.y, mViewH, 0, Math.max(t.height, mViewH));
        mHBar.setBlockIncrement(Math.max(16, mViewW - 16));
        mVBar.setBlockIncrement(Math.max(16, mViewH - 16));
        mAdjusting = false;
        setOrigin(mOrigin.x, mOrigin.y);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setPaint(mSettings.getTreeBkndPaint());
        g2.fillRect(0, 0, getWidth(), getHeight());
        if (mLayout != null)
        {
            g2.clipRect(0, 0, mViewW, mViewH);
            g2.translate(-mOrigin.x, -mOrigin.y);
            mLayout.paint(g2, true);
        }
        g2.dispose();
    }

    @Override
    protected void processMouseEvent(MouseEvent e)
    {
        int id = e.getID();
        if (mLayout != null && (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED))
        {
            int x = e.getX() + mOrigin.x, y = e.getY() + mOrigin.y;
            int[] hit = mLayout.hit(x, y);
            e = new ATVMouseEvent(e, x, y, hit[0], hit[1]);
        }
        super.processMouseEvent(e);
    }

    @Override
    protected void processMouseWheelEvent(MouseWheelEvent e)
    {
        JScrollBar bar = e.isShiftDown() ? mHBar : mVBar;
        bar.setValue(bar.getValue() + e.getUnitsToScroll() * bar.getUnitIncrement());
    }
}

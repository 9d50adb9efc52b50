/* Stand-in for the tree viewer: the accessible tree map, one focusable button per visible node. */
package com.qualara.modelviewer.treeviewer.panel.external;

import com.qualara.modelviewer.treeviewer.core.external.ICoordinateMap;
import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.qualara.modelviewer.treeviewer.core.external.TreeLayout;
import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.tree.treemodel.ITreeNode;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

/** Buttons stand where the coordinate map puts the nodes, scaled into the panel. */
class AccessibleTreeMap extends AAccessibleTreeMapPanel
{
    private static final int MARGIN = 6;
    private final TreeMapDisplaySettings mDisplay = new TreeMapDisplaySettings();
    private final List<KeyListener> mKeyListeners = new ArrayList<KeyListener>();
    private final Map<Integer, JButton> mButtons = new LinkedHashMap<Integer, JButton>();
    private TreeLayout mLayout;
    private ITreeStateInfo mState;

    AccessibleTreeMap()
    {
        setLayout(null);
    }

    public TreeMapDisplaySettings getTreeMapDisplaySettings() { return mDisplay; }

    public void addKeyListenerToAllNodes(KeyListener l)
    {
        mKeyListeners.add(l);
        for (JButton b : mButtons.values())
            b.addKeyListener(l);
    }

    public void updateTree(ICoordinateMap map, ITreeModel model, ITreeStateInfo info, ITreeDisplaySettings settings)
    {
        mLayout = (TreeLayout) map;
        mState = info;
    }

    public void redraw()
    {
        removeAll();
        mButtons.clear();
        for (ITreeNode n : mLayout == null ? new ArrayList<ITreeNode>() : mLayout.getNodes())
        {
            JButton b = new JButton("Node " + n.getId());
            b.getAccessibleContext().setAccessibleName(mLayout.describe(n));
            b.setMargin(new Insets(0, 0, 0, 0));
            for (KeyListener l : mKeyListeners)
                b.addKeyListener(l);
            add(b);
            mButtons.put(n.getId(), b);
        }
        doLayout();
        repaint();
        JButton active = activeButton();
        if (active != null)
            active.requestFocusInWindow();
    }

    /** The panel hands the focus to the active node. */
    @Override
    public void requestFocus()
    {
        JButton active = activeButton();
        if (active != null)
            active.requestFocus();
        else
            super.requestFocus();
    }

    private JButton activeButton()
    {
        return mState == null ? null : mButtons.get(mState.getActiveNode());
    }

    private Rectangle place(int id)
    {
        Rectangle r = TreeLayout.fit(mLayout.getSize(), getWidth(), getHeight(), MARGIN)
                .createTransformedShape(mLayout.getNodeDisplaySettings(id)).getBounds();
        r.setSize(Math.max(20, r.width), Math.max(16, r.height));
        return r;
    }

    /** Also applies the colours and font, which the dialog sets after the panel is made. */
    @Override
    public void doLayout()
    {
        setBackground(mDisplay.getTreeBackgroundColor());
        for (Map.Entry<Integer, JButton> e : mButtons.entrySet())
        {
            JButton b = e.getValue();
            b.setFont(mDisplay.getFont());
            b.setBackground(mDisplay.getNodeBackgroundColor());
            b.setForeground(mDisplay.getForegroundColor());
            b.setBounds(place(e.getKey()));
        }
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        g.setColor(mDisplay.getForegroundColor());
        for (ITreeNode n : mLayout == null ? new ArrayList<ITreeNode>() : mLayout.getNodes())
        {
            if (n.getParent() != null && mButtons.containsKey(n.getId()))
            {
                Rectangle a = place(n.getParent().getId()), b = place(n.getId());
                g.drawLine((int) a.getCenterX(), (int) a.getCenterY(), (int) b.getCenterX(), (int) b.getCenterY());
            }
        }
    }
}

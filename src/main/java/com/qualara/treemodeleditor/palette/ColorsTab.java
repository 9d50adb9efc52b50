/*
 * Holds one color per list item in three parallel arrays (mAttrs, mColors, mChanged), indexed by
 * list position. refresh loads the renderer's settings into mColors with the listeners off. A well
 * click stores the well's color in every selected item and marks it changed, and apply writes only
 * the changed items back. notifyAttrChange reloads the items whose attribute bit the tool bar
 * changed. The one ColorWellPanel moves between tabs through reAcquireColorWells, and only the tab
 * whose holder contains it keeps the well listener. Subclasses bring their own items through
 * setItems and override readColor and writeColor.
 */
package com.qualara.treemodeleditor.palette;

import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.modelviewer.treeviewer.panel.external.ATreePanelRenderer;
import com.qualara.treemodeleditor.TreeEditor;
import com.qualara.treemodeleditor.TreeViewUtil;
import com.qualara.treemodeleditor.res.TreeResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Colors tab: a list of colored items (node and tree background) above the shared color wells.
 * A click on a well gives its color to the selected items; Apply writes the changed ones to the
 * renderer. The text and nodes tabs reuse this list with their own items.
 */
class ColorsTab extends JPanel implements ActionListener, ListSelectionListener
{
    /**
     * mGbc is shared with subclasses; TextTab uses it to put its font row at grid row 0, above the
     * list in row 1.
     */
    protected TreeEditor mEditor = null;
    protected ColorWellPanel mWells = null;
    protected GridBagConstraints mGbc = new GridBagConstraints();
    /**
     * True while this tab's listeners are registered; refresh and TextTab.notifyAttrChange save
     * it, switch listeners off, and restore them only if it was set.
     */
    protected boolean mListening = false;

    private JPanel mWellHolder = new JPanel(new BorderLayout());
    private DefaultListModel<String> mItems = new DefaultListModel<String>();
    private JList<String> mItemList = new JList<String>(mItems);
    /**
     * Attribute bit flags, one per item; getModFlags ORs the flags of changed items, and
     * notifyAttrChange matches them against the tool bar's flags.
     */
    private int[] mAttrs = new int[0];
    /**
     * A null entry means no plain color is known, for example when a paint is not a Color, and the
     * swatch then shows the label's background.
     */
    private Color[] mColors = new Color[0];
    /**
     * An item marked here is written by apply and stays marked until a reload or
     * setModifiedFlag(false) clears it.
     */
    private boolean[] mChanged = new boolean[0];
    private boolean mModified = false;

    ColorsTab(TreeEditor editor, ColorWellPanel wells)
    {
        this(editor, wells, new int[] {TreePalette.NODE_BKND_ATTR, TreePalette.TREE_BKND_ATTR},
             new String[] {TreeResUtil.getString("Node_Bknd_Label"), TreeResUtil.getString("Tree_Bknd_Label")});
        // Only the plain ColorsTab registers here; a subclass's listeners use controls that do not
        // exist yet while this constructor chain runs.
        addListeners();
    }

    /**
     * The subclasses add their listeners themselves once their own controls exist.
     */
    protected ColorsTab(TreeEditor editor, ColorWellPanel wells, int[] attrs, String[] labels)
    {
        mEditor = editor;
        mWells = wells;
        setLayout(new GridBagLayout());
        setItems(attrs, labels);

        mItemList.setVisibleRowCount(4);
        mItemList.setCellRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                                                          boolean isSelected, boolean hasFocus)
            {
                JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
                // The index check covers a list row past the end of mColors; a null color makes
                // the swatch paint the label's background.
                label.setIcon(new ColorWellPanel.Swatch(index < mColors.length ? mColors[index] : null));
                return label;
            }
        });

        Insets insets = new Insets(6, 6, 6, 6);
        TreeViewUtil.setGBCFillWeight(mGbc, GridBagConstraints.BOTH, 1.0, 1.0);
        TreeViewUtil.addUsingGBL(this, new JScrollPane(mItemList), mGbc, 0, 1, 1, 1, GridBagConstraints.CENTER, insets);
        TreeViewUtil.setGBCFillWeight(mGbc, GridBagConstraints.NONE, 0.0, 0.0);
        TreeViewUtil.addUsingGBL(this, mWellHolder, mGbc, 0, 2, 1, 1, GridBagConstraints.CENTER, insets);
    }

    /**
     * Replaces the items; the selection is kept where it still fits, else the first item is
     * selected.
     */
    protected void setItems(int[] attrs, String[] labels)
    {
        int[] selected = mItemList.getSelectedIndices();
        mAttrs = attrs;
        mColors = new Color[labels.length];
        mChanged = new boolean[labels.length];
        // The model is rebuilt only when the labels differ, and setSelectedIndices then drops old
        // indices past the new size. For example, a selection of {3} over two new labels becomes
        // empty, and item 0 is selected below.
        if (!Arrays.equals(labels, mItems.toArray()))
        {
            mItems.clear();
            for (int i = 0; i < labels.length; i++)
            {
                mItems.addElement(labels[i]);
            }
            mItemList.setSelectedIndices(selected);
        }
        if (mItemList.isSelectionEmpty() && labels.length > 0)
        {
            mItemList.setSelectedIndex(0);
        }
    }

    protected ITreeDisplaySettings getSettings()
    {
        ATreePanelRenderer renderer = mEditor.getModelRenderer();
        return (renderer == null) ? null : renderer.getTreeDisplaySettings();
    }

    protected Color readColor(ITreeDisplaySettings s, int item)
    {
        switch (mAttrs[item])
        {
            case TreePalette.NODE_BKND_ATTR:
                return ColorWellPanel.toColor(s.getNodeBkndPaint());
            case TreePalette.TREE_BKND_ATTR:
                return ColorWellPanel.toColor(s.getTreeBkndPaint());
            case TreePalette.NODE_TEXT_ATTR:
                return s.getInteriorNodeTextColor();
            default:
                // The default branch serves every other code, including the BRANCH_TEXT_ATTR that
                // TextTab uses, so branch text is read from and written to the exterior node text
                // color.
                return s.getExteriorNodeTextColor();
        }
    }

    protected void writeColor(ITreeDisplaySettings s, int item, Color c)
    {
        switch (mAttrs[item])
        {
            case TreePalette.NODE_BKND_ATTR:
                s.setNodeBkndPaint(c);
                break;
            case TreePalette.TREE_BKND_ATTR:
                s.setTreeBkndPaint(c);
                break;
            case TreePalette.NODE_TEXT_ATTR:
                s.setInteriorNodeTextColor(c);
                break;
            default:
                s.setExteriorNodeTextColor(c);
        }
    }

    /**
     * Reads the current settings into the controls; called with the listeners off.
     */
    protected void readSettings(ITreeDisplaySettings s)
    {
        for (int i = 0; i < mColors.length; i++)
        {
            mColors[i] = readColor(s, i);
            mChanged[i] = false;
        }
        mItemList.repaint();
    }

    /**
     * Reloads the attributes the tool bar changed; pending edits of other attributes stay.
     */
    void notifyAttrChange(int flags)
    {
        ITreeDisplaySettings s = getSettings();
        if (s == null)
        {
            return;
        }
        for (int i = 0; i < mColors.length; i++)
        {
            // An item is reloaded only when its bit is in flags, so a NODE_TEXT_ATTR change from
            // the tool bar leaves a pending tree background edit here untouched.
            if ((mAttrs[i] & flags) != 0)
            {
                mColors[i] = readColor(s, i);
                mChanged[i] = false;
            }
        }
        mModified = (getModFlags() != 0);
        mItemList.repaint();
        syncWells();
    }

    /**
     * For example, with items NODE_BKND_ATTR and TREE_BKND_ATTR where only item 1 was changed, the
     * result is TREE_BKND_ATTR.
     */
    int getModFlags()
    {
        int flags = 0;
        for (int i = 0; i < mChanged.length; i++)
        {
            if (mChanged[i])
            {
                flags |= mAttrs[i];
            }
        }
        return flags;
    }

    void apply()
    {
        ITreeDisplaySettings s = getSettings();
        if (s == null)
        {
            return;
        }
        for (int i = 0; i < mColors.length; i++)
        {
            if (mChanged[i])
            {
                writeColor(s, i, mColors[i]);
            }
        }
    }

    void refresh()
    {
        ITreeDisplaySettings s = getSettings();
        if (s == null)
        {
            return;
        }
        boolean listening = mListening;
        // Listeners are off while loading, so setting controls (for example TextTab's spinner,
        // which fires change events) is not taken as a user edit.
        removeListeners();
        readSettings(s);
        mModified = false;
        syncWells();
        if (listening)
        {
            addListeners();
        }
    }

    void setModifiedFlag(boolean modified)
    {
        mModified = modified;
        if (!modified)
        {
            Arrays.fill(mChanged, false);
        }
    }

    boolean isModified()
    {
        return mModified;
    }

    /**
     * Marks the tab modified and lets the palette's buttons show it.
     */
    protected void markModified()
    {
        mModified = true;
        TreePalette palette = mEditor.getTreePalette();
        if (palette != null)
        {
            palette.setModified(true);
        }
    }

    void reAcquireColorWells()
    {
        // Adding the panel here takes it out of whichever tab held it before, since a component
        // has only one parent.
        mWellHolder.add(mWells, BorderLayout.CENTER);
        mWells.setWellListener(this);
        syncWells();
        revalidate();
    }

    void addListeners()
    {
        if (!mListening)
        {
            mItemList.addListSelectionListener(this);
            mListening = true;
        }
        // The well listener goes only to the tab whose holder contains the shared wells, so a
        // hidden tab never takes well clicks.
        if (mWells.getParent() == mWellHolder)
        {
            mWells.setWellListener(this);
        }
    }

    void removeListeners()
    {
        mItemList.removeListSelectionListener(this);
        // The listener is cleared only if it is this tab's, so another tab that now holds the
        // wells keeps its own.
        if (mWells.getWellListener() == this)
        {
            mWells.setWellListener(null);
        }
        mListening = false;
    }

    /**
     * The wells show the color of the first selected item.
     */
    private void syncWells()
    {
        // getSelectedIndex gives the lowest selected index, or -1 when nothing is selected, and
        // then no well is selected.
        int i = mItemList.getSelectedIndex();
        if (mWells.getParent() == mWellHolder)
        {
            mWells.selectColor((i >= 0 && i < mColors.length) ? mColors[i] : null);
        }
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // Events sent while a selection drag is still adjusting are skipped, and the wells follow
        // once the selection settles.
        if (!e.getValueIsAdjusting())
        {
            syncWells();
        }
    }

    /**
     * A well was clicked: its color goes to the selected items.
     */
    public void actionPerformed(ActionEvent e)
    {
        // The source is the clicked well, or the well passed by ColorWellPanel.setWellColor, and
        // its background is the color. For example, with items 0 and 1 selected, both get the
        // color and both bits appear in getModFlags.
        Color c = ((Component)e.getSource()).getBackground();
        int[] selected = mItemList.getSelectedIndices();
        for (int i = 0; i < selected.length; i++)
        {
            mColors[selected[i]] = c;
            mChanged[selected[i]] = true;
        }
        if (selected.length > 0)
        {
            mItemList.repaint();
            markModified();
        }
    }
}

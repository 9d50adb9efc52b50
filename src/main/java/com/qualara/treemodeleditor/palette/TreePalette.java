/*
 * A dialog that edits tree display attributes on three tabs (colors, text, nodes) and sends the
 * edits to the editor when Apply is pressed. The tabs share one color well panel. Only the
 * selected tab has its listeners attached, and on each tab switch that tab takes over the wells
 * and refreshes if it holds no unapplied edits. Apply collects change flags from the colors and
 * text tabs, applies all three tabs, clears every modified flag and reports the combined flags to
 * the editor frame. Closing the window goes through the button panel's close or cancel action.
 */
package com.qualara.treemodeleditor.palette;

import com.qualara.treemodeleditor.TreeEditor;
import com.qualara.treemodeleditor.TreeMenuConstants;
import com.qualara.treemodeleditor.res.TreeResUtil;
import com.qualara.uitools.help.StatsHelp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tree model palette
 * It creates a tabbed pane containing 3 panels.
 * Mainly, it:
 *  - monitors the state of its contents and updates the button panel accordingly
 *  - invokes Apply and Close/Cancel
 */
public class TreePalette extends JDialog implements TreeMenuConstants, ActionListener, ChangeListener
{
    // attribute change flags
    public static final int NODE_TEXT_ATTR    = 1;
    /**
     * Each flag is a distinct power of two, so flags combine by OR into one mask; for example
     * NODE_TEXT_ATTR | FONT_SIZE_ATTR is 33.
     */
    public static final int BRANCH_TEXT_ATTR  = 2;
    public static final int NODE_BKND_ATTR    = 4;
    public static final int TREE_BKND_ATTR    = 8;
    public static final int FONT_FACE_ATTR    = 16;
    public static final int FONT_SIZE_ATTR    = 32;

    private JTabbedPane mTabbedPane = new JTabbedPane();
    private ButtonPanel mButtonPane = null;
    private ColorsTab   mColorsTab  = null;
    private TextTab     mTextTab    = null;
    private NodesTab    mNodesTab   = null;
    /**
     * This one panel is passed to all three tabs, so its swatches are shared and the active tab
     * must reacquire them.
     */
    private ColorWellPanel mColorWells = new ColorWellPanel();

    TreeEditor mEditor = null;

    /**
     * Construct the palette.
     *
     * @param editor the tree editor.
     * @exception HeadlessException
     */
    public TreePalette(TreeEditor editor) throws HeadlessException
    {
        super(editor.getFrame(), TreeResUtil.getString("Palette_Win_Title"));
        mEditor = editor;

        mButtonPane = new ButtonPanel(this);
        // Default swatches are set first, then the saved "swatchColors" preference is laid over
        // them.
        Color[] colorVector = mEditor.getDisplayData().getColorVector("swatchColors");
        mColorWells.setDefaultColorWell();
        mColorWells.applyColorPreferences(colorVector);

        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(mTabbedPane, BorderLayout.CENTER);
        cp.add(mButtonPane, BorderLayout.SOUTH);
        mButtonPane.setEnabled(true);
        setResizable(false);
        // Pressing Enter anywhere in the dialog fires the Apply button.
        getRootPane().setDefaultButton(mButtonPane.mApplyButton);

        // The window is not hidden directly; closing it runs the same close or cancel action as
        // the button, so the modified state and the frame's menu item stay in step.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                mButtonPane.onAction(mButtonPane.getCloseOrCancelId());
            }
        });

        mColorsTab = new ColorsTab(mEditor, mColorWells);
        mTabbedPane.addTab(TreeResUtil.getString("Colors_Tab_Title"), mColorsTab);

        mTextTab = new TextTab(mEditor, mColorWells);
        mTabbedPane.addTab(TreeResUtil.getString("Text_Tab_Title"), mTextTab);

        mNodesTab = new NodesTab(mEditor, mColorWells);
        mTabbedPane.addTab(TreeResUtil.getString("Nodes_Tab_Title"), mNodesTab);

        // The colors tab is the first tab and so is selected at start; it takes the wells here
        // because no tab-change event has run yet.
        mColorsTab.reAcquireColorWells();

        pack();
        setLocationRelativeTo(null);
        // The listener is registered last, so the selection change caused by adding the first tab
        // does not reach stateChanged.
        mTabbedPane.addChangeListener(this);
    }

    public void apply()
    {
        // Only the colors and text tabs report flags, and they are read before the tabs apply and
        // the modified flags are cleared; changes on the nodes tab are applied but add no flag.
        int doAttrFlags = mColorsTab.getModFlags() | mTextTab.getModFlags();
        mColorsTab.apply();
        mNodesTab.apply();
        mTextTab.apply();
        setModifiedFlag(false);

        // For example, a background change from the colors tab (4) and a size change from the text
        // tab (32) are sent as mask 36.
        mEditor.getFrame().notifyAttrChange(doAttrFlags, true);

        // Redraw unless the font face was changed
        if (0 == (doAttrFlags & FONT_FACE_ATTR))
        {
            mEditor.getModelRenderer().redraw();
            mEditor.setNeedsRerendering(true);
        }
    }

    public void notifyAttrChange(int whatAttr)
    {
        // Background bits (4, 8) go to the colors tab and text or font bits (1, 2, 16, 32) go to
        // the text tab; a mask with bits from both groups informs both tabs, and the nodes tab is
        // never told.
        if ((whatAttr & NODE_BKND_ATTR) != 0 || (whatAttr & TREE_BKND_ATTR) != 0)
        {
            mColorsTab.notifyAttrChange(whatAttr);
        }

        if ((whatAttr & NODE_TEXT_ATTR) != 0 || (whatAttr & BRANCH_TEXT_ATTR) != 0 ||
            (whatAttr & FONT_FACE_ATTR) != 0 || (whatAttr & FONT_SIZE_ATTR) != 0)
        {
            mTextTab.notifyAttrChange(whatAttr);
        }
    }

    /**
     * Update a color in the color swatch component.
     *
     * @param index to be updated.
     * @param c color to be used for the update.
     */
    public void updateColorWellColor(int index, Color c)
    {
        // The update goes to the frame's swatch component, not to this palette's own wells.
        mEditor.getFrame().updateColorWellColor(index, c);
    }

    public JToggleButton[] getColorWellButtons()
    {
        return mColorWells.getColorWellButtons();
    }

    //*****************************************
    // EVENT METHODS
    //*****************************************

    /**
     * Dispatch button actions to the various panels of the palette.
     *
     * @param e the action event.
     */
    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();

        // Commands are matched by string, and an unknown command is ignored.
        if(command.equals("Palette_Apply_Action"))
        {
            apply();
        }
        else if(command.equals("Palette_Close_Action") ||
                command.equals("Palette_Cancel_Action"))
        {
            // Close and Cancel both throw away the modified state without applying, hide the
            // dialog and uncheck the frame's palette menu item.
            setModifiedFlag(false);
            showPaletteWin(false);
            mEditor.getFrame().setPropWindowItemState(false);
        }
        else if(command.equals("Palette_Help_Action"))
        {
            // The colors topic is the default; the nodes tab maps to the chart help topic.
            String topic = "IDH_COLOR_PALETTE_HELP";
            Component c = mTabbedPane.getSelectedComponent();
            if (c == mTextTab)
            {
                topic = "IDH_TEXT_PALETTE_HELP";
            }
            else if (c == mNodesTab)
            {
                topic = "IDH_CHART_PALETTE_HELP";
            }
            StatsHelp.getStatsHelp().showHelp(StatsHelp.Book.BASE, topic);
        }
    }

    /**
     * Show the palette.
     */
    public void showPaletteWin(boolean show)
    {
        if (show)
        {
            // refresh(false) is used because the dialog is still hidden here, and refresh(true)
            // would return without updating anything.
            refresh(false);
            setModifiedFlag(false);
        }
        setVisible(show);
        if (show)
        {
            // Focus is requested after setVisible, once the tabbed pane is showing.
            mTabbedPane.requestFocus();
        }
    }

    /**
     * Refresh the panels.
     */
    public void refresh(boolean immediateUpdate)
    {
        // Immediate refresh requests are dropped while the dialog is hidden; the next
        // showPaletteWin(true) refreshes anyway.
        if (immediateUpdate && !isVisible())
        {
            return;
        }

        // Only the selected tab is refreshed; the others refresh when they are selected, and only
        // if they are unmodified.
        Component c = mTabbedPane.getSelectedComponent();
        if(c == mColorsTab)
            mColorsTab.refresh();
        else if(c == mTextTab)
            mTextTab.refresh();
        else if(c == mNodesTab)
            mNodesTab.refresh();
    }

    /**
     * Update the button panel's modified state.
     * @param modified true/false
     */
    protected void setModified(boolean modified)
    {
        mButtonPane.setModifiedState(modified);
    }

    /**
     * Set the modified flag.
     * @param modified true/false
     */
    protected void setModifiedFlag(boolean modified)
    {
        // All three tabs and the button panel are set together, so Apply's enabled state matches
        // the tabs.
        mColorsTab.setModifiedFlag(modified);
        mTextTab.setModifiedFlag(modified);
        mNodesTab.setModifiedFlag(modified);
        setModified(modified);
    }

    /**
     * Notification the tab select state changed.
     */
    public void stateChanged(ChangeEvent e)
    {
        Object source = e.getSource();
        if (source instanceof JTabbedPane)
        {
            JTabbedPane sp = (JTabbedPane)source;
            Component c = sp.getSelectedComponent();

            //Manage the 3 panels
            if(c == mColorsTab)
            {
                // The other tabs' listeners come off before the wells are reacquired, so wells
                // shared with hidden tabs do not update them; skipping refresh when the tab is
                // modified keeps its unapplied edits.
                mNodesTab.removeListeners();
                mTextTab.removeListeners();
                mColorsTab.reAcquireColorWells();
                if (!mColorsTab.isModified())
                {
                    mColorsTab.refresh();
                }
                mColorsTab.addListeners();
            }
            else if(c == mNodesTab)
            {
                mColorsTab.removeListeners();
                mTextTab.removeListeners();
                mNodesTab.reAcquireColorWells();
                if (!mNodesTab.isModified())
                {
                    mNodesTab.refresh();
                }
                mNodesTab.addListeners();
            }
            else if(c == mTextTab)
            {
                mNodesTab.removeListeners();
                mColorsTab.removeListeners();
                mTextTab.reAcquireColorWells();
                if (!mTextTab.isModified())
                {
                    mTextTab.refresh();
                }
                mTextTab.addListeners();
            }
            // The dialog is repacked because the tabs can differ in size and the user cannot
            // resize it.
            pack();
        }
    }
}

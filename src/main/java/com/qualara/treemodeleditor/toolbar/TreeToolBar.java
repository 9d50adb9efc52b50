/*
 * Writes edits straight to the renderer's ITreeDisplaySettings, not through the palette. The zoom
 * and font size boxes parse the typed or chosen text, check its range, store it, and then snap
 * back to the stored value, so rejected input reverts. The color buttons write a color picked from
 * a popup of well colors or from a chooser. Each change redraws the tree, marks the editor for
 * rerendering and, for palette attributes, reports the attribute flag to the frame. mUpdating
 * keeps the tool bar's own box updates from being read as edits. The well colors are copied in
 * setToolItemColors and kept current by updateColorWellColor.
 */
package com.qualara.treemodeleditor.toolbar;

import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.modelviewer.treeviewer.panel.external.ATreePanelRenderer;
import com.qualara.treemodeleditor.TreeEditor;
import com.qualara.treemodeleditor.actions.ActionMgr;
import com.qualara.treemodeleditor.display.TreeDisplay;
import com.qualara.treemodeleditor.palette.TreePalette;
import com.qualara.treemodeleditor.res.TreeResUtil;
import com.qualara.uitools.drop_menu_button.DropButtonDrawer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The format tool bar of the editor frame: toggle buttons for the view actions, a zoom box, a
 * font size box and drop-down colour buttons for the node text, the node fill and the tree
 * background. It is built before the tree is rendered, so everything that needs the renderer
 * waits for setToolbarState and setToolItemColors.
 */
public class TreeToolBar extends JToolBar implements ActionListener
{
    /** Action ids of the toggle buttons; null marks a separator. */
    private static final String[] TOGGLE_IDS = {
        "TreeMap_Menu_Item", "SummWin_Menu_Item", "PropWin_Menu_Item", null,
        "Top_Down_Menu_Item", "Left_To_Right_Menu_Item", "Right_To_Left_Menu_Item", null,
        "Table_Only_Menu_Item", "Chart_Only_Menu_Item", "Table_And_Chart_Menu_Item" };
    /**
     * The entries are parsed by parseNumber, which strips the "%".
     */
    private static final String[] ZOOMS = { "25%", "50%", "75%", "100%", "150%", "200%" };
    private static final String[] SIZES = { "8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28", "36" };

    private TreeEditor mEditor = null;
    /**
     * Keyed by action id, for setItemState and for swapping icons in showLargeButton.
     */
    private HashMap<String, JToggleButton> mToggles = new HashMap<String, JToggleButton>();
    private JComboBox<String> mZoomBox = new JComboBox<String>(ZOOMS);
    private JComboBox<String> mFontSizeBox = new JComboBox<String>(SIZES);
    private ColorButton mTextButton = null;
    private ColorButton mNodeButton = null;
    private ColorButton mFillButton = null;
    /** Colours of the palette's colour wells, offered by the colour buttons' popups. */
    private Color[] mWellColors = new Color[0];
    /** Set while the boxes are filled from the settings, so their listeners ignore the change. */
    private boolean mUpdating = false;
    /**
     * Read by ColorButton.getPreferredSize to choose a 20 or 28 pixel face.
     */
    private boolean mLarge = false;

    public TreeToolBar(TreeEditor editor)
    {
        super(TreeResUtil.getString("Toolbar_Menu_Item"));
        mEditor = editor;
        setUI(new MultiDockToolBarUI());
        setRollover(true);

        ActionMgr actionMgr = editor.getActionMgr();
        // group is null until the first separator, so the first three buttons stay independent;
        // each separator then starts a new exclusive group.
        ButtonGroup group = null;
        for (int i = 0; i < TOGGLE_IDS.length; i++)
        {
            String id = TOGGLE_IDS[i];
            if (id == null)
            {
                addSeparator();
                group = new ButtonGroup();
                continue;
            }
            try
            {
                // If getAction throws, the stack trace is printed and only this button is skipped;
                // the loop goes on.
                JToggleButton button = new JToggleButton(actionMgr.getAction(id));
                button.setHideActionText(true);
                // the menu items carry the mnemonics; here they would clash with the menus' own
                button.setMnemonic(0);
                button.setFocusable(false);
                button.setMargin(new Insets(1, 1, 1, 1));
                // the orientation and node-contents buttons are each one exclusive choice
                if (group != null)
                    group.add(button);
                mToggles.put(id, button);
                add(button);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        addSeparator();

        String sample = TreeResUtil.getString("Toolbar_Sample_Char");
        FillButtonDrawer fillDrawer = new FillButtonDrawer();
        // The sample text is bold at 60% of the face height, centered, with its baseline at two
        // thirds. A fill strip covers the bottom quarter plus 3 pixels: for a height of 20, the
        // font is 12, the baseline is at y + 13 and the strip starts at y + 15 with a height of 8.
        DropButtonDrawer textDrawer = (g, r, fill) ->
        {
            g.setColor(Color.black);
            g.setFont(getFont().deriveFont(Font.BOLD, r.height * 0.6f));
            g.drawString(sample, r.x + (r.width - g.getFontMetrics().stringWidth(sample)) / 2, r.y + r.height * 2 / 3);
            fillDrawer.drawButtonFace(g, new Rectangle(r.x, r.y + r.height * 3 / 4, r.width, r.height / 4 + 3), fill);
        };
        // The id only supplies the tooltip; the attribute decides which setting the button writes.
        mTextButton = new ColorButton("Toolbar_Sample_Char", textDrawer, TreePalette.NODE_TEXT_ATTR);
        mNodeButton = new ColorButton("Toolbar_Format_Node_Color", new NodeButtonDrawer(), TreePalette.NODE_BKND_ATTR);
        mFillButton = new ColorButton("Toolbar_Format_Fill_Color", fillDrawer, TreePalette.TREE_BKND_ATTR);

        // The prototype values size the boxes: "88" for two digits, "1000%" for the widest zoom
        // that is accepted.
        setupBox(mFontSizeBox, "ToolBar_Format_Font_Size", "88");
        add(mFontSizeBox);
        add(mTextButton);
        add(mNodeButton);
        add(mFillButton);
        addSeparator();
        setupBox(mZoomBox, "ToolBar_Format_Zoom_Factor", "1000%");
        add(mZoomBox);
        // This gives the toggles their small icons; the actions' text stays hidden.
        showLargeButton(false);
    }

    private void setupBox(JComboBox<String> box, String id, String prototype)
    {
        box.setEditable(true);
        // the editor's default 9 columns would make the box as wide as the prototype never asks
        ((JTextField) box.getEditor().getEditorComponent()).setColumns(1);
        box.setPrototypeDisplayValue(prototype);
        box.setToolTipText(TreeResUtil.getTooltip(id));
        // Capping the maximum at the preferred size keeps the tool bar's layout from stretching
        // the box.
        box.setMaximumSize(box.getPreferredSize());
        box.addActionListener(this);
    }

    public void setupFormatToolbar(JPanel north)
    {
        north.add(this);
    }

    public void setItemState(String actionId, boolean selected)
    {
        // Ids with no button are ignored.
        JToggleButton button = mToggles.get(actionId);
        if (button != null)
            button.setSelected(selected);
    }

    public void setToolbarState(TreeDisplay display)
    {
        setZoomValue(display.getZoomFactor());
        setToolItemColors();
    }

    /** Brings the colour buttons and the font size box up to the renderer's settings. */
    public void setToolItemColors()
    {
        // The settings are null until a tree is rendered, and then nothing is changed.
        ITreeDisplaySettings settings = getSettings();
        if (settings == null)
            return;

        mTextButton.setColor(settings.getInteriorNodeTextColor());
        mNodeButton.setColor(settings.getNodeBkndPaint());
        mFillButton.setColor(settings.getTreeBkndPaint());
        // setSelectedItem fires an action event; without the flag, actionPerformed would handle it
        // and call this method again.
        mUpdating = true;
        mFontSizeBox.setSelectedItem(Integer.toString(settings.getFont().getSize()));
        mUpdating = false;

        TreePalette palette = mEditor.getTreePalette();
        if (palette != null)
        {
            // This is a snapshot of the wells' backgrounds; later changes reach it through
            // updateColorWellColor.
            JToggleButton[] wells = palette.getColorWellButtons();
            mWellColors = new Color[wells.length];
            for (int i = 0; i < wells.length; i++)
                mWellColors[i] = wells[i].getBackground();
        }
    }

    public void setZoomValue(int percent)
    {
        mUpdating = true;
        // The text matches the ZOOMS format, so 150 selects "150%", and a value such as 120 shows
        // as text in the editable box.
        mZoomBox.setSelectedItem(percent + "%");
        mUpdating = false;
    }

    /** After the palette applied: TreePalette.apply leaves the redraw for a new font face to this notification. */
    public void notifyAttrChange(int flags)
    {
        setToolItemColors();
        if ((flags & TreePalette.FONT_FACE_ATTR) != 0)
        {
            mEditor.getModelRenderer().redraw();
            mEditor.setNeedsRerendering(true);
        }
    }

    public void updateColorWellColor(int index, Color color)
    {
        // An out-of-range index is ignored, for example while no palette has supplied well colors
        // yet.
        if (index >= 0 && index < mWellColors.length)
            mWellColors[index] = color;
    }

    public void showLargeButton(boolean large)
    {
        mLarge = large;
        for (String id : mToggles.keySet())
        {
            // An id with no image gets no icon.
            URL url = large ? TreeResUtil.getLargeImageURL(id) : TreeResUtil.getImageURL(id);
            mToggles.get(id).setIcon(url != null ? new ImageIcon(url) : null);
        }
        // Revalidating the parent too lets the surrounding panel lay out the new button sizes,
        // including the color buttons, whose size follows mLarge.
        revalidate();
        if (getParent() != null)
            getParent().validate();
        repaint();
    }

    /** A value chosen or typed in the zoom or the font size box. */
    public void actionPerformed(ActionEvent e)
    {
        ITreeDisplaySettings settings = getSettings();
        // Events fired by the tool bar's own updates, or before a tree exists, are ignored.
        if (mUpdating || settings == null)
            return;

        if (e.getSource() == mZoomBox)
        {
            // For example, "150%" and " 150 " both give 150, while "abc" gives -1 and fails the
            // range check.
            int zoom = parseNumber(mZoomBox.getSelectedItem());
            // Zoom must be 2 to 1000 and differ from the current value, so reselecting the same
            // zoom does not redraw.
            if (zoom >= 2 && zoom <= 1000 && zoom != settings.getZoomFactor())
            {
                settings.setZoomFactor(zoom);
                mEditor.getFrame().setZoomState(this, zoom);
                // Passing 0 redraws without notifying the palette, since zoom is not a palette
                // attribute.
                changed(0);
            }
            // The box is reset to the stored zoom, so rejected input such as "5000%" reverts to
            // the current value.
            setZoomValue(settings.getZoomFactor());
        }
        else if (e.getSource() == mFontSizeBox)
        {
            int size = parseNumber(mFontSizeBox.getSelectedItem());
            Font font = settings.getFont();
            // The size must be 1 to 200 and differ from the current size.
            if (size >= 1 && size <= 200 && size != font.getSize())
            {
                // deriveFont with a float changes only the size and keeps the family and style;
                // the legend font is set to the same font.
                font = font.deriveFont((float) size);
                settings.setFont(font);
                settings.setLegendFont(font);
                changed(TreePalette.FONT_SIZE_ATTR);
            }
            // Re-reads the box from the settings, so rejected input reverts to the real size.
            setToolItemColors();
        }
    }

    private ITreeDisplaySettings getSettings()
    {
        ATreePanelRenderer renderer = mEditor.getModelRenderer();
        return (renderer != null) ? renderer.getTreeDisplaySettings() : null;
    }

    /** Redraws the tree and tells the palette which attributes the tool bar changed. */
    private void changed(int attrFlags)
    {
        mEditor.getModelRenderer().redraw();
        mEditor.setNeedsRerendering(true);
        // The palette is notified only for nonzero flags and only when one exists.
        if (attrFlags != 0 && mEditor.getTreePalette() != null)
            mEditor.getFrame().notifyAttrChange(attrFlags, false);
    }

    private static int parseNumber(Object item)
    {
        try
        {
            // The "%" is removed and spaces are trimmed before parsing; any text that is not an
            // integer gives -1.
            return Integer.parseInt(String.valueOf(item).replace("%", "").trim());
        }
        catch (NumberFormatException ex)
        {
            return -1;
        }
    }

    /**
     * Drop-down colour button: its face is painted by a DropButtonDrawer in the current colour,
     * and a press opens a popup of the colour wells' colours and a colour chooser.
     */
    private class ColorButton extends JButton implements ActionListener
    {
        private DropButtonDrawer mDrawer = null;
        private int mAttr = 0;
        /**
         * The face stays white until setColor receives a color.
         */
        private Paint mColor = Color.white;

        ColorButton(String id, DropButtonDrawer drawer, int attr)
        {
            mDrawer = drawer;
            mAttr = attr;
            setToolTipText(TreeResUtil.getTooltip(id));
            setFocusable(false);
            addActionListener(this);
        }

        void setColor(Paint color)
        {
            // A null color keeps the previous one, while still repainting.
            if (color != null)
                mColor = color;
            repaint();
        }

        public Dimension getPreferredSize()
        {
            if (isPreferredSizeSet())
                return super.getPreferredSize();
            // The extra width holds the drop-down arrow: a small face gives 32 by 24, a large one
            // 40 by 32.
            int face = mLarge ? 28 : 20;
            return new Dimension(face + 12, face + 4);
        }

        public Dimension getMaximumSize()
        {
            return getPreferredSize();
        }

        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            // The face is a square of side height minus 4 at (2, 2), so it fills the button's
            // height with a 2 pixel margin.
            int face = getHeight() - 4;
            mDrawer.drawButtonFace(g, new Rectangle(2, 2, face, face), mColor);
            // the drop-down arrow
            int x = getWidth() - 9;
            int y = getHeight() / 2 - 1;
            g.setColor(isEnabled() ? Color.black : Color.gray);
            // A downward triangle 5 pixels wide and 3 high; for a width of 32 it starts at x = 23.
            g.fillPolygon(new int[] { x, x + 5, x + 2 }, new int[] { y, y, y + 3 }, 3);
        }

        public void actionPerformed(ActionEvent e)
        {
            // No popup is shown before a tree is rendered.
            if (getSettings() == null)
                return;

            JPopupMenu popup = new JPopupMenu();
            // Eight columns with as many rows as needed, for example 3 rows for 24 well colors.
            JPanel wells = new JPanel(new GridLayout(0, 8, 2, 2));
            wells.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            for (Color well : mWellColors)
            {
                JButton wellButton = new JButton();
                wellButton.setBackground(well);
                wellButton.setPreferredSize(new Dimension(16, 16));
                wellButton.setBorder(BorderFactory.createLineBorder(Color.gray));
                // The popup closes before the color is applied.
                wellButton.addActionListener(ev ->
                {
                    popup.setVisible(false);
                    apply(well);
                });
                wells.add(wellButton);
            }
            popup.add(wells);
            JMenuItem more = new JMenuItem(TreeResUtil.getString("Toolbar_More_Colors"));
            more.addActionListener(ev ->
            {
                // A paint that is not a plain Color makes the chooser start at white.
                Color initial = (mColor instanceof Color) ? (Color) mColor : Color.white;
                Color chosen = JColorChooser.showDialog(TreeToolBar.this, getToolTipText(), initial);
                if (chosen != null)
                    apply(chosen);
            });
            popup.add(more);
            // The popup opens just below the button.
            popup.show(this, 0, getHeight());
        }

        /** Sets the colour on the renderer's settings attribute this button stands for. */
        void apply(Color color)
        {
            ITreeDisplaySettings settings = getSettings();
            // Any attribute other than node text or node background writes the tree background.
            if (mAttr == TreePalette.NODE_TEXT_ATTR)
                settings.setInteriorNodeTextColor(color);
            else if (mAttr == TreePalette.NODE_BKND_ATTR)
                settings.setNodeBkndPaint(color);
            else
                settings.setTreeBkndPaint(color);
            setColor(color);
            // Passing the button's attribute lets the palette reload that item.
            changed(mAttr);
        }
    }
}

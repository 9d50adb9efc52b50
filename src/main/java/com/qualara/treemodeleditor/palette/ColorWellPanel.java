package com.qualara.treemodeleditor.palette;

import com.qualara.treemodeleditor.AccessibilityUtil;
import com.qualara.treemodeleditor.TreeViewUtil;
import com.qualara.treemodeleditor.res.TreeResUtil;
import com.qualara.treemodeleditor.toolbar.FillButtonDrawer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * The color wells shared by the palette tabs. The panel sits in the current tab only; the tab that
 * holds it receives the well clicks. Well 0 is transparent, wells 1 and 2 are black and white;
 * these three are fixed and are not saved. The other wells can be changed with a double-click and
 * are saved as the swatch colors.
 */
class ColorWellPanel extends JPanel implements ActionListener
{
    static final int FIXED_WELLS = 3;

    /**
     * ARGB values with alpha in the top byte. Entry 0 has alpha 0, which makes well 0 transparent.
     * The 24 entries fill 3 rows of 8.
     */
    private static final int[] DEFAULT_COLORS =
    {
        0x00FFFFFF, 0xFF000000, 0xFFFFFFFF,
        0xFFFF0000, 0xFFFF8000, 0xFFFFFF00, 0xFF00C000, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF,
        0xFF800000, 0xFF808000, 0xFF008000, 0xFF008080, 0xFF000080, 0xFF800080, 0xFF808080,
        0xFFC0C0C0, 0xFFEAD5F7, 0xFFD5E8F7, 0xFFDEF4F5, 0xFFEAFFEA, 0xFFFEFDDA, 0xFFF2F2F2
    };

    private JToggleButton[] mWells = new JToggleButton[DEFAULT_COLORS.length];
    private WindowsButtonGroup mGroup = new WindowsButtonGroup();
    private ActionListener mListener = null;

    ColorWellPanel()
    {
        // Three rows; the column count follows from the number of wells.
        super(new GridLayout(3, DEFAULT_COLORS.length / 3, 2, 2));
        // One shared face with no color, so each well paints its own background.
        Icon face = new Swatch(null);
        for (int i = 0; i < mWells.length; i++)
        {
            final int index = i;
            JToggleButton well = new JToggleButton(face);
            well.setMargin(new Insets(1, 1, 1, 1));
            // The face paints the background itself; an opaque fill would smear transparent wells.
            well.setOpaque(false);
            well.addActionListener(this);
            // The fixed wells get no double-click handler and cannot be recolored here.
            if (i >= FIXED_WELLS)
            {
                well.addMouseListener(new MouseAdapter()
                {
                    public void mouseClicked(MouseEvent e)
                    {
                        // The first click of a double-click already fires the action. The tab gets
                        // the old color before the chooser opens.
                        if (e.getClickCount() == 2)
                        {
                            chooseColor(index);
                        }
                    }
                });
            }
            mWells[i] = well;
            mGroup.add(well);
            add(well);
        }
    }

    void setDefaultColorWell()
    {
        for (int i = 0; i < mWells.length; i++)
        {
            // The alpha flag keeps the top byte. Without it, well 0 would become opaque white.
            setBackground(i, new Color(DEFAULT_COLORS[i], true));
        }
    }

    /**
     * Puts saved swatch colors back: colors[k] goes to well k + FIXED_WELLS.
     */
    void applyColorPreferences(Color[] colors)
    {
        // Saved colors beyond the last well are ignored, and null entries keep the well's color.
        // With 21 saved colors, wells 3 to 23 are set.
        for (int k = 0; k < colors.length && k + FIXED_WELLS < mWells.length; k++)
        {
            if (colors[k] != null)
            {
                setBackground(k + FIXED_WELLS, colors[k]);
            }
        }
    }

    JToggleButton[] getColorWellButtons()
    {
        // Returns the live array.
        return mWells;
    }

    /**
     * The tab that currently holds the wells; it gets an action event for each well click.
     */
    void setWellListener(ActionListener listener)
    {
        mListener = listener;
    }

    ActionListener getWellListener()
    {
        return mListener;
    }

    /**
     * Selects the first well showing the color, or none.
     */
    void selectColor(Color c)
    {
        // Cleared first, so a null color or a color no well shows leaves nothing selected.
        mGroup.clearSelection();
        for (int i = 0; c != null && i < mWells.length; i++)
        {
            // getRGB includes alpha, so transparent well 0 never matches opaque white.
            if (mWells[i].getBackground().getRGB() == c.getRGB())
            {
                mGroup.setIndexSelected(i);
                break;
            }
        }
    }

    /**
     * Changes a well's color, tells the tool bar through the palette, and hands the new color to
     * the current tab as a click on the well.
     */
    void setWellColor(int index, Color c)
    {
        setBackground(index, c);
        // When the panel is not inside a palette, the tool bar is not told.
        TreePalette palette = (TreePalette)SwingUtilities.getAncestorOfClass(TreePalette.class, this);
        if (palette != null)
        {
            palette.updateColorWellColor(index, c);
        }
        // The synthetic event's source is the well, since listeners read the color from the
        // source's background.
        mWells[index].setSelected(true);
        actionPerformed(new ActionEvent(mWells[index], ActionEvent.ACTION_PERFORMED, null));
    }

    public void actionPerformed(ActionEvent e)
    {
        if (mListener != null)
        {
            mListener.actionPerformed(e);
        }
    }

    private void chooseColor(int index)
    {
        Color c = JColorChooser.showDialog(this, TreeResUtil.getString("Custom_Color_Title"),
                                           mWells[index].getBackground());
        // showDialog returns null on cancel, which leaves the well unchanged.
        if (c != null)
        {
            setWellColor(index, c);
        }
    }

    private void setBackground(int index, Color c)
    {
        mWells[index].setBackground(c);
        // Keeps the accessible text in step with the color.
        AccessibilityUtil.setAccessibleText(mWells[index], TreeViewUtil.getColorValue(c));
        mWells[index].repaint();
    }

    static Color toColor(Paint p)
    {
        // Any Paint that is not a plain Color yields null, which selects no well.
        return (p instanceof Color) ? (Color)p : null;
    }

    /**
     * A small color square drawn like the tool bar's fill button; a null color paints the
     * component's background.
     */
    static class Swatch implements Icon
    {
        private Color mColor;

        Swatch(Color c)
        {
            mColor = c;
        }

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            // A null color falls back to the component's background, which is how each well shows
            // its own color.
            Color color = (mColor != null) ? mColor : c.getBackground();
            if (color != null)
            {
                // The face is 16 by 16, matching the icon size.
                new FillButtonDrawer().drawButtonFace(g, new Rectangle(x - 1, y, 16, 16), color);
            }
            g.setColor(Color.gray);
            g.drawRect(x + 2, y + 2, 11, 11);
        }

        public int getIconWidth()
        {
            return 16;
        }

        public int getIconHeight()
        {
            return 16;
        }
    }
}

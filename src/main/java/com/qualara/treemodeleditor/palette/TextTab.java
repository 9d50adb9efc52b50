/*
 * Adds a font row (face box and size spinner) above the color list used for node text and branch
 * text. Font edits are tracked as FONT_FACE_ATTR and FONT_SIZE_ATTR bits in mFontFlags, alongside
 * the inherited changed marks. apply builds one font from the pending face and size and sets it as
 * both the tree font and the legend font. Reloads for tool bar changes touch only the font
 * controls and the colors whose bits changed.
 */
package com.qualara.treemodeleditor.palette;

import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.treemodeleditor.AccessibilityUtil;
import com.qualara.treemodeleditor.TreeEditor;
import com.qualara.treemodeleditor.TreeViewUtil;
import com.qualara.treemodeleditor.res.TreeResUtil;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Text tab: font face and size, and the node text and branch text colors.
 */
class TextTab extends ColorsTab implements ChangeListener
{
    /**
     * The face list starts from the font families installed on this machine.
     */
    private DefaultComboBoxModel<String> mFaces = new DefaultComboBoxModel<String>(
        GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    private JComboBox<String> mFaceBox = new JComboBox<String>(mFaces);
    /**
     * Default 10, range 4 to 72, step 1.
     */
    private JSpinner mSizeSpinner = new JSpinner(new SpinnerNumberModel(10, 4, 72, 1));
    /**
     * Pending font edits as a union of FONT_FACE_ATTR and FONT_SIZE_ATTR, cleared by readSettings
     * and by setModifiedFlag(false).
     */
    private int mFontFlags = 0;

    TextTab(TreeEditor editor, ColorWellPanel wells)
    {
        super(editor, wells, new int[] {TreePalette.NODE_TEXT_ATTR, TreePalette.BRANCH_TEXT_ATTR},
              new String[] {TreeResUtil.getString("Node_Text_Label"), TreeResUtil.getString("Branch_Text_Label")});

        JPanel fontPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        Insets insets = new Insets(0, 0, 0, 6);
        JLabel faceLabel = new JLabel(TreeResUtil.getString("Font_Face_Label"));
        JLabel sizeLabel = new JLabel(TreeResUtil.getString("Font_Size_Label"));
        AccessibilityUtil.makeComponentAccessible(mFaceBox, faceLabel, "Font_Face_Label");
        AccessibilityUtil.makeSpinnerAccessible(mSizeSpinner, sizeLabel, "Font_Size_Label");
        TreeViewUtil.addUsingGBL(fontPanel, faceLabel, gbc, 0, 0, 1, 1, GridBagConstraints.WEST, insets);
        TreeViewUtil.addUsingGBL(fontPanel, mFaceBox, gbc, 1, 0, 1, 1, GridBagConstraints.WEST, insets);
        TreeViewUtil.addUsingGBL(fontPanel, sizeLabel, gbc, 2, 0, 1, 1, GridBagConstraints.WEST, insets);
        TreeViewUtil.addUsingGBL(fontPanel, mSizeSpinner, gbc, 3, 0, 1, 1, GridBagConstraints.WEST, null);
        TreeViewUtil.addUsingGBL(this, fontPanel, mGbc, 0, 0, 1, 1, GridBagConstraints.WEST, new Insets(6, 6, 0, 6));
        // Registered last, because addListeners uses mFaceBox and mSizeSpinner, which are set only
        // after the superclass constructor returns.
        addListeners();
    }

    protected void readSettings(ITreeDisplaySettings s)
    {
        super.readSettings(s);
        Font font = s.getFont();
        if (font != null)
        {
            // A non-editable combo box ignores setSelectedItem for a value it does not list, so a
            // family that is missing here is first inserted at the top.
            if (mFaces.getIndexOf(font.getFamily()) < 0)
            {
                mFaces.insertElementAt(font.getFamily(), 0);
            }
            mFaceBox.setSelectedItem(font.getFamily());
            mSizeSpinner.setValue(Integer.valueOf(font.getSize()));
        }
        mFontFlags = 0;
    }

    void notifyAttrChange(int flags)
    {
        super.notifyAttrChange(flags);
        ITreeDisplaySettings s = getSettings();
        int fontFlags = TreePalette.FONT_FACE_ATTR | TreePalette.FONT_SIZE_ATTR;
        if (s != null && (flags & fontFlags) != 0)
        {
            // Pending color edits survive; only the font controls are reloaded.
            int pending = mFontFlags & ~flags;
            boolean listening = mListening;
            removeListeners();
            Font font = s.getFont();
            mFaceBox.setSelectedItem(font.getFamily());
            mSizeSpinner.setValue(Integer.valueOf(font.getSize()));
            mFontFlags = pending;
            if (listening)
            {
                addListeners();
            }
            // This runs after the listeners are restored; with false it also clears every changed
            // mark and mFontFlags.
            setModifiedFlag(getModFlags() != 0);
        }
    }

    int getModFlags()
    {
        return super.getModFlags() | mFontFlags;
    }

    void apply()
    {
        super.apply();
        ITreeDisplaySettings s = getSettings();
        if (s == null || mFontFlags == 0)
        {
            return;
        }
        Font font = s.getFont();
        if ((mFontFlags & TreePalette.FONT_FACE_ATTR) != 0)
        {
            // The new face keeps the current font's style and size; the size step that follows, if
            // pending, applies the spinner value to the new face.
            font = new Font((String)mFaceBox.getSelectedItem(), font.getStyle(), font.getSize());
        }
        if ((mFontFlags & TreePalette.FONT_SIZE_ATTR) != 0)
        {
            font = font.deriveFont(((Number)mSizeSpinner.getValue()).floatValue());
        }
        s.setFont(font);
        s.setLegendFont(font);
    }

    void setModifiedFlag(boolean modified)
    {
        super.setModifiedFlag(modified);
        if (!modified)
        {
            mFontFlags = 0;
        }
    }

    void addListeners()
    {
        // The check comes before super.addListeners sets mListening, so the font controls are
        // never registered twice.
        if (!mListening)
        {
            mFaceBox.addActionListener(this);
            mSizeSpinner.addChangeListener(this);
        }
        super.addListeners();
    }

    void removeListeners()
    {
        mFaceBox.removeActionListener(this);
        mSizeSpinner.removeChangeListener(this);
        super.removeListeners();
    }

    public void actionPerformed(ActionEvent e)
    {
        // The face box's action events and the well clicks share this method, and only events from
        // the face box count as font edits.
        if (e.getSource() == mFaceBox)
        {
            mFontFlags |= TreePalette.FONT_FACE_ATTR;
            markModified();
        }
        else
        {
            super.actionPerformed(e);
        }
    }

    public void stateChanged(ChangeEvent e)
    {
        // Every spinner change, typed or stepped, marks the size as pending.
        mFontFlags |= TreePalette.FONT_SIZE_ATTR;
        markModified();
    }
}

/*
 * Each test opens an editor on the sample display data, shows its properties window and works the
 * window's tabs, list, wells and buttons on the Swing event thread. It then reads the renderer's
 * display settings to check the result. show() sets mEditor, mPalette and mButtons, so every test
 * calls it before any other helper. Each editor that open() creates is kept in mEditors so that
 * tearDown closes all of them, including the second editor that the swatch test reopens from saved
 * bytes.
 */
package com.qualara.treemodeleditor.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.treemodeleditor.EditorFixture;
import com.qualara.treemodeleditor.TreeEditor;
import com.qualara.treemodeleditor.res.TreeResUtil;

import java.awt.Color;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The properties window as the editor builds it: each tab's edits reach the renderer on Apply
 * and not on Cancel, and the swatch wells survive the display data.
 */
public class TreePaletteTest
{
    /**
     * Holds every editor that open() creates, while mEditor holds only the one that show() opens.
     */
    private final List<TreeEditor> mEditors = new ArrayList<TreeEditor>();
    private TreeEditor mEditor;
    private TreePalette mPalette;
    private ButtonPanel mButtons;

    private TreeEditor open(byte[] display) throws Exception
    {
        mEditors.add(EditorFixture.open(null, display));
        // The editor just added is the last element, so it is the one returned.
        return mEditors.get(mEditors.size() - 1);
    }

    /** Opens the sample with its display data and shows the properties window. */
    private void show() throws Exception
    {
        mEditor = open(Files.readAllBytes(Paths.get(EditorFixture.DISPLAY_DATA)));
        mPalette = mEditor.getTreePalette();
        mButtons = find(mPalette, ButtonPanel.class);
        // This runs through invokeAndWait so the window is up before the test touches it; since
        // the call toggles, it is called again only after Close has hidden the window, which
        // reopens it.
        SwingUtilities.invokeAndWait(() -> mEditor.togglePropertiesWindow());
    }

    private ITreeDisplaySettings settings()
    {
        // This is fetched on each call rather than held in a field, so every assertion reads the
        // renderer's settings as they stand after Apply or Close.
        return mEditor.getModelRenderer().getTreeDisplaySettings();
    }

    /** Selects a tab and returns it. */
    private Container tab(int index) throws Exception
    {
        JTabbedPane tabs = find(mPalette, JTabbedPane.class);
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(index));
        // The returned container is the selected tab's content, which pick() and find() then
        // search.
        return (Container)tabs.getComponentAt(index);
    }

    /** Selects an item of the tab's list and clicks a well, as the user does. */
    private Color pick(Container tab, int item, int well) throws Exception
    {
        JToggleButton w = mPalette.getColorWellButtons()[well];
        // The list item is selected before the well is clicked, inside one event-thread task, so
        // the click applies to that item; the well's background is then returned as the picked
        // colour.
        SwingUtilities.invokeAndWait(() ->
        {
            find(tab, JList.class).setSelectedIndex(item);
            w.doClick();
        });
        return w.getBackground();
    }

    private void click(JButton b) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> b.doClick());
    }

    private JButton closeButton()
    {
        // The second child of the button panel reads Close with nothing pending and Cancel after
        // an edit, as colorsTabAppliesTreeBackgroundOnly asserts.
        return (JButton)mButtons.getComponent(1);
    }

    private static <T> T find(Container c, Class<T> type)
    {
        // This takes the first match; get(0) throws IndexOutOfBoundsException when the container
        // holds no component of that type.
        return EditorFixture.find(c, type).get(0);
    }

    @After
    public void tearDown() throws Exception
    {
        for (TreeEditor e : mEditors)
            EditorFixture.close(e); // with the properties window it owns
    }

    @Test
    public void colorsTabAppliesTreeBackgroundOnly() throws Exception
    {
        show();
        // The node background is captured first so the test can show that Apply left it unchanged.
        Color node = (Color)settings().getNodeBkndPaint();
        assertEquals(TreeResUtil.getString("Palette_Close_Action"), closeButton().getText());

        // This picks list item 1 of tab 0 with well 3.
        Color c = pick(tab(0), 1, 3);
        assertEquals(TreeResUtil.getString("Palette_Cancel_Action"), closeButton().getText());
        // Until Apply is clicked, the pick is not in the renderer.
        assertNotEquals(c, settings().getTreeBkndPaint());

        click(mButtons.mApplyButton);
        assertEquals(c, settings().getTreeBkndPaint());
        assertEquals(node, settings().getNodeBkndPaint());
        assertEquals(TreeResUtil.getString("Palette_Close_Action"), closeButton().getText());
        // Once applied, nothing is pending, so the button reads Close again and Apply is disabled.
        assertFalse(mButtons.mApplyButton.isEnabled());
    }

    @Test
    public void textTabAppliesFontSizeAndBranchTextColor() throws Exception
    {
        show();
        String face = settings().getFont().getFamily();
        Container text = tab(1);
        // This picks list item 1 of tab 1 with well 6, then sets the size spinner to 20 before one
        // Apply.
        Color c = pick(text, 1, 6);
        SwingUtilities.invokeAndWait(() -> find(text, JSpinner.class).setValue(Integer.valueOf(20)));

        click(mButtons.mApplyButton);
        assertEquals(20, settings().getFont().getSize());
        assertEquals(face, settings().getFont().getFamily());
        assertEquals(c, settings().getExteriorNodeTextColor());
        // The pick reaches the exterior text colour only.
        assertNotEquals(c, settings().getInteriorNodeTextColor());
        // a label key with no mnemonic gives none
        assertEquals(0, TreeResUtil.getAccessMnemonic("Font_Face"));
    }

    @Test
    public void nodesTabCancelKeepsCategoryColorAndApplySetsIt() throws Exception
    {
        show();
        // Item 1 of the list is paired with target category 1, whose current paint is saved for
        // comparison.
        String cat = mEditor.getTreeModel().getMetadata().getTarget().getValidValueNames()[1];
        Object before = settings().getCatPaint(cat);
        Container nodes = tab(2);
        Color c = pick(nodes, 1, 8);
        // If well 8 already matched the category's paint, the checks that follow would prove
        // nothing.
        assertNotEquals(before, c);

        // With an edit pending, this button is Cancel, so it hides the window and discards the
        // pick.
        click(closeButton());
        assertFalse(mPalette.isVisible());
        assertEquals(before, settings().getCatPaint(cat));

        // Reopened, the list shows the renderer's colors again; a new pick applies.
        SwingUtilities.invokeAndWait(() -> mEditor.togglePropertiesWindow());
        assertTrue(mPalette.isVisible());
        pick(nodes, 1, 8);
        click(mButtons.mApplyButton);
        // The same item and well give the same colour c as the first pick.
        assertEquals(c, settings().getCatPaint(cat));
    }

    @Test
    public void swatchColorsSurviveSavedDisplayData() throws Exception
    {
        show();
        JToggleButton[] wells = mPalette.getColorWellButtons();
        // the sample's first swatch color goes to the first well after the three fixed ones
        assertEquals(new Color(0xfff4cccc, true), wells[ColorWellPanel.FIXED_WELLS].getBackground());
        Color custom = new Color(0x12, 0x34, 0x56);
        ColorWellPanel panel = find(mPalette, ColorWellPanel.class);
        // Well 9 is set directly on the panel, not by a click, to give it a colour that the sample
        // data does not hold.
        SwingUtilities.invokeAndWait(() -> panel.setWellColor(9, custom));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // saveSettings gathers the editor's state into its display data, and writeDom serializes
        // that data into out; each returns true on success.
        assertTrue(mEditor.getDisplayData().saveSettings(mEditor));
        assertTrue(mEditor.getDisplayData().writeDom(out));

        // A second editor read from those bytes must rebuild every well with the same colour,
        // checked by index.
        JToggleButton[] reread = open(out.toByteArray()).getTreePalette().getColorWellButtons();
        assertEquals(wells.length, reread.length);
        for (int i = 0; i < wells.length; i++)
            assertEquals("well " + i, wells[i].getBackground(), reread[i].getBackground());
        assertEquals(custom, reread[9].getBackground());
    }
}

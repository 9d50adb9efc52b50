/*
 * Drives the tree editor's window on the event thread and checks that its menus, tool bar, status
 * bar and palette both follow and change the renderer's display settings. Most tests open the
 * credit tree with the sample display data through EditorFixture, keep the editor in mEditor and
 * leave tearDown to dispose its frame. Actions are fired either by clicking tool bar buttons or
 * directly through the action manager, so the link between buttons and settings is checked in each
 * direction. The remaining tests check the tool bar's flow layout, a display data round trip
 * validated against the schema, and how the schema resolver finds that schema.
 */
package com.qualara.treemodeleditor;

import static com.qualara.treemodeleditor.EditorFixture.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.treemodeleditor.display.SchemaResolver;
import com.qualara.treemodeleditor.display.TreeDisplay;
import com.qualara.treemodeleditor.toolbar.MyFlowLayout;
import com.qualara.treemodeleditor.toolbar.TreeToolBar;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class EditorWindowTest
{
    /**
     * System id of the display data schema; the resolver maps it to a local copy, and the
     * validation below names it as the schema's location.
     */
    private static final String SCHEMA_ID = "http://xml.qualara.com/spss/treeview/treeview-1.0.xsd";

    /**
     * Set by each test that opens a window; it stays null in tests that open none, which
     * EditorFixture.close accepts.
     */
    private TreeEditor mEditor;

    /** Opens the credit tree with the sample display data, as a host would. */
    private void open() throws Exception
    {
        mEditor = EditorFixture.open(null, Files.readAllBytes(Paths.get(EditorFixture.DISPLAY_DATA)));
    }

    @After
    public void tearDown() throws Exception
    {
        // Runs even when a test fails, so no frame outlives its test.
        EditorFixture.close(mEditor);
    }

    private ITreeDisplaySettings settings()
    {
        // Read from the model renderer, so assertions check what the renderer uses rather than
        // what a button shows.
        return mEditor.getModelRenderer().getTreeDisplaySettings();
    }

    private TreeToolBar toolBar()
    {
        // The first tool bar found depth-first under the content pane; an
        // IndexOutOfBoundsException means the window built none.
        return EditorFixture.find(mEditor.getFrame().getContentPane(), TreeToolBar.class).get(0);
    }

    private JToggleButton toggle(String actionId)
    {
        // The cast fails if the control bound to that action id is not a toggle.
        return (JToggleButton) EditorFixture.button(toolBar(), actionId);
    }

    private void perform(String actionId) throws Exception
    {
        // Fires the action itself rather than a button, so a test can check that the tool bar
        // catches up with a state change made elsewhere.
        onEdt(() ->
        {
            try
            {
                mEditor.getActionMgr().getAction(actionId).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionId));
            }
            catch (Exception e)
            {
                // Runnable cannot throw checked exceptions; wrapped here, the failure reaches the
                // test thread through invokeAndWait's InvocationTargetException.
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void sampleOpensWithMenusToolBarAndStatusHelp() throws Exception
    {
        open();
        JMenuBar bar = mEditor.getFrame().getJMenuBar();
        String[] menus = { "File", "View", "Rules", "Options", "Help" };
        assertEquals(menus.length, bar.getMenuCount());
        for (int i = 0; i < menus.length; i++)
            assertEquals(menus[i], bar.getMenu(i).getText());

        // the display data shows: node contents, font size and zoom of the sample
        assertEquals(3, settings().getViewType());
        assertEquals(12, settings().getFont().getSize());
        // This toggle starts selected from the opened data, not from a click.
        assertTrue(toggle("Table_And_Chart_Menu_Item").isSelected());

        // a tool button under the mouse puts its help text in the status bar
        JToggleButton button = toggle("TreeMap_Menu_Item");
        // onEdt waits for the rollover change to be handled, so the status label must already hold
        // the text when the search below runs.
        onEdt(() -> button.getModel().setRollover(true));
        assertNotNull(button.getToolTipText());
        // Any label in the content pane showing the tool tip's text counts as the status bar.
        assertTrue(EditorFixture.find(mEditor.getFrame().getContentPane(), JLabel.class).stream()
                .anyMatch(label -> button.getToolTipText().equals(label.getText())));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void toolBarFollowsAndDrivesViewAndOptions() throws Exception
    {
        open();
        // After a layout action the matching toggle is selected and its opposite is not, so the
        // orientation toggles behave as one group.
        perform("Left_To_Right_Menu_Item");
        assertTrue(toggle("Left_To_Right_Menu_Item").isSelected());
        assertFalse(toggle("Top_Down_Menu_Item").isSelected());

        // The other direction: a click on the toggle must reach the settings and unselect the view
        // button chosen before.
        onEdt(() -> toggle("Chart_Only_Menu_Item").doClick());
        assertEquals(2, settings().getViewType());
        assertFalse(toggle("Table_And_Chart_Menu_Item").isSelected());

        onEdt(() -> toggle("PropWin_Menu_Item").doClick());
        assertTrue(mEditor.getTreePalette().isVisible());
        // The palette was shown by a click; firing the same action again hides it and must
        // unselect the toggle.
        perform("PropWin_Menu_Item");
        assertFalse(toggle("PropWin_Menu_Item").isSelected());

        // the zoom box is the last control; a typed value zooms the tree
        TreeToolBar tb = toolBar();
        // Relies on the zoom box being the tool bar's last component; a change in that order
        // breaks the cast.
        JComboBox<String> zoom = (JComboBox<String>) tb.getComponent(tb.getComponentCount() - 1);
        onEdt(() -> zoom.setSelectedItem("150"));
        assertEquals(150, settings().getZoomFactor());
        // The plain number set here is taken as 150 percent and shown back with its percent sign.
        assertEquals("150%", zoom.getSelectedItem());

        // a size chosen in the font box goes to the renderer and on to the palette's text tab
        JComboBox<String> size = EditorFixture.find(tb, JComboBox.class).get(0);
        // The first combo box found depth-first in the tool bar is taken as the font size box.
        onEdt(() -> size.setSelectedItem("16"));
        assertEquals(16, settings().getFont().getSize());
        // The palette's first spinner shows the same size, so the value travels from tool bar to
        // renderer to palette within one event.
        assertEquals(16, EditorFixture.find(mEditor.getTreePalette().getContentPane(), JSpinner.class).get(0).getValue());
    }

    @Test
    public void toolBarFlowCountsTheGapsAndOneRowsHeight() throws Exception
    {
        for (boolean wraps : new boolean[] { true, false })
        {
            JPanel flow = new JPanel(new MyFlowLayout(FlowLayout.LEFT, 5, 0, wraps));
            // Gives the panel a parent whose null layout never sizes it, so the panel's width
            // stays zero when its preferred size is asked for.
            new JPanel(null).add(flow);
            JButton one = new JButton("One"), two = new JButton("Two");
            flow.add(one);
            flow.add(two);
            Dimension size = flow.getPreferredSize();
            // The horizontal gap of 5 is counted before, between and after the two buttons, so the
            // width is both widths plus 15; even the wrapping mode keeps them on one row.
            assertEquals(one.getPreferredSize().width + two.getPreferredSize().width + 3 * 5, size.width);
            // With a vertical gap of 0 the height is one button's height, that of a single row.
            assertEquals(one.getPreferredSize().height, size.height);
        }
    }

    @Test
    public void displayDataRoundTripValidates() throws Exception
    {
        // Two attributes are changed before opening, so the written data can be checked to carry
        // values other than the sample's.
        String data = new String(Files.readAllBytes(Paths.get(EditorFixture.DISPLAY_DATA)), "UTF-8")
                .replace("showVariables=\"true\"", "showVariables=\"false\"").replace("defaultPrecision=\"3\"", "defaultPrecision=\"2\"");
        mEditor = EditorFixture.open(null, data.getBytes("UTF-8"));
        // With the variables attribute off, the branch variable item in the menu bar opens
        // unselected.
        assertFalse(EditorFixture.button(mEditor.getFrame().getJMenuBar(), "Branch_Variable_Menu_Item").isSelected());
        assertEquals(1, settings().getOrientation());
        perform("Right_To_Left_Menu_Item");
        // The data is taken out only after deActivate has run on the event thread, and the
        // assertions below expect the orientation chosen just before.
        onEdt(() -> mEditor.deActivate());
        byte[] written = mEditor.extractDisplayData();

        TreeDisplay back = new TreeDisplay(null);
        // The written bytes must read back as text; the orientation must be the newly chosen one,
        // while font size and precision survive unchanged.
        assertTrue(back.setModel(new String(written, "UTF-8")));
        assertEquals(2, back.getTreeOrientation());
        assertEquals(12, back.getFontSize());
        assertTrue(new String(written, "UTF-8").contains("defaultPrecision=\"2\""));
        // a duration's day count: the reference of 1 February 1970 is day 31
        assertEquals("31 12:34:56", back.new DurationFormat("HH:mm:ss", Locale.US).format(new GregorianCalendar(1970, 0, 1, 12, 34, 56).getTime()));

        // what writeDom wrote is valid against the shipped schema
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Xerces parser settings: schema validation on, with the namespace bound to SCHEMA_ID as
        // its external schema location.
        factory.setAttribute("http://apache.org/xml/features/validation/schema", true);
        factory.setAttribute("http://apache.org/xml/properties/schema/external-schemaLocation",
                "http://xml.qualara.com/spss/treeview " + SCHEMA_ID);
        factory.setValidating(true);
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // The resolver turns SCHEMA_ID into the shipped schema, as the next test checks.
        builder.setEntityResolver(new SchemaResolver(null));
        // DefaultHandler ignores recoverable errors, which include validity errors; rethrowing
        // them makes any schema violation fail the parse and the test.
        builder.setErrorHandler(new DefaultHandler()
        {
            public void error(SAXParseException e) throws SAXParseException
            {
                throw e;
            }
        });
        builder.parse(new ByteArrayInputStream(written));
    }

    @Test
    public void schemaResolvesFromResourceOrSchemaPath() throws Exception
    {
        // With no schema path the resolver gives the shipped schema as a URL, read here to check
        // its target namespace.
        InputSource shipped = new SchemaResolver(null).resolveEntity(null, SCHEMA_ID);
        String text = new String(new java.net.URL(shipped.getSystemId()).openStream().readAllBytes(), "UTF-8");
        assertTrue(text.contains("targetNamespace=\"http://xml.qualara.com/spss/treeview\""));

        File dir = new File("sample_data").getAbsoluteFile();
        // With a schema path it points instead at the file of that name in the directory, as a
        // file URI.
        InputSource local = new SchemaResolver(dir.getPath()).resolveEntity(null, SCHEMA_ID);
        assertEquals(new File(dir, "treeview-1.0.xsd").toURI().toString(), local.getSystemId());

        // Any other system id resolves to null, which leaves the parser to its default resolution.
        assertNull(new SchemaResolver(null).resolveEntity(null, "http://example.com/other.dtd"));
    }
}

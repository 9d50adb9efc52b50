/*
 * Checks the rule text that RuleGenerator builds from tree nodes, in command syntax and in SQL,
 * and the dialogs and summary window that show, export or apply it. Most tests build a frameless
 * editor over a parsed tree so the generator reads model and display data directly; the last two
 * open the real window through render, select nodes 3 and 8 and close it afterwards. Rule bodies
 * are compared after spssRules cuts them out of the filter syntax, and dialogs that raise modal
 * message boxes are driven through clickThroughMessage, which reports and closes each box.
 */
package com.qualara.treemodeleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.treemodeleditor.display.TreeDisplay;
import com.qualara.treemodeleditor.res.TreeResUtil;
import com.qualara.uitools.util.IUpdater;

import java.awt.Frame;
import java.awt.Window;
import java.io.*;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.*;

import org.junit.After;
import org.junit.Test;

public class RulesTest
{
    /**
     * Short names for the generator's two syntax choices.
     */
    private static final int SPSS = RuleGenerator.SPSS_SYNTAX, SQL = RuleGenerator.SQL_SYNTAX;
    /**
     * Expected bodies for nodes 3 and 8 of the credit tree without surrogates or labels; each
     * joins the predicates on the node's path with AND.
     */
    private static final String NODE3 = "income <= 35.5 AND ANY(marital, \"Single\", \"Divorced\")";
    private static final String NODE8 = "income > 35.5 AND age <= 45 AND NOT ANY(marital, \"Single\")";

    /** An editor, without a frame, holding the tree read from the stream. */
    private static TreeEditor editor(InputStream in)
    {
        TreeImager imager = new TreeImager();
        final TreeDisplay display = imager.getNewDisplayData();
        final ITreeModel model = imager.setupTreeModel(in);
        // Built without a window, the editor answers getTreeModel and getDisplayData from the
        // locals above.
        return new TreeEditor(true, false)
        {
            public ITreeModel getTreeModel() { return model; }
            public TreeDisplay getDisplayData() { return display; }
        };
    }

    /**
     * Set only by render; closeWindows receives null from tests that open no window.
     */
    private TreeEditor mShown;

    /** The editor's window on the credit tree, as a host opens it, with nodes 3 and 8 selected. */
    private TreeEditor render(IUpdater host) throws Exception
    {
        mShown = EditorFixture.open(host, null);
        // Selects on the event thread; both nodes stay selected, as the summary title and the
        // host's syntax later show.
        SwingUtilities.invokeAndWait(() -> { mShown.selectNode(3, true); mShown.selectNode(8, true); });
        return mShown;
    }

    @After
    public void closeWindows() throws Exception
    {
        EditorFixture.close(mShown); // with the summary window it owns
    }

    private static TreeEditor credit() throws Exception
    {
        return editor(new FileInputStream("sample_data/credit_tree.xml"));
    }

    private static String select(TreeEditor editor, int syntax, boolean labels, boolean surrogates, int... ids)
    {
        // The note becomes the syntax's opening comment line, as "* note." in the first test.
        return new RuleGenerator(editor).generateSelectionSyntax(ids, syntax, "note", labels, surrogates);
    }

    private static String spssRules(String syntax)
    {
        // The +5 skips the five characters of "=\n  (" and the end stops before ").\nFILTER BY";
        // for "COMPUTE filter_rules=\n  (X).\nFILTER BY ..." it returns X, and syntax without
        // these markers makes substring throw.
        return syntax.substring(syntax.indexOf("=\n  (") + 5, syntax.indexOf(").\nFILTER BY"));
    }

    /** Clicks on the event thread; returns the message of the modal message box this opens, closing it, or null. */
    private static String clickThroughMessage(AbstractButton b) throws Exception
    {
        AtomicBoolean finished = new AtomicBoolean();
        // The click runs later on the event thread, because a modal box opened by it would hold
        // doClick until closed; finished tells when the click has returned.
        SwingUtilities.invokeLater(() -> { b.doClick(); finished.set(true); });
        String message = null;
        // Polls up to 200 times at 50 ms, ten seconds in all, stopping once the click returns.
        for (int i = 0; i < 200 && !finished.get(); i++)
        {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                for (JOptionPane pane : EditorFixture.find(w, JOptionPane.class))
                    if (message == null && w.isShowing())
                    {
                        // Only the first showing box's message is kept; disposing its window lets
                        // the modal call, and then the click, return.
                        message = String.valueOf(pane.getMessage());
                        SwingUtilities.invokeLater(w::dispose);
                    }
        }
        // Fails if the click was still blocked after ten seconds; a null result means the click
        // returned without any box being seen.
        assertTrue(finished.get());
        return message;
    }

    @Test
    public void leafRulesHoldThePredicatesOnTheirPathJoinedByOr() throws Exception
    {
        TreeEditor editor = credit();
        assertEquals("* note.\nCOMPUTE filter_rules=\n  (" + NODE3 + ").\nFILTER BY filter_rules.\nEXECUTE.\n",
                     select(editor, SPSS, false, false, 3));
        // Several nodes give each body in parentheses, joined by OR in the order of the ids.
        assertEquals("(" + NODE3 + ") OR (" + NODE8 + ")", spssRules(select(editor, SPSS, false, false, 3, 8)));
        // Node 0, the root, gives the constant 1, which selects every case.
        assertEquals("1", spssRules(select(editor, SPSS, false, false, 0)));
    }

    @Test
    public void surrogatesAddTheMissingValueFallbackAndLabelsAreComments() throws Exception
    {
        TreeEditor editor = credit();
        // With surrogates the income split gains a fallback for a missing income, age <= 30, while
        // the marital split gets none.
        assertEquals("(income <= 35.5 OR (MISSING(income) AND age <= 30)) AND ANY(marital, \"Single\", \"Divorced\")",
                     spssRules(select(editor, SPSS, false, true, 3)));
        // In SQL the same fallback uses IS NULL; node 4 is the sibling taking the other two
        // marital values with IN.
        assertTrue(select(editor, SQL, false, true, 4).endsWith(
                "WHERE (income <= 35.5 OR (income IS NULL AND age <= 30)) AND marital IN ('Married', 'Widowed');\n"));
        assertEquals(NODE8, spssRules(select(editor, SPSS, false, true, 8))); // no surrogate on its path
        // With labels, each predicate is followed by a comment holding the field's label, and a
        // set predicate also lists its values.
        assertEquals("income <= 35.5 /* Annual income (thousands) */ AND ANY(marital, \"Single\", \"Divorced\")"
                     + " /* Marital status: Single, Divorced */", spssRules(select(editor, SPSS, true, false, 3)));
    }

    @Test
    public void longRulesWrapAtTheLineWidth() throws Exception
    {
        // Five leaves with surrogates make a body longer than one line.
        String rules = spssRules(select(credit(), SPSS, false, true, 3, 4, 7, 8, 6));
        String[] lines = rules.split("\n");
        assertTrue(lines.length > 2);
        for (int i = 0; i < lines.length; i++)
        {
            // 128 is the line width no line may exceed.
            assertTrue(lines[i], lines[i].length() <= 128);
            // continuation lines are indented, and each break was needed: the next word did not fit
            assertTrue(i == 0 || lines[i].matches("   \\S.*")
                       && lines[i - 1].length() + 1 + lines[i].trim().split(" ")[0].length() > 128);
        }
        // Joining the continuation lines back restores the one-line text, with node 6, the last
        // id, at its end.
        assertTrue(rules.replace("\n   ", " ").endsWith(" OR (income > 35.5 AND age > 45)"));
    }

    @Test
    public void stringsAreQuotedAndFormatsApplyToSql() throws Exception
    {
        // A three-node tree: node 1 tests a name holding an apostrophe and a number, node 2 a set
        // holding an apostrophe and escaped double quotes.
        String pmml = "<PMML><DataDictionary><DataField name='who' optype='categorical' dataType='string'/>"
                + "<DataField name='when' optype='continuous' dataType='double'/>"
                + "<DataField name='y' optype='categorical' dataType='string'/></DataDictionary>"
                + "<TreeModel><MiningSchema><MiningField name='y' usageType='target'/></MiningSchema>"
                + "<Node id='0' score='a'><True/><Node id='1' score='a'><CompoundPredicate booleanOperator='and'>"
                + "<SimplePredicate field='who' operator='notEqual' value=\"O'Neil\"/>"
                + "<SimplePredicate field='when' operator='greaterOrEqual' value='86400000'/></CompoundPredicate></Node>"
                + "<Node id='2' score='b'><SimpleSetPredicate field='who' booleanOperator='isIn'>"
                + "<Array type='string'>\"O'Neil\" \"say \\\"hi\\\"\"</Array></SimpleSetPredicate></Node></Node>"
                + "</TreeModel></PMML>";
        TreeEditor editor = editor(new ByteArrayInputStream(pmml.getBytes("UTF-8")));
        // Command syntax writes strings in double quotes, doubling inner double quotes and leaving
        // apostrophes; notEqual becomes ~=, and without a format the number stays as written.
        assertEquals("(who ~= \"O'Neil\" AND when >= 86400000) OR ANY(who, \"O'Neil\", \"say \"\"hi\"\"\")",
                     spssRules(select(editor, SPSS, false, true, 1, 2)));
        // 86400000 ms is one day after the epoch, so this UTC format turns it into 1970-01-02.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        editor.getDisplayData().getVarFormats().put("when", date);
        // SQL writes strings in single quotes, doubling apostrophes and leaving double quotes,
        // uses <> for notEqual and writes "when" as a quoted date.
        assertTrue(select(editor, SQL, false, true, 1, 2).endsWith(
                "WHERE (who <> 'O''Neil' AND when >= '1970-01-02') OR who IN ('O''Neil', 'say \"hi\"');\n"));
    }

    @Test
    public void assignValuesForTheStringTarget() throws Exception
    {
        // The string result is declared once, then each node gets its own DO IF block setting node
        // id, predicted score and probability, each ended by EXECUTE.
        assertEquals("string pre_001 (a4).\n"
                     + "* Node 3.\nDO IF\n  (" + NODE3 + ").\nCOMPUTE nod_001 = 3.\nCOMPUTE pre_001 = \"Bad\".\n"
                     + "COMPUTE prb_001 = 0.7.\nEND IF.\nEXECUTE.\n"
                     + "* Node 8.\nDO IF\n  (" + NODE8 + ").\nCOMPUTE nod_001 = 8.\nCOMPUTE pre_001 = \"Good\".\n"
                     + "COMPUTE prb_001 = 0.73913.\nEND IF.\nEXECUTE.\n",
                     new RuleGenerator(credit()).generateAssignSyntax(new int[] { 3, 8 }, SPSS, false, false));
    }

    @Test
    public void exportRulesWritesTheChosenFile() throws Exception
    {
        TreeEditor editor = credit();
        // Only the temp file's name is wanted; deleting it leaves the dialog to write a new file,
        // with .sql appended.
        File file = File.createTempFile("rules", "");
        file.delete();
        ExportRulesDlg dlg = new ExportRulesDlg(editor, (Frame) null, new int[] { 3, 8 });
        dlg.setDefaults(ExportRulesDlg.SQL_FORMAT, ExportRulesDlg.SELECT_CASES, false);
        // no file name: the dialog says so and writes nothing
        assertEquals(TreeResUtil.getString("Missing_File_Name"), clickThroughMessage(EditorFixture.button(dlg, "OK")));
        // With a name typed, OK writes the file and raises no box.
        EditorFixture.find(dlg.getContentPane(), JTextField.class).get(0).setText(file.getPath());
        assertNull(clickThroughMessage(EditorFixture.button(dlg, "OK")));
        File sql = new File(file.getPath() + ".sql");
        String text = new String(Files.readAllBytes(sql.toPath()));
        sql.delete();
        // The file holds exactly the generator's selection syntax with "Nodes 3, 8" as its note.
        assertEquals(new RuleGenerator(editor).generateSelectionSyntax(new int[] { 3, 8 }, SQL, "Nodes 3, 8", false, false),
                     text);
        assertTrue(text.contains("(income <= 35.5 AND marital IN")); // setDefaults turned surrogates off
    }

    @Test
    public void summaryWindowShowsTheRulesOfTheSelectedNodes() throws Exception
    {
        TreeEditor editor = render(null);
        SwingUtilities.invokeAndWait(editor::toggleSummaryWindow);
        NodeSummaryDialog summary = editor.getSummaryWindow();
        // The title lists the selected nodes.
        assertEquals("Nodes 3, 8", summary.getTitle());
        RuleGenerator rg = new RuleGenerator(editor);
        // Clicked on the event thread in turn: rules view, command syntax, selection form.
        for (String id : new String[] { "Rules_Menu_Item", "SPSS_Format_Menu_Item", "Select_Cases_Menu_Item" })
            SwingUtilities.invokeAndWait(EditorFixture.button(summary, id)::doClick);
        // the rules panel joins the window when the Rules view is chosen
        JTextArea text = EditorFixture.find(summary.getRootPane(), JTextArea.class).get(0);
        // The shown text equals selection syntax with surrogates on and the title as its note.
        assertEquals(rg.generateSelectionSyntax(new int[] { 3, 8 }, SPSS, "Nodes 3, 8", false, true), text.getText());
        assertTrue(text.getText().contains("NOT ANY(marital, \"Single\")"));
        for (String id : new String[] { "SQL_Format_Menu_Item", "Assign_Values_Menu_Item" })
            SwingUtilities.invokeAndWait(EditorFixture.button(summary, id)::doClick);
        // The same text area now holds the assign syntax in SQL, so switching format and form
        // replaces its contents.
        assertEquals(rg.generateAssignSyntax(new int[] { 3, 8 }, SQL, false, true), text.getText());
    }

    @Test
    public void applyRulesHandsTheFilterSyntaxToTheHost() throws Exception
    {
        final List<String> calls = new ArrayList<String>();
        // What the host returns for any name: nonzero refuses it, 0 accepts it, and the test flips
        // it between clicks.
        final int[] nameCheck = { 1 };
        TreeEditor editor = render(new IUpdater()
        {
            public int isValidVarName(String name) { return nameCheck[0]; }
            // Each call is logged as paste flag, colon and syntax, so the test sees both what was
            // handed over and how.
            public void pasteOrRunSyntax(String syntax, boolean paste) { calls.add(paste + ":" + syntax); }
        });
        // Ids come from the renderer's state, so the dialog gets the window's own selection.
        int[] selected = editor.getModelRenderer().getTreeStateInfo().getSelectedNodeIds();
        ApplyRulesDlg dlg = new ApplyRulesDlg(editor, editor.getFrame(), selected);
        EditorFixture.find(dlg.getContentPane(), JTextField.class).get(0).setText("keep");
        // A refused name brings a message naming it, and nothing reaches the host.
        assertTrue(clickThroughMessage(EditorFixture.button(dlg, "OK")).contains("keep")); // the name is refused
        assertTrue(calls.isEmpty());
        nameCheck[0] = 0;
        // With an accepted name, OK hands the filter over to run, paste false, and confirms with
        // the feedback message.
        assertEquals(TreeResUtil.getString("Filter_Feedback"), clickThroughMessage(EditorFixture.button(dlg, "OK")));
        // The rules use the typed name as the filter variable and include surrogates.
        assertTrue(calls.get(0).startsWith("false:* Nodes 3, 8.\nCOMPUTE keep=\n  (((income <= 35.5 OR (MISSING"));
        dlg = new ApplyRulesDlg(editor, editor.getFrame(), new int[] { 8 });
        EditorFixture.find(dlg.getContentPane(), JTextField.class).get(0).setText("keep");
        // Paste hands the syntax over with paste true and raises no box.
        assertNull(clickThroughMessage(EditorFixture.button(dlg, "Paste")));
        assertEquals("true:* Node 8.\nCOMPUTE keep=\n  (" + NODE8 + ").\nFILTER BY keep.\nEXECUTE.\n", calls.get(1));
    }
}

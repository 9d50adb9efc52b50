package com.qualara.treemodeleditor;

import com.qualara.treemodeleditor.res.TreeResUtil;
import com.qualara.uitools.dialogs.BaseFilterDlg;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * The dialog to "Apply Rules" -- basically a Filter variable dialog with a different title
 *
 */
public class ApplyRulesDlg extends BaseFilterDlg implements TreeMenuConstants
{
    private TreeEditor       mEditor              = null;
    /**
     * Ids of the nodes whose rules are applied; the length decides between the singular and plural
     * summary title.
     */
    private int[]            mNodeIds             = null;

	/**
	 * @see BaseFilterDlg#isValidVarName
	 * @param varName the varible name to qualify
	 * @return the validity code reported by the editor
	 */
	@Override
	protected int isValidVarName( final String varName) { return mEditor.isValidVarName( varName); }

    /**
     * Constructor for the ApplyRulesDlg data
     * @param editor ... the parent Tree Editor
     * @param frame ... Frame this dialog belongs to
     * @param nodeIds ... the nodes determining the selection
     */
    public ApplyRulesDlg( TreeEditor editor, Frame frame, int[] nodeIds)
    {
        super(frame, TreeResUtil.getString("Apply_Rules_Dlg_Title"), editor.allowSyntax() );
        // Calls the two-argument init, which is separate from the inherited no-argument init()
        // below that sets up the label strings.
        init( editor, nodeIds);
    }

    /**
     * Constructor for the ApplyRulesDlg data
     * @param editor ... the parent Tree Editor
     * @param parentDlg .. Dialog this dialog belongs to
     * @param nodeIds ... the nodes determining the selection
     */
    public ApplyRulesDlg( TreeEditor editor, Dialog parentDlg, int[] nodeIds)
    {
        super(parentDlg, TreeResUtil.getString("Apply_Rules_Dlg_Title"), editor.allowSyntax() );
        init( editor, nodeIds);
    }

    /**
     * Complete the initialization of this Dialog
     * @param editor the TreeEditor instance
     * @param nodeIds the nodeIds determining the selection
     */
    private void init( final TreeEditor editor, final int[] nodeIds)
    {
        mEditor = editor;
        mNodeIds = nodeIds;
        // The fields must be assigned before finalizeInit, since the base dialog may call back
        // into methods that read them.
        finalizeInit();
    }

    /**
     * Initialize the various strings of this Dialog
     * @see BaseFilterDlg#init
     */
    protected void init()
    {
        mHelpTextLabel.setText(TreeResUtil.getString("Apply_Rules_Help_Text"));
        mNameLabel.setText(TreeResUtil.getString("Apply_Rules_Var_Name"));
		mHelpButton.setAction( new FilterAction( this, HELP,
			"Filter_Help_Action"));
		TreeEditor.setupMacHelpButton( mHelpButton);
    }

    /**
     * Perform proceedOKOrPaste -- given the filter variable name, create the
     * Filter variable for the selected nodes
     * @param paste ... whether to paste the command (true) or run the command (false)
     * @see BaseFilterDlg#proceedOKOrPaste
     */
    protected void proceedOKOrPaste( final boolean paste)
    {
        final String varName = mVarNameEdit.getText();
        // One node uses the singular summary title; more than one uses the plural key.
        final String summWinKey = (mNodeIds.length > 1) ? "Summary_Plural_Window_Title" : "Summary_Window_Title";
        final String szNodeList = RuleGenerator.generateNodeList(mNodeIds);
        final String summWinTitle = TreeResUtil.getString(summWinKey) + " " + szNodeList;
        final RuleGenerator syntaxTool = new RuleGenerator(mEditor);
        final String szCommand = syntaxTool.generateFilterSyntax( mNodeIds, summWinTitle, varName);
		// The same generated syntax is either pasted or run, depending on paste.
		mEditor.pasteOrRunSyntax(szCommand, paste);
		// Feedback appears only after a run, because pasting does not execute anything.
		if( !paste)
		{
			popupFeedbackOnFinish(TreeResUtil.getString("Feedback_Title"),
							 TreeResUtil.getString("Filter_Feedback"));
		}
    }
}

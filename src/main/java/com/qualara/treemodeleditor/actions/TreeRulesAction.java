/*
 * Menu action that opens a dialog for applying or exporting the tree's rules. Both dialogs receive
 * the editor, its frame and the ids of the nodes currently selected in the renderer's tree state.
 */
package com.qualara.treemodeleditor.actions;

import com.qualara.treemodeleditor.ApplyRulesDlg;
import com.qualara.treemodeleditor.ExportRulesDlg;
import com.qualara.treemodeleditor.TreeEditor;

import java.awt.event.ActionEvent;

public class TreeRulesAction extends TreeEditorAction {

	public TreeRulesAction(TreeEditor editor, String strActionId) {
		super(editor, strActionId);		
		configureAction(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {		

        ApplyRulesDlg apply = null;
        ExportRulesDlg export = null;
        
		if (mActionId.equals("Apply_Rules_Menu_Item")) { //$NON-NLS-1$
		    // The selection is read when the action fires, so the dialog works on the nodes
		    // selected at that moment.
		    apply = new ApplyRulesDlg(mEditor, mEditor.getFrame(), mEditor.getModelRenderer().getTreeStateInfo().getSelectedNodeIds());
		    apply.setVisible(true);
		} else if (mActionId.equals("Export_Rules_Menu_Item")) { //$NON-NLS-1$
            export = new ExportRulesDlg(mEditor, mEditor.getFrame(), mEditor.getModelRenderer().getTreeStateInfo().getSelectedNodeIds());
            // Defaults are set before the export dialog is shown: SPSS_FORMAT, SELECT_CASES and
            // false. The apply dialog gets no defaults.
            export.setDefaults(ExportRulesDlg.SPSS_FORMAT, ExportRulesDlg.SELECT_CASES, false);
            export.setVisible(true);
		}
	}

}

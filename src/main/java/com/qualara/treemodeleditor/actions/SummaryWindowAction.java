/*
 * Menu action that toggles the editor's summary window. It does not check its id, so it behaves
 * the same whatever id it was built with.
 */
package com.qualara.treemodeleditor.actions;

import com.qualara.treemodeleditor.TreeEditor;

import java.awt.event.ActionEvent;

public class SummaryWindowAction extends TreeEditorAction {
	
	public SummaryWindowAction(TreeEditor editor, String strActionId) {
		super(editor, strActionId);		
		configureAction(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		mEditor.toggleSummaryWindow();				
	}
}

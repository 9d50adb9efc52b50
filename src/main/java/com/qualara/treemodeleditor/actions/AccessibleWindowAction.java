/*
 * Menu action that shows or hides the editor's accessible window; the toggle runs only when the
 * action was built with the Accessible_Menu_Item id, so any other id does nothing.
 */
package com.qualara.treemodeleditor.actions;

import com.qualara.treemodeleditor.TreeEditor;

import java.awt.event.ActionEvent;

public class AccessibleWindowAction extends TreeEditorAction {

	public AccessibleWindowAction(TreeEditor editor, String strActionId) {
		super(editor, strActionId);		
		configureAction(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (mActionId.equals("Accessible_Menu_Item")) { //$NON-NLS-1$
			mEditor.toggleAccessibleWindow();
		}
	}

}

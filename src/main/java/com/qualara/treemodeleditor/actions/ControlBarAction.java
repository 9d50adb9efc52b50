/*
 * Menu action that toggles either the format toolbar or the status bar of the editor frame,
 * depending on the id it was built with; other ids do nothing.
 */
package com.qualara.treemodeleditor.actions;

import com.qualara.treemodeleditor.EditorFrame;
import com.qualara.treemodeleditor.TreeEditor;

import java.awt.event.ActionEvent;

public class ControlBarAction extends TreeEditorAction {

	public ControlBarAction(TreeEditor editor, String strActionId) {
		super(editor, strActionId);		
		configureAction(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame is looked up on each call rather than held by the action.
		EditorFrame frame = mEditor.getFrame();

		if (mActionId.equals("Toolbar_Menu_Item")) { //$NON-NLS-1$
			frame.toggleToolBarViewState(EditorFrame.FORMAT_TOOLBAR);
		} else if (mActionId.equals("Status_Bar_Menu_Item")) { //$NON-NLS-1$
			frame.toggleStatusBarViewState();
		}
	}
}

/*
 * Menu action that toggles large toolbar icons on the editor frame; it acts only when built with
 * the LargeIcon_Menu_Item id.
 */
package com.qualara.treemodeleditor.actions;

import com.qualara.treemodeleditor.EditorFrame;
import com.qualara.treemodeleditor.TreeEditor;

import java.awt.event.ActionEvent;

public class LargeIconsAction extends TreeEditorAction {

	public LargeIconsAction(TreeEditor editor, String strActionId) {		
		super(editor, strActionId);		
		configureAction(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		EditorFrame frame = mEditor.getFrame();

		if (mActionId.equals("LargeIcon_Menu_Item")) { //$NON-NLS-1$
			frame.toggleLargeToolbarIcons();
		}
	}
}

/*
 * Menu action that opens the scale dialog, seeded with the current zoom factor from the display
 * settings.
 */
package com.qualara.treemodeleditor.actions;

import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.treemodeleditor.ScaleDialog;
import com.qualara.treemodeleditor.TreeEditor;

import java.awt.event.ActionEvent;

public class TreeZoomAction extends TreeEditorAction {

	public TreeZoomAction(TreeEditor editor, String strActionId) {
		super(editor, strActionId);		
		configureAction(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ITreeDisplaySettings newSettings;
		
		newSettings = mEditor.getModelRenderer().getTreeDisplaySettings();
		// No dialog opens when the renderer has no settings, because the starting zoom factor
		// comes from them.
		if (newSettings == null) return;
		
		// Any id other than Zoom_Menu_Item does nothing.
		if (mActionId.equals("Zoom_Menu_Item")) { //$NON-NLS-1$
			ScaleDialog scaleDlg = new ScaleDialog(mEditor, newSettings.getZoomFactor());
			scaleDlg.setVisible(true);
		}
	}

}

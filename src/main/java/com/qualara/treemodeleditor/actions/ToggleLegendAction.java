/*
 * Menu action that shows or hides the legend table. It inverts the current display state in the
 * custom settings, then redraws the tree and flags the editor for rerendering.
 */
package com.qualara.treemodeleditor.actions;

import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.treemodeleditor.TreeEditor;

import java.awt.event.ActionEvent;

public class ToggleLegendAction extends TreeEditorAction {

	public ToggleLegendAction(TreeEditor editor, String strActionId) {
		super(editor, strActionId);		
		configureAction(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ITreeDisplaySettings newSettings;

		newSettings = mEditor.getModelRenderer().getTreeDisplaySettings();
		if (newSettings == null) return;

		
		// Only this id changes anything; for any other id the tree is not redrawn.
		if (this.mActionId.equals("Show_Legend_Menu_Item")) { //$NON-NLS-1$
			boolean showLegendTable = newSettings.getCustomSettings().getLegendTableDisplayState();
			newSettings.getCustomSettings().showLegendTable(!showLegendTable);
			
			mEditor.getModelRenderer().redraw();
			mEditor.setNeedsRerendering(true);
		} 
	}

}

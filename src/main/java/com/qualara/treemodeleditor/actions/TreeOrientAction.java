/*
 * Menu action that sets the tree's layout direction from the action id and checks the matching
 * menu item. It then redraws the tree and, when the editor has a tree map dialog, refreshes that
 * dialog to follow the new layout.
 */
package com.qualara.treemodeleditor.actions;

import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.treemodeleditor.EditorFrame;
import com.qualara.treemodeleditor.TreeEditor;
import com.qualara.treemodeleditor.TreeMapDialog;

import java.awt.event.ActionEvent;

public class TreeOrientAction extends TreeEditorAction {
	
	public TreeOrientAction(TreeEditor editor, String strActionId) {
		super(editor, strActionId);		
		configureAction(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {		
		ITreeDisplaySettings newSettings;
		
		newSettings = mEditor.getModelRenderer().getTreeDisplaySettings();
		if (newSettings == null) return;
		
		EditorFrame frame = mEditor.getFrame();

		// The codes do not follow menu order: Top_Down sets 1, Right_To_Left sets 2 and
		// Left_To_Right sets 3.
		if (mActionId.equals("Top_Down_Menu_Item")) { //$NON-NLS-1$
			newSettings.setOrientation((byte) 1);
			frame.setTopDownItemState(true);
		}
		else if (mActionId.equals("Left_To_Right_Menu_Item")) { //$NON-NLS-1$
			newSettings.setOrientation((byte) 3);
			frame.setLeftRightItemState(true);
		}
		else if (mActionId.equals("Right_To_Left_Menu_Item")) { //$NON-NLS-1$
			newSettings.setOrientation((byte) 2);
			frame.setRightLeftItemState(true);
		}

		// The redraw runs for any id once settings exist, even when no branch matched.
		mEditor.getModelRenderer().redraw();
		mEditor.setNeedsRerendering(true);
		
		TreeMapDialog treeMap;
		// A null tree map skips the refresh, so this works whether or not the dialog exists.
		treeMap = mEditor.getTreeMap();
		if( treeMap != null )
		{
			treeMap.updateTreeMap();
		}
	}
}

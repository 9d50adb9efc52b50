/*
 * Menu action that sets what tree nodes show (table, chart or both). It writes a view type code
 * into the display settings, checks the matching menu item in the frame and then redraws.
 * ActionMgr registers one instance for each of the three ids.
 */
package com.qualara.treemodeleditor.actions;

import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.treemodeleditor.EditorFrame;
import com.qualara.treemodeleditor.TreeEditor;

import java.awt.event.ActionEvent;

public class NodeContentsAction extends TreeEditorAction {

	public NodeContentsAction(TreeEditor editor, String strActionId) {		
		super(editor, strActionId);
		configureAction(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ITreeDisplaySettings newSettings;
		
		newSettings = mEditor.getModelRenderer().getTreeDisplaySettings();
		// Without settings the action returns before it touches any menu state.
		if (newSettings == null) return;
		
		EditorFrame frame = mEditor.getFrame();

		// Each id maps to a fixed code: Table_Only sets 1, Chart_Only sets 2 and Table_And_Chart
		// sets 3.
		if (mActionId.equals("Table_Only_Menu_Item")) { //$NON-NLS-1$
			newSettings.setViewType((byte) 1);
			frame.setTableOnlyItemState(true);
		} else if (mActionId.equals("Chart_Only_Menu_Item")) { //$NON-NLS-1$
			newSettings.setViewType((byte) 2);
			frame.setChartOnlyItemState(true);
		} else if (mActionId.equals("Table_And_Chart_Menu_Item")) { //$NON-NLS-1$
			newSettings.setViewType((byte) 3);
			frame.setTableChartItemState(true);
		}

		// This runs for any id once settings exist, so an unrecognised id still redraws with
		// nothing changed.
		mEditor.getModelRenderer().redraw();
		mEditor.setNeedsRerendering(true);
	}
}

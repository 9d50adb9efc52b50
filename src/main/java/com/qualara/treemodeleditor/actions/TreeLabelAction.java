/*
 * Menu action that flips one of four tree label options in the custom display settings, chosen by
 * the action id. Each branch reads the current state and writes its inverse, and a redraw follows
 * only when an option changed.
 */
package com.qualara.treemodeleditor.actions;

import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.treemodeleditor.TreeEditor;

import java.awt.event.ActionEvent;

public class TreeLabelAction extends TreeEditorAction {

	public TreeLabelAction(TreeEditor editor, String strActionId) {
		super(editor, strActionId);		
		configureAction(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ITreeDisplaySettings newSettings;
		
		newSettings = mEditor.getModelRenderer().getTreeDisplaySettings();
		if (newSettings == null) return;
		
		if (mActionId.equals("Pred_Ranges_Menu_Item")) { //$NON-NLS-1$
			boolean showUpperLabel = newSettings.getCustomSettings().getUpperLabelDisplayState();
			newSettings.getCustomSettings().showUpperLabel(!showUpperLabel);
		} else if (mActionId.equals("Branch_Stats_Menu_Item")) { //$NON-NLS-1$
			// This option is read through getShowPredictorStatistics and written through
			// showBranchStatisticsLabel. Both must refer to the same flag for the toggle to invert
			// it.
			boolean showLowerRightLabel = newSettings.getCustomSettings().getShowPredictorStatistics();
			newSettings.getCustomSettings().showBranchStatisticsLabel(!showLowerRightLabel);
		} else if (mActionId.equals("Branch_Variable_Menu_Item")) { //$NON-NLS-1$
			boolean showLowerLabel = newSettings.getCustomSettings().getLowerLabelDisplayState();
			newSettings.getCustomSettings().showLowerLabel(!showLowerLabel);
		} else if (mActionId.equals("Text_Ranges_Menu_Item")) { //$NON-NLS-1$
			boolean useFriendlier = newSettings.getCustomSettings().getFriendlierRangeDisplay();
			newSettings.getCustomSettings().showFriendlierRangeDisplay(!useFriendlier);
		} else {
			// Unrecognised ids return here, before the redraw, so nothing is repainted when no
			// option changed.
			return;
		}

		mEditor.getModelRenderer().redraw();
		mEditor.setNeedsRerendering(true);
	}

}

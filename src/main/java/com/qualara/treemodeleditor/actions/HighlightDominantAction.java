/*
 * Menu action that turns the highlight on dominant categories on or off by flipping the alpha of
 * its paint while keeping its red, green and blue. It then redraws the tree and flags the editor
 * for rerendering.
 */
package com.qualara.treemodeleditor.actions;

import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.treemodeleditor.TreeEditor;

import java.awt.Color;
import java.awt.event.ActionEvent;

public class HighlightDominantAction extends TreeEditorAction {

	public HighlightDominantAction(TreeEditor editor, String strActionId) {
		super(editor, strActionId);		
		configureAction(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Color curColor;
		int newAlpha;

		ITreeDisplaySettings newSettings;
		
		newSettings = mEditor.getModelRenderer().getTreeDisplaySettings();
		if (newSettings == null) return;
		
		if (mActionId.equals("Hilite_Predicted_Menu_Item")) { //$NON-NLS-1$
			curColor = (Color) newSettings.getDominantCategoryHighlightPaint();
			// A fully transparent paint becomes opaque (255). Any other alpha, such as 128,
			// becomes 0, so a partly transparent highlight is switched off on the first toggle.
			if (curColor.getAlpha() == 0) {
				newAlpha = 255;
			} else {
				newAlpha = 0;
			}
			newSettings.setDominantCategoryHighlightPaint(new Color(curColor.getRed(), curColor.getGreen(), curColor.getBlue(), newAlpha));

			mEditor.getModelRenderer().redraw();
			mEditor.setNeedsRerendering(true);
			
		}
	}
}

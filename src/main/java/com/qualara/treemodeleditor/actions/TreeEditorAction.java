/*
 * Base class for the editor's Swing actions. It stores the editor and an id string, and the id
 * serves as the resource key for every label, tooltip and key binding. Subclass constructors call
 * configureAction after super, and actionPerformed branches on mActionId.
 */
package com.qualara.treemodeleditor.actions;

import com.qualara.treemodeleditor.TreeEditor;
import com.qualara.treemodeleditor.res.TreeResUtil;

import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public abstract class TreeEditorAction extends AbstractAction {

	protected String mActionId = null;
	protected TreeEditor mEditor = null;

	public TreeEditorAction(TreeEditor editor, String strActionId) {
		// The id is looked up once here to give the action its initial name before configureAction
		// runs.
		super(TreeResUtil.getString(strActionId));
		mEditor = editor;
		mActionId = strActionId;
	}

	public String getActionId() {
		return mActionId;
	}

	/**
	 * Each property is set only when a resource exists, so a missing entry leaves the earlier
	 * value in place, such as the name set by the constructor. With false, no icon is loaded.
	 */
	protected void configureAction(boolean bLargeIcons) {
		String strMsg = null;
		Integer vMnemonicKey = null;
		KeyStroke key = null;

		if (bLargeIcons) {
			URL urlIconFile = TreeResUtil.getImageURL(mActionId);
			ImageIcon imgIcon = new ImageIcon(urlIconFile);
			putValue(SMALL_ICON, imgIcon);
		}

		strMsg = TreeResUtil.getString(mActionId);
		if (strMsg != null) {
			putValue(NAME, strMsg);
		}

		strMsg = TreeResUtil.getTooltip(mActionId);
		if (strMsg != null) {
			putValue(SHORT_DESCRIPTION, strMsg);
		}

		vMnemonicKey = TreeResUtil.getAccessKey(mActionId);
		if (vMnemonicKey != null) {
			putValue(MNEMONIC_KEY, vMnemonicKey);
		}

		key = TreeResUtil.getShortcut(mActionId);
		if (key != null) {
			putValue(ACCELERATOR_KEY, key);
		}
	}
}

/*
 * Builds a map from id string to editor action, so menus and toolbars can fetch one shared action
 * per id. The constructor stores the editor before calling createActions because each action needs
 * the editor when it is built. getAction then reads only what createActions put into the map.
 */
package com.qualara.treemodeleditor.actions;

import com.qualara.treemodeleditor.TreeEditor;
import com.qualara.treemodeleditor.TreeMenuConstants;

import java.util.HashMap;

public class ActionMgr implements TreeMenuConstants {

	protected HashMap mActionMap = new HashMap();
	protected TreeEditor mTreeEditor = null;

	public ActionMgr (TreeEditor editor) {
		mTreeEditor = editor;
		createActions();
	}

	/**
	 * A key that was never registered makes get return null, which fails the instanceof test, so
	 * the method throws instead of returning null; for example getAction("Zoom_Menu_Item") throws,
	 * since that id is not registered here.
	 */
	public TreeEditorAction getAction (String actionId) throws Exception {
		TreeEditorAction action = (TreeEditorAction) mActionMap.get(actionId);
		if (!(action instanceof TreeEditorAction)) {
			throw new Exception("Action Id <" + actionId + "> not found!");
		}
		return action;
	}

	/**
	 * Registers nine actions, and several ids share one class that picks its behavior from the id.
	 * Because put replaces existing keys, a repeated id would overwrite the earlier entry.
	 */
	protected void createActions() {
		TreeEditorAction action = null;

		action = new TreeMapAction(mTreeEditor, "TreeMap_Menu_Item");
		mActionMap.put(action.getActionId(), action);

		action = new SummaryWindowAction(mTreeEditor, "SummWin_Menu_Item");
		mActionMap.put(action.getActionId(), action);

		action = new PropWindowAction(mTreeEditor, "PropWin_Menu_Item");
		mActionMap.put(action.getActionId(), action);

		action = new NodeContentsAction(mTreeEditor, "Table_Only_Menu_Item");
		mActionMap.put(action.getActionId(), action);

		action = new NodeContentsAction(mTreeEditor, "Chart_Only_Menu_Item");
		mActionMap.put(action.getActionId(), action);


		action = new NodeContentsAction(mTreeEditor, "Table_And_Chart_Menu_Item");
		mActionMap.put(action.getActionId(), action);

		action = new TreeOrientAction(mTreeEditor, "Top_Down_Menu_Item");
		mActionMap.put(action.getActionId(), action);

		action = new TreeOrientAction(mTreeEditor, "Left_To_Right_Menu_Item");
		mActionMap.put(action.getActionId(), action);

		action = new TreeOrientAction(mTreeEditor, "Right_To_Left_Menu_Item");
		mActionMap.put(action.getActionId(), action);
	}

}

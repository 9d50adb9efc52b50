/*
 * Menu action that opens a topic in the base help book, picking the topic from the action id; ids
 * other than the two help menu items do nothing.
 */
package com.qualara.treemodeleditor.actions;

import com.qualara.treemodeleditor.TreeEditor;
import com.qualara.uitools.help.StatsHelp;

import java.awt.event.ActionEvent;

public class TreeHelpAction extends TreeEditorAction {

	public TreeHelpAction(TreeEditor editor, String strActionId) {
		super(editor, strActionId);		
		configureAction(false);
	}

    @Override
	public void actionPerformed(ActionEvent e) {
        // Calling equals on the literal means a null id simply matches neither branch.
        if ("Help_Topics_Menu_Item".equals(mActionId)) //$NON-NLS-1$
            StatsHelp.getStatsHelp().showHelp(StatsHelp.Book.BASE, "IDH_MAIN_EDITOR_HELP_TOPICS"); //$NON-NLS-1$
        else if ("Sum_Help_Topics_Menu_Item".equals(mActionId)) //$NON-NLS-1$
            StatsHelp.getStatsHelp().showHelp(StatsHelp.Book.BASE, "IDH_NODE_SUMMARY_HELP_TOPICS"); //$NON-NLS-1$
	}
}

/*
 * Holds integer help identifiers as interface fields, which Java makes implicitly static and
 * final, so any implementing class or caller reads them as constants.
 */
package com.qualara.treemodeleditor;

/**
 * Contains constants identifying the tree help topics.
 */

public interface TreeHelpMap {

	public static int WebHelpCompID_ClassTrees = 138;

	/**
	 * Topic identifiers run consecutively from 9230 to 9238, so a new topic should take the next
	 * unused value.
	 */
	public static int IDH_MAIN_EDITOR_HELP_TOPICS = 9230;
	public static int IDH_NODE_SUMMARY_HELP_TOPICS = 9231;
	public static int IDH_COLOR_PALETTE_HELP = 9232;
	public static int IDH_TEXT_PALETTE_HELP = 9233;
	public static int IDH_CHART_PALETTE_HELP = 9234;
	public static int IDH_SCALE_DIALOG_HELP = 9235;
	public static int IDH_APPLY_RULES_DIALOG_HELP = 9236;
	public static int IDH_EXPORT_RULES_DIALOG_HELP = 9237;
	public static int IDH_EXPORT_RULES_BROWSE_HELP = 9238;

}

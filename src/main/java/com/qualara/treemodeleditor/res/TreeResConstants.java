/*
 * Suffixes appended to an action or id to form resource bundle keys; TreeResUtil implements this
 * interface to look up labels, mnemonics, shortcuts, tooltips, images, menus and speech text.
 */
package com.qualara.treemodeleditor.res;

/**
 * The <code>TreeResConstants</code> provides suffixs for the resource properties
 * in resouce file.
 * 
 */
public interface TreeResConstants {
	public static final String LABEL_SUFFIX = "_LABEL";
	/**
	 * Stacked after MENU_SUFFIX for menu mnemonics, so "open" gives "open_MENU_KEY".
	 */
	public static final String KEY_SUFFIX = "_KEY";
	public static final String SHORTCUT_SUFFIX = "_SHORTCUT";
	public static final String TOOLTIP_SUFFIX = "_TOOLTIP";
	public static final String IMAGE_SUFFIX = "_IMAGE";
	public static final String LARGE_IMAGE_SUFFIX = "_LARGEIMAGE";
	public static final String MENU_SUFFIX = "_MENU";
	public static final String SPEECH_SUFFIX = "_SPEECH";
}

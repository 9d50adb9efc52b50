package com.qualara.treemodeleditor.res;

import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

/**
 * The <code>TreeResUtil</code> provides an access to <code>TreeEditorRes.properties</code>.
 * 
 */
public class TreeResUtil implements TreeResConstants {
	public static final String sDefaultBundleName = "com.qualara.treemodeleditor.res.TreeEditorRes"; //$NON-NLS-1$
	private static ResourceBundle sUiLabels = null;

	public static void setLocaleInfo(String bundleName, Locale locale) {
		// Replaces the cached bundle; a failed lookup stores null here and getLabels then reloads
		// the default bundle on next use.
		sUiLabels = getBundle(bundleName, locale);
	}

	public static ResourceBundle getBundle(String bundleName, Locale locale) {
		String bname = sDefaultBundleName;

		// A null or empty name falls back to the default bundle instead of failing.
		if ((bundleName != null) && (bundleName.equals("") == false)) {
			bname = bundleName;
		}

		ResourceBundle bundle = null;
		if (locale == null) {
			locale = Locale.getDefault();
		}

		// Lookup failures are printed and swallowed, so callers must handle a null bundle.
		try {
			bundle = ResourceBundle.getBundle(bname, locale);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bundle;
	}

	/**
	 * Gets the string for the key. Will return null if the resource could not
	 * be found for the given key.
	 */
	public static String getString(String key) {
		String s = null;
		try {
			// Catches the NullPointerException from a null bundle as well as a missing key, so
			// either case yields null.
			s = getLabels().getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Returns the string from a given resource bundle. Will return null if the
	 * resource could not be found for the given key.
	 */
	public static String getString(ResourceBundle labels, String key) {
		String s = null;

		try {
			s = labels.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Returns the object in the given bundle. Will return null if the resource
	 * could not be found for the given key.
	 */
	public static Object getObject(String key, ResourceBundle labels) {
		Object o = null;
		try {
			// Unlike getString, a missing key is silent here, because optional keys such as
			// mnemonics and shortcuts are probed routinely.
			o = labels.getObject(key);
		} catch (Exception e) {
			// missing resource: return null
		}
		return o;
	}

	public static Locale getLocale() {
		// Reports the JVM default locale, not the locale passed to setLocaleInfo.
		return Locale.getDefault();
	}

	protected static ResourceBundle getLabels() {
		if (sUiLabels == null) {
			sUiLabels = getBundle(null, null);
		}
		return sUiLabels;
	}

	public static String getSpeechLabel(String id) {
		return getString(id + SPEECH_SUFFIX);
	}

	/**
	 * Gets the accessible mnemonic (Integer).
	 */
	public static Integer getAccessKey(String actionCommand) {
		// The property must hold an Integer object; any other type throws ClassCastException here.
		return (Integer) getObject(actionCommand + KEY_SUFFIX, getLabels());
	}

	/**
	 * Gets the accessible mnemonic (int).
	 */
	public static int getAccessMnemonic(String actionCommand) {
		// An absent key gives 0, no mnemonic, where getAccessKey returns null.
		Integer key = getAccessKey(actionCommand);
		return key == null ? 0 : key;
	}

	/**
	 * Gets the accessible shortcut (KeyStroke).
	 */
	public static KeyStroke getShortcut(String actionCommand) {
		return (KeyStroke) getObject(actionCommand + SHORTCUT_SUFFIX,
				getLabels());
	}

	/**
	 * Gets the accessible tooltip text (String).
	 */
	public static String getTooltip(String actionCommand) {
		return getString(actionCommand + TOOLTIP_SUFFIX);
	}

	/**
	 * Gets the label text (String).
	 */
	public static String getActionLabel(String actionCommand) {
		return getString(actionCommand + LABEL_SUFFIX);
	}

	/**
	 * Gets the URL of the small version of the image.
	 */
	public static URL getImageURL(String actionCommand) {
		return getSystemURL(actionCommand + IMAGE_SUFFIX);
	}

	/**
	 * Gets the URL of the large version of the image.
	 */
	public static URL getLargeImageURL(String actionCommand) {
		return getSystemURL(actionCommand + LARGE_IMAGE_SUFFIX);
	}

	/**
	 * Gets the menu text (String).
	 */
	public static String getMenu(String actionCommand) {
		return getString(actionCommand + MENU_SUFFIX);
	}

	/**
	 * Gets the accessible mnemonic (Integer).
	 */
	public static Integer getMenuAccessKey(String actionCommand) {
		// Both suffixes are joined, so a command "Open" looks up "Open_MENU_KEY".
		return (Integer) getObject(actionCommand + MENU_SUFFIX + KEY_SUFFIX,
				getLabels());
	}

	/**
	 * Gets the image from the package com/qualara/treemodeleditor/images
	 */
	public static URL getImageResource(String name) {
		URL url = null;
		if (name != null) {
			// The system class loader is used, so images visible only to another class loader are
			// not found.
			url = ClassLoader
					.getSystemResource("com/qualara/treemodeleditor/images/" + name);
		}
		return url;
	}

	/**
	 * This helper function handles pathnames returned in TreeEditorRes.
	 */
	private static URL getSystemURL(String key) {
		String path = getString(key);
		URL url = null;

		if (path != null) {
			// The property value is a classpath-relative path, resolved by the system class
			// loader.
			url = ClassLoader.getSystemResource(path);
		}
		return url;

	}

}

package com.klg.jclass.swing.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the localized strings of the com.klg.jclass.swing classes, read from the
 * <code>LocaleInfo</code> of this package.
 */
public class LocaleBundle {

	/** Name of the bundle the strings are read from. */
	public static final String BUNDLE = "com.klg.jclass.swing.resources.LocaleInfo";

	/**
	 * Returns the localized string for <code>key</code>, or the key itself
	 * when the bundle has no entry for it.
	 */
	public static String string(String key) {
		try {
			// The bundle is looked up on every call in the default locale. A missing bundle also
			// throws MissingResourceException, so the key comes back in that case too.
			return ResourceBundle.getBundle(BUNDLE).getString(key);
		}
		catch (MissingResourceException e) {
			return key;
		}
	}
}

package com.klg.jclass.util.swing.encode.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the encoders' messages in the LocaleInfo bundle of this package.
 */
public class LocaleBundle {

    /**
     * Must name the LocaleInfo class of this package for getBundle to find it; a missing bundle
     * also falls back to the key.
     */
    static final String BUNDLE = "com.klg.jclass.util.swing.encode.resources.LocaleInfo";

    /**
     * Returns the localised text for the key, or the key itself when it is not in the bundle.
     * @param key the English text
     * @return the text for the default locale
     */
    public static String string(String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}

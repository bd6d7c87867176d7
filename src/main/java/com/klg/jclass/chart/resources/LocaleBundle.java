package com.klg.jclass.chart.resources;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the chart's localized strings in {@link LocaleInfo}.
 */
public class LocaleBundle {

    /** name of the bundle holding the chart's strings */
    public static final String BUNDLE = "com.klg.jclass.chart.resources.LocaleInfo";

    /**
     * Returns the text for key in the default locale, or the key itself when it is missing.
     */
    public static String string(String key) {
        return string(key, Locale.getDefault());
    }

    /**
     * Returns the text for key in locale l (the default locale if null), or the key itself when
     * it is missing.
     */
    public static String string(String key, Locale l) {
        try {
            // A missing bundle or key gives back the key itself, which is why LocaleInfo can use
            // English text as keys. A null key is not caught.
            return ResourceBundle.getBundle(BUNDLE, l == null ? Locale.getDefault() : l).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}

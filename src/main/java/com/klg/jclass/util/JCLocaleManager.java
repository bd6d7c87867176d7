package com.klg.jclass.util;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Looks strings up in a list of resource bundles for one locale. The bundles
 * are searched in the order they were added.
 */
public class JCLocaleManager implements JCLocaleManagerModel, Serializable {

    /**
     * Created on first use under the lock of getDefault.
     */
    private static JCLocaleManager defaultManager;

    protected Locale locale;

    protected Vector bundleNames = new Vector();

    /**
     * Creates a manager for the given locale.
     */
    protected JCLocaleManager(Locale locale) {
        // The locale is fixed for the life of the manager; the shared one keeps the default locale
        // of its first call.
        this.locale = locale;
    }

    /**
     * Returns the shared manager for the default locale.
     */
    public static synchronized JCLocaleManager getDefault() {
        if (defaultManager == null) {
            defaultManager = new JCLocaleManager(Locale.getDefault());
        }
        return defaultManager;
    }

    /**
     * Adds the resource bundle with the given base name; adding it again changes nothing.
     * @throws MissingResourceException if no such bundle exists
     */
    public synchronized void add(String bundleName) {
        if (!bundleNames.contains(bundleName)) {
            // This is called only for its exception: a missing bundle throws before its name is
            // recorded, so bundleNames holds only names that were found.
            ResourceBundle.getBundle(bundleName, locale);
            bundleNames.addElement(bundleName);
        }
    }

    /**
     * Returns the string for <code>key</code> from the first added bundle that
     * has it, or the key itself if none has.
     */
    public synchronized String getString(String key) {
        for (int i = 0; i < bundleNames.size(); i++) {
            try {
                // Bundles are fetched again for each key, in the order they were added; a key one
                // bundle lacks moves the search on to the next.
                return ResourceBundle.getBundle((String) bundleNames.elementAt(i), locale).getString(key);
            } catch (MissingResourceException e) {
            }
        }
        // When no bundle has the key, the key itself is returned.
        return key;
    }
}

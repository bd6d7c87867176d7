package com.klg.jclass.util;

/**
 * A source of localized strings gathered from one or more resource bundles.
 */
public interface JCLocaleManagerModel {

    /**
     * Adds the resource bundle with the given base name; adding it again changes nothing.
     */
    public void add(String bundleName);

    /**
     * Returns the string for <code>key</code> from the added bundles.
     */
    public String getString(String key);
}

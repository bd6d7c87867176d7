package com.klg.jclass.util.property.xml;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler of property documents whose strings may be localized through a bundle.
 */
public class LocalizedPropertyHandler extends DefaultHandler {

    /** Bundle whose strings replace the document strings used as its keys; null for none. */
    protected ResourceBundle localeHandler = null;

    /**
     * Returns the bundle's string for <code>s</code>, or <code>s</code> itself when there is no
     * bundle or the bundle has no such key.
     */
    protected String localizeString(String s) {
        // A null string is returned as is, since ResourceBundle.getString throws on a null key.
        if (localeHandler == null || s == null) {
            return s;
        }
        try {
            // A key the bundle lacks falls back to the document's own text instead of ending the
            // parse.
            return localeHandler.getString(s);
        } catch (MissingResourceException e) {
            return s;
        }
    }
}

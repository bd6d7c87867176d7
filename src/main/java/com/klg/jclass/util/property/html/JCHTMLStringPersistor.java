package com.klg.jclass.util.property.html;

import java.awt.Component;

/**
 * An HTML property page written into a StringBuffer; the text is in the buffer as soon as it
 * is written.
 */
public class JCHTMLStringPersistor extends JCHTMLFilePersistor {

    /**
     * Constructs a persistor appending to <code>sb</code>.
     */
    public JCHTMLStringPersistor(StringBuffer sb, Component component) {
        // Text is appended as it is written. dispose flushes nothing of its own and closes
        // nothing.
        super(sb, component);
    }
}

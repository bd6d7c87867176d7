package com.klg.jclass.util.property.html;

import java.awt.Component;
import java.io.Writer;

/**
 * An HTML property page written into a StringBuffer; the text is in the buffer as soon as it
 * is written.
 */
public class JCHTMLStringPersistor extends JCHTMLFilePersistor {

    /**
     * Constructs a persistor appending to <code>sb</code>.
     */
    public JCHTMLStringPersistor(final StringBuffer sb, Component component) {
        super(new Writer() {
            public void write(char[] cbuf, int off, int len) {
                sb.append(cbuf, off, len);
            }
            public void flush() {
            }
            public void close() {
            }
        }, component);
    }
}

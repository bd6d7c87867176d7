package com.klg.jclass.util.property.xml;

import java.awt.Component;
import java.io.Writer;

/**
 * Writes an XML property document into a StringBuffer; the text is in the buffer as soon as
 * it is written.
 */
public class JCXMLStringPersistor extends JCXMLFilePersistor {

    /**
     * Constructs a persistor appending to <code>sb</code>.
     */
    public JCXMLStringPersistor(final StringBuffer sb, Component component) {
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

package com.klg.jclass.util.property.xml;

import java.awt.Component;

/**
 * Writes an XML property document into a StringBuffer; the text is in the buffer as soon as
 * it is written.
 */
public class JCXMLStringPersistor extends JCXMLFilePersistor {

    /**
     * Constructs a persistor appending to <code>sb</code>.
     */
    public JCXMLStringPersistor(StringBuffer sb, Component component) {
        // The buffer goes to the superclass in place of a file, so written text lands in sb.
        super(sb, component);
    }
}

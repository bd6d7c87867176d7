package com.klg.jclass.util.property.html;

import com.klg.jclass.util.io.JCParseException;
import com.klg.jclass.util.io.LoadProperties;

import java.awt.Component;
import java.io.IOException;
import java.io.StringReader;

/**
 * Reads the properties of a component from the text of an HTML page.
 */
public class JCHTMLStringAccessor extends JCHTMLFileAccessor {

    /**
     * Constructs an accessor for <code>component</code>, reading with
     * <code>loadProperties</code> (null for the defaults).
     */
    public JCHTMLStringAccessor(Component component, LoadProperties loadProperties) {
        super(component, loadProperties);
    }

    /**
     * Reads the properties from <code>source</code>, the page text (a String).
     * @exception JCParseException if the text is null
     */
    public void getProperties(Object source) throws IOException {
        // Checked here because this path does not call openSource.
        if (source == null) {
            throw new JCParseException("Cannot parse null object");
        }
        // Any object's toString text is parsed. documentURL is left unchanged.
        parse(new StringReader(source.toString()));
    }
}

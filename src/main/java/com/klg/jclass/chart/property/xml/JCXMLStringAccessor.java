package com.klg.jclass.chart.property.xml;

import com.klg.jclass.util.io.JCParseException;
import com.klg.jclass.util.io.LoadProperties;

import java.awt.Component;
import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.InputSource;

/**
 * Reads the properties of a chart from the text of an XML chart document.
 */
public class JCXMLStringAccessor extends JCXMLFileAccessor {

    /**
     * Constructs an accessor for the chart <code>chart</code>, reading with
     * <code>loadProperties</code> (null for the defaults).
     */
    public JCXMLStringAccessor(Component chart, LoadProperties loadProperties) {
        super(chart, loadProperties);
    }

    /**
     * Reads the properties from <code>source</code>, the document text (a String).
     * @exception JCParseException if the text is null or cannot be parsed
     */
    public void getProperties(Object source) throws IOException {
        // This is checked here because toString on null would throw a NullPointerException instead
        // of a parse error.
        if (source == null) {
            throw new JCParseException("Cannot parse null object");
        }
        // Any object's toString is parsed, so a StringBuffer of the document works too.
        parse(new InputSource(new StringReader(source.toString())));
    }
}

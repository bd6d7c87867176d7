package com.klg.jclass.chart.property.xml;

import com.klg.jclass.util.io.JCParseException;
import com.klg.jclass.util.io.LoadProperties;
import com.klg.jclass.util.property.xml.JCAbstractXMLFileAccessor;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Hashtable;

import org.xml.sax.InputSource;

/**
 * Reads the properties of a chart from an XML chart document (validated against Chart.dtd).
 */
public class JCXMLFileAccessor extends JCAbstractXMLFileAccessor {

    /**
     * Constructs an accessor for the chart <code>chart</code>, reading with
     * <code>loadProperties</code> (null for the defaults).
     */
    public JCXMLFileAccessor(Component chart, LoadProperties loadProperties) {
        super(chart, loadProperties);
    }

    /**
     * Reads the properties from <code>source</code>: a file path (String), a URL, an InputStream
     * or a Reader. Streams opened here are closed here; those passed in stay open.
     * @exception JCParseException if the source is null or the document cannot be parsed
     * @exception IOException on a read error
     */
    public void getProperties(Object source) throws IOException {
        // For a path or URL this opens a stream, which the finally block closes. A stream or
        // reader passed in gives null, and it is left open for the caller.
        InputStream is = openSource(source);
        try {
            if (is != null) {
                InputSource input = new InputSource(is);
                // The system id lets relative references in the document, such as Chart.dtd,
                // resolve against the document's location.
                input.setSystemId(documentURL.toString());
                parse(input);
            } else if (source instanceof InputStream) {
                parse(new InputSource((InputStream) source));
            } else if (source instanceof Reader) {
                parse(new InputSource((Reader) source));
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Replaces the properties with those of the document <code>input</code>.
     */
    protected void parse(InputSource input) throws IOException {
        // A new table is used so that properties from an earlier parse do not carry over.
        this.source = new Hashtable();
        ChartHandler.parseXMLSource(this, input, true);
    }
}

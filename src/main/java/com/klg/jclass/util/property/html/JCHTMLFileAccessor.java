package com.klg.jclass.util.property.html;

import com.klg.jclass.util.io.JCParseException;
import com.klg.jclass.util.io.LoadProperties;
import com.klg.jclass.util.property.xml.JCAbstractXMLFileAccessor;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Reads the properties of a component from an HTML page: each
 * <code>&lt;param name="..." value="..."&gt;</code> element of the page is one property.
 */
public class JCHTMLFileAccessor extends JCAbstractXMLFileAccessor {

    /**
     * Constructs an accessor for <code>component</code>, reading with
     * <code>loadProperties</code> (null for the defaults).
     */
    public JCHTMLFileAccessor(Component component, LoadProperties loadProperties) {
        super(component, loadProperties);
    }

    /**
     * Reads the properties from <code>source</code>: a file path (String), a URL, an InputStream
     * or a Reader. Streams opened here are closed here; those passed in stay open.
     * @exception JCParseException if the source is null
     * @exception IOException on a read error
     */
    public void getProperties(Object source) throws IOException {
        // A null source throws here. A path or URL is opened and its location recorded.
        InputStream is = openSource(source);
        try {
            if (is != null) {
                // Pages written with references are pure ASCII, so the default charset reads them
                // the same.
                parse(new InputStreamReader(is));
            } else if (source instanceof InputStream) {
                parse(new InputStreamReader((InputStream) source));
            } else if (source instanceof Reader) {
                // Sources of any other type read nothing and leave the table as it was.
                parse((Reader) source);
            }
        } finally {
            // Only a stream opened here is closed, even when parsing fails.
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Replaces the properties with the params of the page read from <code>reader</code>.
     */
    protected void parse(Reader reader) throws IOException {
        // Old properties are dropped before parsing, so a failed parse leaves only the params read
        // so far.
        this.source = new Hashtable();
        // The true argument makes the parser ignore charset declarations in the page.
        new ParserDelegator().parse(reader, new HTMLEditorKit.ParserCallback() {
            public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
                Object name = a.getAttribute(HTML.Attribute.NAME);
                Object value = a.getAttribute(HTML.Attribute.VALUE);
                // The parser reports param as a simple tag. Both attributes are needed, and a
                // repeated name keeps the later value.
                if (tag == HTML.Tag.PARAM && name != null && value != null) {
                    setProperty(name.toString(), value.toString());
                }
            }
        }, true);
    }
}

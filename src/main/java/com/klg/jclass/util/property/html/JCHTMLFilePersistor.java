package com.klg.jclass.util.property.html;

import com.klg.jclass.util.io.JCIOException;
import com.klg.jclass.util.property.JCAbstractFilePersistor;

import java.awt.Component;
import java.io.IOException;

/**
 * The target of an HTML property page: a file name, an OutputStream or a Writer. The caller
 * ends with <code>dispose</code>.
 */
public class JCHTMLFilePersistor extends JCAbstractFilePersistor {

    /**
     * Constructs a persistor writing to <code>target</code>: a file name (String), an
     * OutputStream or a Writer. Files and streams are written in UTF-8.
     */
    public JCHTMLFilePersistor(Object target, Component component) throws IOException {
        super(target, component);
    }

    /**
     * Constructs a persistor appending to <code>sb</code>.
     */
    protected JCHTMLFilePersistor(StringBuffer sb, Component component) {
        super(sb, component);
    }

    /**
     * Writes the start of the page, up to the element that holds the params.
     */
    public void startDocument() throws JCIOException {
        // Params are written inside the object element, so each one lands there.
        write("<html>\n<body>\n<object>\n");
    }

    /**
     * Writes a <code>&lt;param name="..." value="..."&gt;</code> element.
     */
    public void writeParam(String name, String value) throws JCIOException {
        // Escaping with references turns quotes, markup, line ends and non-ASCII into references.
        // A null name or value throws NullPointerException.
        write("<param name=\"" + escape(name, true) + "\" value=\"" + escape(value, true) + "\">\n");
    }

    /**
     * Writes the end of the page.
     */
    public void endDocument() throws JCIOException {
        // Closes the elements opened by startDocument, innermost first.
        write("</object>\n</body>\n</html>\n");
    }

    /**
     * Returns "html", the sub-package of the HTML savers.
     */
    public String getSubDirectory() {
        // Names the package that holds the HTML savers.
        return "html";
    }

    /**
     * Returns HTML.
     */
    public int getType() {
        // Tells savers to write HTML.
        return HTML;
    }
}

package com.klg.jclass.util.property.html;

import com.klg.jclass.util.io.JCIOException;
import com.klg.jclass.util.property.PropertyPersistorModel;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The target of an HTML property page: a file name, an OutputStream or a Writer. The caller
 * ends with <code>dispose</code>.
 */
public class JCHTMLFilePersistor implements PropertyPersistorModel {

    protected Writer out;
    /** Whether the target was opened here, so dispose closes it. */
    protected boolean closeTarget = false;
    /** The component whose properties are written. */
    protected Component component;
    protected boolean printErrors = true;
    /** The file written, or null for streams and writers. */
    protected String fileName = null;

    /**
     * Constructs a persistor writing to <code>target</code>: a file name (String), an
     * OutputStream or a Writer. Files and streams are written in UTF-8.
     */
    public JCHTMLFilePersistor(Object target, Component component) throws IOException {
        this(target instanceof Writer ? (Writer) target : new BufferedWriter(new OutputStreamWriter(
            target instanceof String ? new FileOutputStream((String) target) : (OutputStream) target, "UTF-8")),
            component);
        closeTarget = target instanceof String;
        fileName = closeTarget ? (String) target : null;
    }

    /**
     * Constructs a persistor writing to <code>out</code>.
     */
    protected JCHTMLFilePersistor(Writer out, Component component) {
        this.out = out;
        this.component = component;
    }

    /**
     * Returns the name of the file written, or null when the target is a stream or writer.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Writes the start of the page, up to the element that holds the params.
     */
    public void startDocument() throws JCIOException {
        write("<html>\n<body>\n<object>\n");
    }

    /**
     * Writes a <code>&lt;param name="..." value="..."&gt;</code> element.
     */
    public void writeParam(String name, String value) throws JCIOException {
        write("<param name=\"" + escape(name) + "\" value=\"" + escape(value) + "\">\n");
    }

    /**
     * Writes the end of the page.
     */
    public void endDocument() throws JCIOException {
        write("</object>\n</body>\n</html>\n");
    }

    protected void write(String s) throws JCIOException {
        try {
            out.write(s);
        } catch (IOException e) {
            throw error(e);
        }
    }

    protected JCIOException error(IOException e) {
        if (printErrors) {
            e.printStackTrace();
        }
        return new JCIOException(e.getMessage(), e);
    }

    /**
     * Returns s with the characters that end or break an attribute value, line ends and
     * characters outside ASCII as references, so the page reads the same in any encoding.
     */
    protected static String escape(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(c == '\n' || c > 126 ? "&#" + (int) c + ";" : "" + c);
            }
        }
        return sb.toString();
    }

    /**
     * Sets whether write errors are printed.
     */
    public void setPrintErrors(boolean printErrors) {
        this.printErrors = printErrors;
    }

    /**
     * Returns "html", the sub-package of the HTML savers.
     */
    public String getSubDirectory() {
        return "html";
    }

    /**
     * Returns HTML.
     */
    public int getType() {
        return HTML;
    }

    /**
     * Flushes the page, and closes the file when this persistor opened it.
     */
    public void dispose() throws JCIOException {
        try {
            out.flush();
            if (closeTarget) {
                out.close();
            }
        } catch (IOException e) {
            throw error(e);
        }
    }
}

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

    /**
     * Constructs a persistor writing to <code>target</code>: a file name (String), an
     * OutputStream or a Writer. Files and streams are written in UTF-8.
     */
    public JCHTMLFilePersistor(Object target, Component component) throws IOException {
        this(target instanceof Writer ? (Writer) target : new BufferedWriter(new OutputStreamWriter(
            target instanceof String ? new FileOutputStream((String) target) : (OutputStream) target, "UTF-8")),
            component);
        closeTarget = target instanceof String;
    }

    /**
     * Constructs a persistor writing to <code>out</code>.
     */
    protected JCHTMLFilePersistor(Writer out, Component component) {
        this.out = out;
        this.component = component;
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
            if (printErrors) {
                e.printStackTrace();
            }
            throw new JCIOException(e.getMessage(), e);
        }
    }
}

package com.klg.jclass.util.property;

import com.klg.jclass.util.io.JCIOException;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The target of a property document: a file name, an OutputStream, a Writer or a StringBuffer.
 * The caller ends with <code>dispose</code>.
 */
public abstract class JCAbstractFilePersistor implements PropertyPersistorModel {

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
    protected JCAbstractFilePersistor(Object target, Component component) throws IOException {
        // The writer is opened first. If opening fails, the constructor throws before any field is
        // set.
        this(openWriter(target), component);
        // Only a file opened here is closed by dispose. Callers' streams and writers stay open.
        closeTarget = target instanceof String;
        fileName = closeTarget ? (String) target : null;
    }

    /**
     * Constructs a persistor appending to <code>sb</code>; the text is in the buffer as soon
     * as it is written.
     */
    protected JCAbstractFilePersistor(final StringBuffer sb, Component component) {
        // Appends straight into the buffer. Flush and close do nothing, and closeTarget stays
        // false.
        this(new Writer() {
            public void write(char[] cbuf, int off, int len) {
                sb.append(cbuf, off, len);
            }
            public void flush() {
            }
            public void close() {
            }
        }, component);
    }

    /**
     * Constructs a persistor writing to <code>out</code>.
     */
    protected JCAbstractFilePersistor(Writer out, Component component) {
        this.out = out;
        this.component = component;
    }

    /**
     * A file or stream is wrapped in a UTF-8 BufferedWriter. A Writer is used as given, in its own
     * encoding.
     */
    protected static Writer openWriter(Object target) throws IOException {
        if (target instanceof String) {
            // FileOutputStream creates the file or truncates an existing one.
            return new BufferedWriter(new OutputStreamWriter(new FileOutputStream((String) target), "UTF-8"));
        } else if (target instanceof OutputStream) {
            return new BufferedWriter(new OutputStreamWriter((OutputStream) target, "UTF-8"));
        } else if (target instanceof Writer) {
            return (Writer) target;
        }
        // Any other type, including null, is rejected.
        throw new IllegalArgumentException("Target must be a String, an OutputStream or a Writer");
    }

    /**
     * Returns the name of the file written, or null when the target is a stream or writer.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets whether write errors are printed.
     */
    public void setPrintErrors(boolean printErrors) {
        this.printErrors = printErrors;
    }

    /**
     * Flushes what was written, and closes the file when this persistor opened it.
     */
    public void dispose() throws JCIOException {
        try {
            // Always flushing moves the buffered text into a caller's stream even though that
            // stream is left open.
            out.flush();
            if (closeTarget) {
                out.close();
            }
        } catch (IOException e) {
            // The failure is wrapped, and printed first when printing is on.
            throw error(e);
        }
    }

    protected void write(String s) throws JCIOException {
        try {
            out.write(s);
        } catch (IOException e) {
            throw error(e);
        }
    }

    /**
     * Returns rather than throws, so each caller writes "throw error(e)".
     */
    protected JCIOException error(IOException e) {
        if (printErrors) {
            e.printStackTrace();
        }
        return new JCIOException(e.getMessage(), e);
    }

    /**
     * Returns s with the characters that end or break an attribute value or text as references;
     * with <code>references</code>, line ends and characters outside ASCII too, so the text
     * reads the same in any encoding.
     */
    protected static String escape(String s, boolean references) {
        // A null s throws NullPointerException.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            // Single quotes are left as they are. Values are written inside double quotes.
            case '"': sb.append("&quot;"); break;
            default:
                // With references, line ends and every char above 126 become decimal references.
                // For example, 'é' (233) becomes "&#233;".
                if (references && (c == '\n' || c > 126)) {
                    sb.append("&#" + (int) c + ";");
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }
}

package com.klg.jclass.util.property;

import com.klg.jclass.util.io.JCIOException;

/**
 * The target that a PropertySaveModel writes properties to.
 */
public interface PropertyPersistorModel {

    /** Type of a persistor writing HTML. */
    public static final int HTML = 0;
    /** Type of a persistor writing XML. */
    public static final int XML = 1;

    /**
     * Sets whether write errors are printed.
     */
    public void setPrintErrors(boolean printErrors);

    /**
     * Returns the name of the sub-package that holds the savers for this format.
     */
    public String getSubDirectory();

    /**
     * Returns the format written, HTML or XML.
     */
    public int getType();

    /**
     * Flushes what was written and releases the target.
     */
    public void dispose() throws JCIOException;
}

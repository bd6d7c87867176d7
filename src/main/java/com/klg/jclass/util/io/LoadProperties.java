package com.klg.jclass.util.io;

import java.io.File;
import java.io.Serializable;
import java.util.ResourceBundle;

import org.xml.sax.ErrorHandler;

/**
 * Settings used while properties are loaded from a document: the bundle that localizes its
 * strings, the base system id against which relative DTD references are resolved, and the
 * handler of XML errors.
 */
public class LoadProperties implements Serializable {

    /** Bundle whose strings replace the document strings used as its keys; null for none. */
    protected transient ResourceBundle localeHandler = null;
    /** Base system id of documents that have none: the working directory. */
    protected String localEntitySystemId = new File(System.getProperty("user.dir")).toURI().toString();
    /** Handler of XML errors; null means the reader's own printer. */
    protected transient ErrorHandler xmlErrorHandler = null;

    /**
     * Returns the bundle that localizes document strings, or null.
     */
    public ResourceBundle getLocaleHandler() {
        // The field is transient, so a deserialized copy returns null here.
        return localeHandler;
    }

    /**
     * Returns the system id against which relative references of a document are resolved.
     */
    public String getLocalEntitySystemId() {
        // The value is taken from the working directory when this object is built, not when it is
        // read, and it survives serialization.
        return localEntitySystemId;
    }

    /**
     * Returns the handler of XML errors, or null for the default one.
     */
    public ErrorHandler getXmlErrorHandler() {
        // The field is transient, so a deserialized copy returns null, meaning the default
        // handler.
        return xmlErrorHandler;
    }
}

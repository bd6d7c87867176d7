package com.klg.jclass.util.property.xml;

import com.klg.jclass.util.io.JCParseException;
import com.klg.jclass.util.io.LoadProperties;
import com.klg.jclass.util.property.PropertyAccessModel;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

/**
 * A property table read from an XML document for a component. Subclasses read the document in
 * <code>getProperties</code>.
 */
public abstract class JCAbstractXMLFileAccessor implements PropertyAccessModel {

    /** The property table, name to value. */
    protected Hashtable source = new Hashtable();
    /** The component the properties are for. */
    protected Component component = null;
    /** The settings used while reading. */
    protected LoadProperties loadProperties = null;
    /** The location of the document read, when it was read from a file path or URL; else null. */
    protected URL documentURL = null;

    /**
     * Constructs an accessor with no component.
     */
    public JCAbstractXMLFileAccessor() {
        // No component, and default settings.
        this(null, null);
    }

    /**
     * Constructs an accessor for the given component.
     */
    public JCAbstractXMLFileAccessor(Component component) {
        // Default settings.
        this(component, null);
    }

    /**
     * Constructs an accessor for the given component and settings; null settings mean
     * the defaults.
     */
    public JCAbstractXMLFileAccessor(Component component, LoadProperties loadProperties) {
        this.component = component;
        // Never null, so getLoadProperties can always return settings.
        this.loadProperties = loadProperties == null ? new LoadProperties() : loadProperties;
    }

    /**
     * Returns the settings used while reading.
     */
    public LoadProperties getLoadProperties() {
        return loadProperties;
    }

    /**
     * Returns the location of the document read, when it was read from a file path or URL (so
     * that names relative to the document can be resolved); else null.
     */
    public URL getDocumentURL() {
        return documentURL;
    }

    /**
     * Checks <code>source</code>, notes the document's location and opens a file path (String)
     * or URL; returns null for any other source, which the caller reads as it is.
     * @exception JCParseException if the source is null
     * @exception IOException if the file or URL cannot be opened
     */
    protected InputStream openSource(Object source) throws IOException {
        // Null is rejected before anything changes, so documentURL keeps its old value.
        if (source == null) {
            throw new JCParseException("Cannot parse null object");
        }
        // A String is a file path resolved against the working directory. Other types set null,
        // clearing the location of an earlier read.
        documentURL = source instanceof URL ? (URL) source
            : source instanceof String ? new File((String) source).toURI().toURL() : null;
        // openStream throws IOException when the file or URL cannot be opened.
        return documentURL == null ? null : documentURL.openStream();
    }

    /**
     * Sets a property to a string value; a null value removes the property.
     */
    public void setProperty(String name, String value) {
        // Goes through setPropertyObject so that a null value removes the property.
        setPropertyObject(name, value);
    }

    /**
     * Returns the value of a property as a string, or null when it is not set.
     */
    public String getProperty(String name) {
        Object value = source.get(name);
        // Object values are returned through their toString.
        return value == null ? null : value.toString();
    }

    /**
     * Sets a property to an object value; a null value removes the property.
     */
    public void setPropertyObject(String name, Object value) {
        // Hashtable rejects null values, so null means removal. A null name throws
        // NullPointerException.
        if (value == null) {
            source.remove(name);
        } else {
            source.put(name, value);
        }
    }

    /**
     * Returns the value of a property, or null when it is not set.
     */
    public Object getPropertyObject(String name) {
        // A value set as an object comes back as that object.
        return source.get(name);
    }
}

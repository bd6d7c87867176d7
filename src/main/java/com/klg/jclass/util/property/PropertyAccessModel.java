package com.klg.jclass.util.property;

import com.klg.jclass.util.io.LoadProperties;

import java.io.IOException;

/**
 * A table of named property values read from a source, which a loader applies to a component.
 */
public interface PropertyAccessModel {

    /**
     * Reads the properties of <code>source</code> into the table.
     */
    public void getProperties(Object source) throws IOException;

    /**
     * Returns the settings used while reading; never null.
     */
    public LoadProperties getLoadProperties();

    /**
     * Sets a property to a string value.
     */
    public void setProperty(String name, String value);

    /**
     * Returns the string value of a property, or null when it is not set.
     */
    public String getProperty(String name);

    /**
     * Sets a property to an object value; a null value removes the property.
     */
    public void setPropertyObject(String name, Object value);

    /**
     * Returns the value of a property, or null when it is not set.
     */
    public Object getPropertyObject(String name);
}

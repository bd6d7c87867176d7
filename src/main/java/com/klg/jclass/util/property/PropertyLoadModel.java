package com.klg.jclass.util.property;

import com.klg.jclass.util.io.JCIOException;
import com.klg.jclass.util.io.JCParseException;

/**
 * Applies the properties of a PropertyAccessModel to a component.
 */
public interface PropertyLoadModel {

    /**
     * Applies the properties named <code>prefix + "." + name</code> (or <code>name</code> when
     * the prefix is null) to the component.
     */
    public void loadProperties(PropertyAccessModel pam, String prefix)
        throws JCIOException, JCParseException;
}

package com.klg.jclass.util.property;

import com.klg.jclass.util.io.JCIOException;

/**
 * Writes the properties of a component through a PropertyPersistorModel.
 */
public interface PropertySaveModel {

    /**
     * Writes the properties of the component at nesting <code>level</code> (0 for a whole
     * document).
     */
    public void saveProperties(PropertyPersistorModel persistor, String prefix, int level)
        throws JCIOException;
}

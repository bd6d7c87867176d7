package com.klg.jclass.gauge.property;

import com.klg.jclass.gauge.graph.JCGraph;
import com.klg.jclass.util.property.PropertyPersistorModel;
import com.klg.jclass.util.property.PropertySaveModel;
import com.klg.jclass.util.property.xml.JCXMLFilePersistor;

/**
 * Makes the savers that write gauge components as gauge documents.
 */
public class PropertySaveFactory {

    /**
     * Returns a saver that writes the properties in which <code>graph</code> differs from
     * <code>defaults</code> through <code>persistor</code>, or null when the persistor does not
     * write XML.
     */
    public static PropertySaveModel makeSaver(JCGraph graph, JCGraph defaults,
                                              PropertyPersistorModel persistor) {
        // JCGraphPropertySave casts its persistor to JCXMLFilePersistor, so any other persistor
        // gets null here and callers must check for it.
        if (!(persistor instanceof JCXMLFilePersistor)) {
            return null;
        }
        return new JCGraphPropertySave(graph, defaults);
    }
}

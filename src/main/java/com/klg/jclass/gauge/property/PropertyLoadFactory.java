package com.klg.jclass.gauge.property;

import com.klg.jclass.gauge.graph.JCGraph;
import com.klg.jclass.util.property.PropertyLoadModel;

/**
 * Makes the loaders that apply gauge properties to gauge components.
 */
public class PropertyLoadFactory {

    /**
     * Returns a loader that applies the graph properties of a table to <code>graph</code>.
     */
    public static PropertyLoadModel makeLoader(JCGraph graph) {
        // Each call makes a new loader bound to the given graph; nothing is shared or cached.
        return new JCGraphPropertyLoad(graph);
    }
}

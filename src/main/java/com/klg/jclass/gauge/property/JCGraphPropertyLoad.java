/*
 * Reads graph settings from a PropertyAccessModel, keyed as prefix plus a property name, and
 * pushes each one into the JCGraph given at construction. Each scalar setting is read with the
 * graph's current value passed as the converter's fallback. Line settings under the line-style.
 * sub-prefix are merged into a new BasicStroke built from the current one. Border and insets are
 * taken as ready-made objects, and the name tables are shared with JCGraphPropertySave.
 */
package com.klg.jclass.gauge.property;

import com.klg.jclass.gauge.graph.JCGraph;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.property.PropertyAccessModel;
import com.klg.jclass.util.property.PropertyLoadModel;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.border.Border;

/**
 * Applies the properties of a <code>graph</code> element to a JCGraph. Properties that are
 * absent, or that cannot be converted, leave the graph's values as they are.
 */
public class JCGraphPropertyLoad implements PropertyLoadModel {

    /** Names of the graph directions. */
    public static final String[] directionStrings = { "left", "right" };
    /**
     * Parallel to directionStrings: the name at index i converts to the value at index i, e.g.
     * "right" to JCGraph.RIGHT; the join and cap tables pair up the same way.
     */
    public static final int[] directionValues = { JCGraph.LEFT, JCGraph.RIGHT };
    /** Names of the line joins. */
    public static final String[] joinStrings = { "miter", "round", "bevel" };
    public static final int[] joinValues = {
        BasicStroke.JOIN_MITER, BasicStroke.JOIN_ROUND, BasicStroke.JOIN_BEVEL
    };
    /** Names of the line caps. */
    public static final String[] capStrings = { "butt", "round", "square" };
    public static final int[] capValues = {
        BasicStroke.CAP_BUTT, BasicStroke.CAP_ROUND, BasicStroke.CAP_SQUARE
    };

    protected JCGraph graph;

    /**
     * Constructs a loader for <code>graph</code>.
     */
    public JCGraphPropertyLoad(JCGraph graph) {
        this.graph = graph;
    }

    /**
     * Applies the properties <code>prefix.name</code> (such as "graph.maxValue") to the graph.
     */
    public void loadProperties(PropertyAccessModel pam, String prefix) {
        // A null prefix gives bare keys such as "name"; the prefix "graph" gives "graph.name".
        String p = prefix == null ? "" : prefix + ".";
        String s = pam.getProperty(p + "name");
        if (s != null) {
            graph.setName(s);
        }
        // Width and height each have their own fallback, so supplying only a width keeps the
        // current height.
        Dimension size = graph.getPreferredSize();
        graph.setPreferredSize(new Dimension(JCTypeConverter.toInt(pam.getProperty(p + "width"), size.width),
                                             JCTypeConverter.toInt(pam.getProperty(p + "height"), size.height)));
        graph.setDirection(JCTypeConverter.toEnum(pam.getProperty(p + "direction"),
                                                  directionStrings, directionValues, graph.getDirection()));
        graph.setPixelsPerValue(JCTypeConverter.toInt(pam.getProperty(p + "pixelsPerValue"), graph.getPixelsPerValue()));
        graph.setMinValue(JCTypeConverter.toDouble(pam.getProperty(p + "minValue"), graph.getMinValue()));
        graph.setMaxValue(JCTypeConverter.toDouble(pam.getProperty(p + "maxValue"), graph.getMaxValue()));
        graph.setBackground(JCSwingTypeConverter.toColor(pam.getProperty(p + "background"), graph.getBackground()));
        graph.setOpaque(JCTypeConverter.toBoolean(pam.getProperty(p + "opaque"), graph.isOpaque()));
        graph.setVisible(JCTypeConverter.toBoolean(pam.getProperty(p + "visible"), graph.isVisible()));
        graph.setAntiAliasing(JCTypeConverter.toBoolean(pam.getProperty(p + "antiAliasing"), graph.isAntiAliasing()));
        s = pam.getProperty(p + "values");
        if (s != null) {
            graph.setValues(toDoubles(s));
        }

        String ls = p + "line-style.";
        graph.setLineColor(JCSwingTypeConverter.toColor(pam.getProperty(ls + "color"), graph.getLineColor()));
        // BasicStroke cannot be changed in place, so the current stroke supplies the fallbacks for
        // a replacement built below, and its miter limit and dash phase are copied over unchanged.
        BasicStroke stroke = graph.getLineStroke();
        float[] dash = stroke.getDashArray();
        s = pam.getProperty(ls + "dash-array");
        if (s != null) {
            double[] d = toDoubles(s);
            // An empty list gives a null dash, which BasicStroke treats as a solid line; the loop
            // then runs zero times, so the null array is never indexed.
            dash = d.length == 0 ? null : new float[d.length];
            for (int i = 0; i < d.length; i++) {
                dash[i] = (float) d[i];
            }
        }
        graph.setLineStroke(new BasicStroke(
            (float) JCTypeConverter.toDouble(pam.getProperty(ls + "width"), stroke.getLineWidth()),
            JCTypeConverter.toEnum(pam.getProperty(ls + "cap"), capStrings, capValues, stroke.getEndCap()),
            JCTypeConverter.toEnum(pam.getProperty(ls + "join"), joinStrings, joinValues, stroke.getLineJoin()),
            stroke.getMiterLimit(), dash, stroke.getDashPhase()));

        // instanceof is false for null, so a missing or wrongly typed entry leaves the border as
        // it is.
        Object o = pam.getPropertyObject(p + "border");
        if (o instanceof Border) {
            graph.setBorder((Border) o);
        }
        o = pam.getPropertyObject(p + "insets");
        if (o instanceof Insets) {
            graph.setMargin((Insets) o);
        }
    }

    /**
     * Returns the numbers of a comma-separated list; an entry that is not a number counts as 0.
     */
    protected static double[] toDoubles(String s) {
        // StringTokenizer skips empty tokens, so "1,,2" gives two entries; the array is sized from
        // countTokens before any token is taken.
        StringTokenizer st = new StringTokenizer(s, ",");
        double[] d = new double[st.countTokens()];
        for (int i = 0; i < d.length; i++) {
            // With the fallback of 0, "3,x,5" gives {3, 0, 5}.
            d[i] = JCTypeConverter.toDouble(st.nextToken(), 0);
        }
        return d;
    }
}

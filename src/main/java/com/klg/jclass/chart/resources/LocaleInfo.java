/*
 * Supplies the chart's localized strings as a list resource bundle whose rows pair a lookup key
 * with its text; LocaleBundle loads it by class name and returns the key itself for absent keys.
 */
package com.klg.jclass.chart.resources;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class LocaleInfo extends ListResourceBundle implements Serializable {

    /**
     * Each row is key then text; the lines of one multi-line message are separate keys, each
     * mapped to itself.
     */
    static final Object[][] strings = {
    {"com.klg.jclass.chart.Key28", "xaxis"},
    {"com.klg.jclass.chart.Key29", "yaxis"},
    {"com.klg.jclass.chart.Key31", "Error"},
    {"com.klg.jclass.chart.KeyOther", "Other"},
    {"com.klg.jclass.chart.Key118", "Some time labels lie outside the supported time range and are not shown."},
    {"Invalid use of JCChart within JCServerChart!", "Invalid use of JCChart within JCServerChart!"},
    {"It is not recommended that JCServerChart and", "It is not recommended that JCServerChart and"},
    {"JCChart jars be on the same classpath, but if", "JCChart jars be on the same classpath, but if"},
    {"they must, the JCServerChart jar must be first.", "they must, the JCServerChart jar must be first."},
    };

    /**
     * Returns the shared array itself, which ListResourceBundle reads to build its key table.
     */
    @Override
    public Object[][] getContents() { return strings; }

}

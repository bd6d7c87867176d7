package com.klg.jclass.chart.property;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.util.property.PropertyAccessModel;
import com.klg.jclass.util.property.PropertyLoadModel;

/**
 * Makes the loaders that apply chart properties to charts.
 */
public class PropertyLoadFactory {

    /**
     * Returns a loader that applies the chart properties read by <code>accessor</code> (from an
     * XML or an HTML chart file, under the same names) to <code>chart</code>.
     */
    public static PropertyLoadModel makeLoader(JCChart chart, PropertyAccessModel accessor) {
        // One loader class serves both XML and HTML chart files, because both store the chart
        // properties under the same names.
        return new JCChartPropertyLoad(chart);
    }
}

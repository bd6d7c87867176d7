package com.klg.jclass.chart.property;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.util.property.PropertySaveModel;

/**
 * Makes the savers that write a chart through a persistor. The saver of a format is the class
 * <code>JCChartPropertySave</code> in the format's sub-package of this package (such as
 * <code>com.klg.jclass.chart.property.xml</code>), constructed with the chart and the default
 * chart it is compared against.
 */
public class PropertySaveFactory {

    /**
     * Returns the package of the chart savers.
     */
    public static String getPackage() {
        return "com.klg.jclass.chart.property";
    }

    /**
     * Returns the saver of <code>chart</code> for the format whose savers are in
     * <code>pkg + "." + subDir</code>, leaving out what equals <code>defaults</code>; null when
     * that format has no saver.
     */
    public static PropertySaveModel makeSaver(JCChart chart, JCChart defaults, String pkg,
                                              String subDir, int type) {
        try {
            // The saver class is found by name and must have a public constructor taking the chart
            // and its defaults. For example, pkg "com.klg.jclass.chart.property" with subDir "xml"
            // loads com.klg.jclass.chart.property.xml.JCChartPropertySave.
            return (PropertySaveModel) Class.forName(pkg + "." + subDir + ".JCChartPropertySave")
                .getConstructor(JCChart.class, JCChart.class).newInstance(chart, defaults);
        } catch (Exception e) {
            // Any failure returns null, including a missing class, a missing constructor or a
            // constructor that throws, so callers must check for null.
            return null;
        }
    }
}

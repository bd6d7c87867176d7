package com.klg.jclass.chart.property;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCAxisFormula;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCChartMarker;
import com.klg.jclass.chart.JCChartFactory;
import com.klg.jclass.chart.JCDataIndex;
import com.klg.jclass.chart.JCGrid;
import com.klg.jclass.chart.JCThreshold;
import com.klg.jclass.chart.JCValueLabel;
import com.klg.jclass.util.ImageMapInfo;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.io.JCIOException;
import com.klg.jclass.util.io.JCParseException;
import com.klg.jclass.util.io.LoadProperties;
import com.klg.jclass.util.property.PropertyAccessModel;
import com.klg.jclass.util.property.PropertyLoadModel;
import com.klg.jclass.util.property.xml.JCAbstractXMLFileAccessor;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Applies the properties of a chart file (XML or HTML, under the names ChartHandler stores) to
 * a JCChart. Each property is set through the bean setter named after it, on the object its
 * name leads to: "title.text" of an axis calls <code>getTitle().setText</code>, "line.color" of a
 * style <code>getLineStyle().setColor</code> (a null child is created through its setter); where
 * that finds no setter, the first two parts are taken as one name ("grid.Visible" as
 * <code>setGridVisible</code>, "other.fill.color" as <code>getOtherFillStyle().setColor</code>).
 * Strings are converted to the setter's parameter type; enumerated names through the tables of
 * JCChartEnumMappings. Properties that are absent, cannot be converted or have no setter leave
 * the chart's values as they are.
 */
public class JCChartPropertyLoad implements PropertyLoadModel {

    /** Properties of any component (chart, header, footer, legend, chart area). */
    public static final String[] componentNames = {
        "background", "foreground", "opaque", "font", "visible", "border"
    };
    /**
     * Width, height and locale are not listed here; loadProperties reads them separately.
     */
    public static final String[] chartNames = join(new String[] {
        "name", "allowUserChanges", "antiAliasing", "insets", "header.insets", "footer.insets", "zoomTrigger", "translateTrigger", "rotateTrigger",
        "depthTrigger", "resetTrigger", "pickTrigger" }, componentNames);
    /** Properties of the header and footer. */
    public static final String[] textNames = join(new String[] {
        "text", "horizontalAlignment", "verticalAlignment" }, componentNames);
    public static final String[] legendNames = join(new String[] {
        "anchor", "orientation", "itemTextToolTipEnabled", "useEllipsisWhenTruncating",
        "symbolRenderMode", "numRows", "numColumns" }, componentNames);
    public static final String[] chartAreaNames = join(new String[] {
        "axisBoundingBox", "depth", "elevation", "rotation", "angleUnit", "fastAction",
        "horizActionAxis", "vertActionAxis", "imageMapInfo.url", "imageMapInfo.extra" }, componentNames);
    public static final String[] plotAreaNames = {
        "background", "foreground", "left", "right", "top", "bottom"
    };
    /**
     * apply sets these in array order, so each setter sees the values set by the entries before
     * it.
     */
    public static final String[] axisNames = {
        "name", "vertical", "logarithmic", "reversed", "editable", "dropOverlappingLabels",
        "annotationRotation", "annotationRotationAngle", "annotationMethod", "annotationVisible",
        "placement", "placementAxis", "placementLocation", "gap", "timeBase", "timeUnit",
        "timeFormat", "timeZone", "min", "max", "precision", "tickSpacing", "numSpacing", "origin",
        "originPlacement", "grid.Visible", "grid.Default", "grid.Spacing", "useDefaultLabels",
        "useDefaultTicks", "useAnnoTicks", "useDefaultGrid", "valueLabels", "annoList", "gridList",
        "foreground", "font", "visible", "numberLocalization",
        "title.placement", "title.text", "title.rotation", "title.adjust", "title.background",
        "title.foreground", "title.font", "title.visible"
    };
    public static final String[] lineNames = { "pattern", "color", "width", "join", "cap" };
    public static final String[] fillNames = { "pattern", "color", "image", "background" };
    /** Properties of a series' style. */
    public static final String[] styleNames = join(prefix("line.", lineNames), prefix("fill.", fillNames),
        prefix("symbol.", new String[] { "shape", "color", "size" }));
    /**
     * Names such as "Bar.clusterWidth" reach getBarChartFormat() through the "ChartFormat" suffix
     * in child.
     */
    public static final String[] viewNames = join(new String[] {
        "chartType", "visible", "visibleInLegend", "autoLabel", "bufferPlotData",
        "fastUpdate", "drawFrontPlane", "holeValue", "name", "xaxis", "yaxis", "inverted", "pointLabels",
        "Area.100percent", "Bar.100percent", "Bar.clusterWidth", "Bar.clusterOverlap",
        "Candle.complex", "HLOC.showingOpen", "HLOC.showingClose", "HLOC.openCloseFullWidth",
        "Pie.minSlices", "Pie.explodeOffset", "Pie.thresholdMethod", "Pie.thresholdValue",
        "Pie.sortOrder", "Pie.startAngle", "Pie.explodeList", "Pie.other.label",
        "PolarRadar.yAxisAngle", "PolarRadar.originBase", "PolarRadar.radarCircularGrid",
        "PolarRadar.halfRange", "imageMapInfo.url", "imageMapInfo.extra",
        "Pie.otherSliceImageMapInfoLegend.url", "Pie.otherSliceImageMapInfoLegend.extra" },
        prefix("Pie.other.fill.", fillNames));
    public static final String[] seriesNames = {
        "name", "visible", "visibleInLegend", "included", "firstPoint", "lastPoint", "label",
        "imageMapInfo.url", "imageMapInfo.extra", "legendImageMapInfo.url", "legendImageMapInfo.extra"
    };
    /** Properties of a chart label (dataIndex names its attachIndex group). */
    public static final String[] labelNames = join(new String[] {
        "dataView", "anchor", "attachMethod", "connected", "dwellLabel", "coord", "offset",
        "dataAttachX", "dataAttachY", "dataIndex" }, textNames);
    public static final String[] markerNames = join(new String[] {
        "label", "value", "startPoint", "endPoint", "associatedWithYAxis", "includedInDataBounds",
        "drawnBeforeData", "visibleInLegend", "legendImageMapInfo.url", "legendImageMapInfo.extra" }, prefix("line.", lineNames), prefix("chartLabel.", labelNames));
    public static final String[] thresholdNames = join(new String[] {
        "label", "startValue", "endValue", "associatedWithYAxis", "includedInDataBounds",
        "visibleInLegend", "legendImageMapInfo.url", "legendImageMapInfo.extra" },
        prefix("fill.", fillNames), prefix("startLine.", lineNames), prefix("endLine.", lineNames));

    protected JCChart chart;
    protected PropertyAccessModel pam;

    /**
     * Constructs a loader for <code>chart</code>.
     */
    public JCChartPropertyLoad(JCChart chart) {
        this.chart = chart;
    }

    /**
     * Applies the properties <code>prefix.name</code> (<code>name</code> for a null prefix) to
     * the chart, and loads the data files its views name.
     * @exception JCIOException if a data file cannot be read
     * @exception JCParseException if a data file cannot be parsed
     */
    public void loadProperties(PropertyAccessModel pam, String prefix) throws JCIOException, JCParseException {
        this.pam = pam;
        // A null prefix reads keys bare, as "header.text"; prefix "c" reads "c.header.text".
        String p = prefix == null ? "" : prefix + ".";
        apply(chart, p, chartNames);
        String w = pam.getProperty(p + "width"), h = pam.getProperty(p + "height");
        if (w != null || h != null) {
            // A missing dimension keeps the chart's current one. Both the preferred size and the
            // actual size are set.
            Dimension d = new Dimension(JCTypeConverter.toInt(w, chart.getWidth()), JCTypeConverter.toInt(h, chart.getHeight()));
            chart.setPreferredSize(d);
            chart.setSize(d);
        }
        String lang = pam.getProperty(p + "locale.language"), country = pam.getProperty(p + "locale.country");
        String variant = pam.getProperty(p + "locale.variant");
        if (lang != null || country != null || variant != null) {
            Locale l = chart.getLocale();
            // Each missing part keeps the value from the current locale.
            chart.setLocale(new Locale(lang != null ? lang : l.getLanguage(), country != null ? country : l.getCountry(),
                                       variant != null ? variant : l.getVariant()));
        }
        apply(chart.getHeader(), p + "header.", textNames);
        apply(chart.getFooter(), p + "footer.", textNames);
        apply(chart.getLegend(), p + "legend.", legendNames);

        // every axis first, so that axes, views and the chart area can name any of them
        JCChartArea area = chart.getChartArea();
        // Axes are added past the existing ones while the file names one at the next index. With
        // one X axis, xaxisName1 and xaxisName2 create axes 1 and 2; a gap in the numbering ends
        // the loop.
        for (int i = area.getXAxes().size(); pam.getProperty(p + "chartArea.xaxisName" + i) != null; i++) {
            area.setXAxis(i, new JCAxis(area, false, i));
        }
        for (int i = area.getYAxes().size(); pam.getProperty(p + "chartArea.yaxisName" + i) != null; i++) {
            area.setYAxis(i, new JCAxis(area, true, i));
        }
        for (int i = 0; i < area.getXAxes().size(); i++) {
            // The first axis is keyed "xaxis.", the others "xaxis1.", "xaxis2." and so on.
            loadAxis((JCAxis) area.getXAxes().get(i), p + "xaxis" + (i == 0 ? "" : "" + i) + ".");
        }
        for (int i = 0; i < area.getYAxes().size(); i++) {
            loadAxis((JCAxis) area.getYAxes().get(i), p + "yaxis" + (i == 0 ? "" : "" + i) + ".");
        }
        apply(area, p + "chartArea.", chartAreaNames);
        apply(area.getPlotArea(), p + "chartArea.plotArea.", plotAreaNames);

        // View 0 is always keyed "data". Further views are listed by dataName1, dataName2, ...,
        // and the first missing name ends the list.
        for (int n = 0; ; n++) {
            String id = n == 0 ? "data" : pam.getProperty(p + "dataName" + n);
            if (id == null) {
                break;
            }
            // View 0 is loaded only when the file holds something for it, so a file without data
            // leaves the chart's first view as it is. Other views are loaded whenever they are
            // named.
            if (n > 0 || pam.getPropertyObject(p + id) != null || pam.getProperty(p + id + "File") != null
                || pam.getProperty(p + id + ".lastSeriesIndex") != null || has(p + id + ".", viewNames)) {
                loadView(n, p + id);
            }
        }

        // the chart labels of the file update those of the chart in order, and are added past them
        int last = JCTypeConverter.toInt(pam.getProperty(p + "lastLabelIndex"), 0);
        // Missing numbers between 1 and last are skipped and use up no chart label, because count
        // advances only on an id that is found.
        for (int n = 1, count = 0; n <= last; n++) {
            String id = pam.getProperty(p + "labelName" + n);
            if (id != null) {
                List labels = chart.getChartLabelManager().getChartLabels();
                // The chart's labels are reused in order; a new one is added only when all are
                // used.
                if (count == labels.size()) {
                    chart.getChartLabelManager().addChartLabel(new JCChartLabel());
                }
                apply(labels.get(count++), p + id + ".", labelNames);
            }
        }
    }

    /**
     * Applies the properties of an axis (key ends with a dot): its own, its grids' line
     * styles and its formula.
     */
    protected void loadAxis(JCAxis axis, String key) {
        apply(axis, key, axisNames);
        // The axis's default grid is keyed "grid.", the entries of its grid list "grid0.",
        // "grid1." and so on.
        apply(axis.getGrid().getLineStyle(), key + "grid.", lineNames);
        List grids = axis.getGridList();
        // The grid list may be null.
        for (int k = 0; grids != null && k < grids.size(); k++) {
            apply(((JCGrid) grids.get(k)).getLineStyle(), key + "grid" + k + ".", lineNames);
        }
        String m = pam.getProperty(key + "formula.multiplier"), c = pam.getProperty(key + "formula.constant");
        String o = pam.getProperty(key + "formula.originator");
        if (m != null || c != null || o != null) {
            // Absent parts default to multiplier 1 and constant 0.
            axis.setFormula(new JCAxisFormula(axis, o == null ? null : axis(o), JCTypeConverter.toDouble(m, 1),
                                              JCTypeConverter.toDouble(c, 0)));
        }
    }

    /**
     * Applies the properties of data view <code>n</code>, named <code>id</code> (such as "data1"):
     * its data, then its own properties, series, thresholds and markers. The view is created
     * when the chart has none at n; the thresholds and markers of the file update those of the
     * view in order, and are added past them.
     */
    protected void loadView(int n, String id) throws JCIOException, JCParseException {
        // A view that the chart lacks at index n is created there.
        ChartDataView dv = chart.getDataView(n);
        if (dv == null) {
            dv = new ChartDataView();
            chart.setDataView(n, dv);
        }
        Object data = pam.getPropertyObject(id);
        // Data comes, in this order of preference, from an object stored under the id, from text
        // held by the page, or from a file named by id + "File"; only one source is used.
        if (data instanceof ChartDataModel) {
            dv.setDataSource((ChartDataModel) data);
        } else if (data instanceof String) {
            // data held by an HTML page, in the text data format
            try {
                JCChartFactory.updateChartWithData(chart, JCChartFactory.DATA_FILE_TEXT, new StringReader((String) data),
                                                   chart.getDataView().indexOf(dv), pam.getLoadProperties());
            } catch (JCParseException e) {
                // Caught first so that a parse error reaches the caller unchanged, not wrapped as
                // a JCIOException.
                throw e;
            } catch (IOException e) {
                throw new JCIOException("Cannot read the data of " + id, e);
            }
        } else if (pam.getProperty(id + "File") != null) {
            loadData(id, chart.getDataView().indexOf(dv));
        }
        String key = id + ".";
        apply(dv, key, viewNames);
        int slices = JCTypeConverter.toInt(pam.getProperty(key + "Pie.otherSliceImageMapInfoCount"), 0);
        for (int i = 0; i < slices; i++) {
            // Entry 0 is keyed "Pie.otherSliceImageMapInfo.", later entries with their index
            // appended.
            String k = key + "Pie.otherSliceImageMapInfo" + (i == 0 ? "" : "" + i) + ".";
            dv.getPieChartFormat().setOtherSliceImageMapInfo(i, new ImageMapInfo(pam.getProperty(k + "url"), pam.getProperty(k + "extra")));
        }
        int last = JCTypeConverter.toInt(pam.getProperty(key + "lastSeriesIndex"), 0);
        // Series are numbered from 1 in the file. Only series that the data already created are
        // set; further series in the file are ignored.
        for (int k = 1; k <= last && k <= dv.getSeries().size(); k++) {
            ChartDataViewSeries s = dv.getSeries(k - 1);
            apply(s, key + "series" + k + ".", seriesNames);
            apply(s.getStyle(), key + "series" + k + ".", styleNames);
        }
        int num = JCTypeConverter.toInt(pam.getProperty(key + "numThresholds"), 0);
        for (int t = 0; t < num; t++) {
            // The list grows by one only when t reaches its end, so existing thresholds are
            // updated first.
            if (t == dv.getThresholds().size()) {
                dv.addThreshold(new JCThreshold());
            }
            apply(dv.getThresholds().get(t), key + "threshold" + t + ".", thresholdNames);
        }
        num = JCTypeConverter.toInt(pam.getProperty(key + "numMarkers"), 0);
        for (int m = 0; m < num; m++) {
            if (m == dv.getMarkers().size()) {
                dv.addMarker(new JCChartMarker());
            }
            apply(dv.getMarkers().get(m), key + "marker" + m + ".", markerNames);
        }
    }

    /**
     * Loads the data file that <code>id + "File"</code> names into view <code>index</code>
     * through JCChartFactory.updateChartWithData. A relative name is resolved against the
     * chart file's location where it was read from a file or URL, else against the load
     * properties' base system id; <code>id + "FileType"</code> ("text" or "xml", else by the
     * name's extension) and <code>id + "FileCharset"</code> tell how it is read.
     */
    protected void loadData(String id, int index) throws JCIOException, JCParseException {
        String file = pam.getProperty(id + "File");
        String charset = pam.getProperty(id + "FileCharset");
        // With FileType absent or unknown, a name ending in ".xml" in any case is read as XML,
        // anything else as text.
        int type = JCTypeConverter.toEnum(pam.getProperty(id + "FileType"), JCChartEnumMappings.data_file_type_strings,
                                          JCChartEnumMappings.data_file_type_values,
                                          file.toLowerCase().endsWith(".xml") ? JCChartFactory.DATA_FILE_XML : JCChartFactory.DATA_FILE_TEXT);
        LoadProperties lp = pam.getLoadProperties();
        InputStream is = null;
        try {
            URL base = pam instanceof JCAbstractXMLFileAccessor ? ((JCAbstractXMLFileAccessor) pam).getDocumentURL() : null;
            // An absolute path is read from the file system. A relative one is resolved against
            // the chart file's URL, or else against the load properties' local entity system id.
            URL url = new File(file).isAbsolute() ? new File(file).toURI().toURL()
                : new URL(base != null ? base : new URL(lp.getLocalEntitySystemId()), file);
            is = url.openStream();
            // Without a charset the stream itself is passed, so the reader of that format decides
            // the decoding.
            JCChartFactory.updateChartWithData(chart, type, charset == null ? (Object) is : new InputStreamReader(is, charset),
                                               index, lp);
        } catch (JCParseException e) {
            throw e;
        } catch (IOException e) {
            throw new JCIOException("Cannot read data file " + file, e);
        } finally {
            // The stream is closed whatever happened; a failure to close is ignored so it cannot
            // replace the first error.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Sets each property <code>names[i]</code> of <code>bean</code> to the value stored under
     * <code>key + names[i]</code>, where there is one.
     */
    protected void apply(Object bean, String key, String[] names) {
        // An absent property gives null, which set ignores.
        for (int i = 0; i < names.length; i++) {
            set(bean, names[i], pam.getPropertyObject(key + names[i]));
        }
    }

    /**
     * Returns whether any of the properties <code>key + names[i]</code> is stored.
     */
    protected boolean has(String key, String[] names) {
        for (int i = 0; i < names.length; i++) {
            if (pam.getPropertyObject(key + names[i]) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the property <code>name</code> of <code>bean</code> (dotted names through children) to
     * <code>value</code>; returns whether a setter took it.
     */
    protected boolean set(Object bean, String name, Object value) {
        // A null value means the property is absent; the bean keeps its value.
        if (bean == null || value == null) {
            return false;
        }
        int dot = name.indexOf('.');
        if (dot < 0) {
            return setter(bean, name, value);
        }
        Object c = child(bean, name.substring(0, dot));
        // Tries the child first, then the name with the dot removed: "grid.Visible" becomes
        // "gridVisible", and setter matching ignores case.
        return c != null && set(c, name.substring(dot + 1), value)
            || set(bean, name.substring(0, dot) + name.substring(dot + 1), value);
    }

    /**
     * Returns the object that property <code>name</code> of <code>bean</code> leads to: what
     * get&lt;name&gt;, get&lt;name&gt;Style or get&lt;name&gt;ChartFormat returns, created through
     * the matching setter when null; null when there is no such getter.
     */
    protected Object child(Object bean, String name) {
        String[] suffixes = { "", "Style", "ChartFormat" };
        // Suffixes are tried in this order. The first getter found decides the result, even when
        // it returns null and no setter exists.
        for (int i = 0; bean != null && i < suffixes.length; i++) {
            Method get = method(bean, "get" + name + suffixes[i], 0);
            if (get == null) {
                continue;
            }
            try {
                Object c = get.invoke(bean);
                // A null child is replaced by a new instance of the setter's parameter type. That
                // type needs a public no-argument constructor; otherwise the exception below gives
                // null.
                Method set = c == null ? method(bean, "set" + name + suffixes[i], 1) : null;
                if (set != null) {
                    c = set.getParameterTypes()[0].newInstance();
                    set.invoke(bean, c);
                }
                return c;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Calls the one-parameter setter of property <code>name</code> (in any case) that takes
     * <code>value</code> converted; returns whether one did.
     */
    protected boolean setter(Object bean, String name, Object value) {
        Method[] ms = bean.getClass().getMethods();
        for (int i = 0; i < ms.length; i++) {
            Class[] t = ms[i].getParameterTypes();
            // Names match in any case, so "antiAliasing" finds setAntiAliasing. Overloads are
            // tried in getMethods order until one accepts the value.
            if (t.length != 1 || !ms[i].getName().equalsIgnoreCase("set" + name)) {
                continue;
            }
            Object arg = convert(bean, name, value, t[0]);
            try {
                // A value that converts to null for this overload goes on to the next one.
                if (arg != null) {
                    ms[i].invoke(bean, arg);
                    return true;
                }
            } catch (Exception e) {
                // a value the setter refuses leaves the property as it is
            }
        }
        return false;
    }

    /**
     * Returns <code>value</code> as a <code>type</code>, or null when it cannot be one. Strings
     * become numbers, booleans ("true"/"false"), enumerated values, dates (in milliseconds), time zones (by id),
     * colours, fonts, value labels ("value=text" lines), axes (by id such as "yaxis1", or by
     * name), data views (by id such as "data1"), points ("x,y") and data indexes (by the id of
     * their group, such as "attachIndex1", whose dataView, seriesIndex and point they take).
     */
    protected Object convert(Object bean, String name, Object value, Class type) {
        // isInstance is false for primitive types, so for an int or boolean setter only strings
        // can be converted.
        if (type.isInstance(value)) {
            return value;
        }
        if (!(value instanceof String)) {
            return null;
        }
        String s = ((String) value).trim();
        Object e = enumValue(bean, name, s);
        // An enumerated name wins for int and long setters before numeric parsing is tried.
        if (e != null && (type == int.class && e instanceof Integer || type == long.class && e instanceof Long)) {
            return e;
        }
        try {
            if (type == boolean.class) {
                // Anything other than true or false, in any case, gives null, so the setter is
                // skipped.
                return s.equalsIgnoreCase("true") ? Boolean.TRUE : s.equalsIgnoreCase("false") ? Boolean.FALSE : null;
            } else if (type == int.class) {
                return Integer.valueOf(s);
            } else if (type == long.class) {
                return Long.valueOf(s);
            } else if (type == double.class) {
                return Double.valueOf(s);
            } else if (type == float.class) {
                return Float.valueOf(s);
            } else if (type == TimeZone.class) {
                // An unknown id gives GMT, as TimeZone.getTimeZone does.
                return TimeZone.getTimeZone(s);
            } else if (type == Date.class) {
                return new Date(Long.parseLong(s));
            } else if (type == JCValueLabel[].class) {
                // "value=text" lines, as an HTML page holds value labels
                String[] lines = s.split("\n");
                JCValueLabel[] labels = new JCValueLabel[lines.length];
                for (int i = 0; i < lines.length; i++) {
                    int eq = lines[i].indexOf('=');
                    // A line without "=" makes eq -1; substring then throws, and the whole list
                    // converts to null.
                    labels[i] = new JCValueLabel(Double.parseDouble(lines[i].substring(0, eq)), lines[i].substring(eq + 1));
                }
                return labels;
            } else if (type == Point.class) {
                int comma = s.indexOf(',');
                // Without a comma, substring throws, so the result is null.
                return new Point(Integer.parseInt(s.substring(0, comma).trim()), Integer.parseInt(s.substring(comma + 1).trim()));
            }
        } catch (RuntimeException ex) {
            // Any parse failure above means the value cannot be converted; it is not reported as
            // an error.
            return null;
        }
        if (type == Color.class) {
            return JCSwingTypeConverter.toColor(s);
        } else if (type == Font.class) {
            return JCSwingTypeConverter.toFont(s);
        } else if (type == JCAxis.class) {
            return axis(s);
        } else if (type == ChartDataView.class) {
            // "data" means view 0, and "dataN" means view N.
            return s.startsWith("data") ? chart.getDataView(JCTypeConverter.toInt(s.length() == 4 ? "0" : s.substring(4), -1)) : null;
        } else if (type == JCDataIndex.class) {
            // s names a group such as "attachIndex1"; its dataView is converted the same way as a
            // view id.
            ChartDataView dv = (ChartDataView) convert(bean, "dataView", pam.getPropertyObject(s + ".dataView"), ChartDataView.class);
            int series = JCTypeConverter.toInt(pam.getProperty(s + ".seriesIndex"), -1);
            // A series index out of range gives a null series, but the index is still kept.
            return dv == null ? null : new JCDataIndex(dv, series >= 0 && series < dv.getSeries().size() ? dv.getSeries(series) : null,
                                                       series, JCTypeConverter.toInt(pam.getProperty(s + ".point"), -1));
        }
        return null;
    }

    /**
     * Returns the axis with id <code>id</code> ("xaxis", "xaxis1", "yaxis", ...), else the axis
     * with that name, else null.
     */
    protected JCAxis axis(String id) {
        JCChartArea area = chart.getChartArea();
        String s = id.toLowerCase();
        if (s.startsWith("xaxis") || s.startsWith("yaxis")) {
            // "xaxis" is index 0 and "xaxis1" index 1. Ids match in any case; the name lookup
            // below uses the id as given.
            int i = JCTypeConverter.toInt(s.length() == 5 ? "0" : s.substring(5), -1);
            List axes = s.charAt(0) == 'x' ? area.getXAxes() : area.getYAxes();
            if (i >= 0 && i < axes.size()) {
                return (JCAxis) axes.get(i);
            }
        }
        // Also reached for an id past the last axis or with a non-numeric tail.
        return area.findAxisByName(id);
    }

    /**
     * Returns the value (an Integer or a Long) of the enumerated name <code>s</code> of property
     * <code>name</code> of <code>bean</code>, or null when there is no table or no such name.
     * The tables are looked up as described in JCChartEnumMappings: first led by the bean's kind
     * (its class name without "JC" and "Style"), then by the property name alone, then by the
     * name without its first words ("zoom_trigger", then "trigger").
     */
    protected static Object enumValue(Object bean, String name, String s) {
        String kind = bean.getClass().getSimpleName();
        kind = kind.startsWith("JC") ? kind.substring(2) : kind;
        kind = kind.endsWith("Style") ? kind.substring(0, kind.length() - 5) : kind;
        // For bean JCChart and name "zoomTrigger" the tables are "chart_zoom_trigger",
        // "zoom_trigger", then "trigger".
        String[] tables = { snake(kind) + "_" + snake(name), snake(name) };
        for (int i = 0; i < tables.length; i++) {
            int u = tables[i].indexOf('_');
            // Only the last entry is shortened, so each shorter name is tried in turn down to the
            // final word; a name without an underscore stops the growth.
            if (i == tables.length - 1 && u > 0) {
                tables = join(tables, new String[] { tables[i].substring(u + 1) });
            }
            try {
                // The first table found decides the result: a name missing from it returns null
                // without trying the shorter tables.
                String[] strings = (String[]) JCChartEnumMappings.class.getField(tables[i] + "_strings").get(null);
                Object values = JCChartEnumMappings.class.getField(tables[i] + "_values").get(null);
                for (int k = 0; k < strings.length; k++) {
                    if (strings[k].equalsIgnoreCase(s)) {
                        // Array.get boxes an int[] entry as an Integer and a long[] entry as a
                        // Long.
                        return Array.get(values, k);
                    }
                }
                return null;
            } catch (NoSuchFieldException e) {
                // no table under this name
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns a camel-case name in lower case with underscores: "chartType" gives "chart_type".
     */
    protected static String snake(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A leading capital gets no underscore, so "Line" gives "line"; each capital after
            // that gets one, so "XAxis" gives "x_axis".
            if (i > 0 && Character.isUpperCase(c)) {
                sb.append('_');
            }
            sb.append(Character.toLowerCase(c));
        }
        return sb.toString();
    }

    /**
     * Returns the public method of <code>bean</code> named <code>name</code> in any case, with
     * <code>n</code> parameters, or null.
     */
    protected static Method method(Object bean, String name, int n) {
        Method[] ms = bean.getClass().getMethods();
        for (int i = 0; i < ms.length; i++) {
            // The first match in getMethods order wins, and that order is not fixed.
            if (ms[i].getName().equalsIgnoreCase(name) && ms[i].getParameterTypes().length == n) {
                return ms[i];
            }
        }
        return null;
    }

    /**
     * prefix("line.", {"color"}) gives {"line.color"}.
     */
    protected static String[] prefix(String p, String[] names) {
        String[] out = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            out[i] = p + names[i];
        }
        return out;
    }

    /**
     * Copies the lists in order and keeps duplicates.
     */
    protected static String[] join(String[]... lists) {
        int n = 0;
        for (int i = 0; i < lists.length; i++) {
            n += lists[i].length;
        }
        String[] out = new String[n];
        n = 0;
        for (int i = 0; i < lists.length; i++) {
            System.arraycopy(lists[i], 0, out, n, lists[i].length);
            n += lists[i].length;
        }
        return out;
    }
}

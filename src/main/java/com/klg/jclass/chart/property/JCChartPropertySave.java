package com.klg.jclass.chart.property;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.EventTrigger;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.JCChartFactory;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCChartMarker;
import com.klg.jclass.chart.JCDataIndex;
import com.klg.jclass.chart.JCThreshold;
import com.klg.jclass.chart.JCValueLabel;
import com.klg.jclass.util.ImageMapInfo;
import com.klg.jclass.util.io.JCIOException;
import com.klg.jclass.util.io.OutputDataProperties;
import com.klg.jclass.util.property.PropertyPersistorModel;
import com.klg.jclass.util.property.PropertySaveModel;
import com.klg.jclass.util.property.xml.JCXMLFilePersistor;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.border.Border;

/**
 * Writes a chart's properties, under the names JCChartPropertyLoad applies, through a
 * persistor. Each property is read through the bean getter named after it (symmetric to the
 * loader's setters) and written only where its text differs from that of the same property of
 * the default chart; the default chart is first given the axes, views, series, thresholds,
 * markers and chart labels that the loader would create, so they are compared with what loading starts from. The
 * views' data is written as their OutputDataProperties ask: embedded (also when a view has
 * none), in a text or XML data file beside the property file, or not at all. Subclasses write
 * the elements and attributes of one format.
 */
public abstract class JCChartPropertySave implements PropertySaveModel {

    /** Properties of the component element of a chart, header, footer, legend or chart area. */
    public static final String[] componentNames = { "background", "foreground", "opaque", "font", "visible" };
    public static final String[] textNames = { "text", "horizontalAlignment", "verticalAlignment" };
    public static final String[] legendNames = {
        "anchor", "orientation", "itemTextToolTipEnabled", "useEllipsisWhenTruncating", "symbolRenderMode"
    };
    public static final String[] chartAreaNames = {
        "axisBoundingBox", "depth", "elevation", "rotation", "angleUnit", "fastAction", "horizActionAxis", "vertActionAxis"
    };
    /**
     * Dotted names such as "grid.Visible" are read through the axis' grid child, as find resolves
     * them.
     */
    public static final String[] axisNames = {
        "name", "vertical", "logarithmic", "reversed", "editable", "dropOverlappingLabels",
        "annotationRotation", "annotationRotationAngle", "annotationMethod", "annotationVisible",
        "placement", "placementAxis", "placementLocation", "gap", "timeBase", "timeUnit",
        "timeFormat", "timeZone", "min", "max", "precision", "tickSpacing", "numSpacing", "origin",
        "originPlacement", "grid.Visible", "grid.Default", "grid.Spacing", "useDefaultLabels",
        "useDefaultTicks", "useAnnoTicks", "useDefaultGrid"
    };
    public static final String[] viewNames = {
        "chartType", "inverted", "visible", "visibleInLegend", "autoLabel", "bufferPlotData",
        "fastUpdate", "drawFrontPlane", "holeValue", "name", "xaxis", "yaxis"
    };
    public static final String[] seriesNames = {
        "name", "visible", "visibleInLegend", "included", "firstPoint", "lastPoint", "label"
    };
    public static final String[] thresholdNames = {
        "label", "startValue", "endValue", "associatedWithYAxis", "includedInDataBounds", "visibleInLegend"
    };
    public static final String[] markerNames = {
        "label", "value", "startPoint", "endPoint", "associatedWithYAxis", "includedInDataBounds",
        "drawnBeforeData", "visibleInLegend"
    };
    public static final String[] labelNames = { "dataView", "anchor", "attachMethod", "connected", "dwellLabel" };
    public static final String[] mapNames = { "url", "extra" };
    /** The actions of EventTrigger (NONE, ZOOM, ...), as their trigger properties begin. */
    public static final String[] triggerNames = { "none", "zoom", "translate", "rotate", "depth", "reset", "pick" };
    /** The chart-type format elements of a view, their property groups and properties. */
    public static final String[][] formats = {
        { "area-format", "Area.", "100percent" },
        { "bar-format", "Bar.", "100percent", "clusterWidth", "clusterOverlap" },
        { "candle-format", "Candle.", "complex" },
        { "hi-lo-open-close-format", "HLOC.", "showingOpen", "showingClose", "openCloseFullWidth" },
        { "pie-format", "Pie.", "minSlices", "explodeOffset", "thresholdMethod", "thresholdValue", "sortOrder",
          "startAngle", "other.label" },
        { "polar-radar-format", "PolarRadar.", "yAxisAngle", "originBase", "radarCircularGrid", "halfRange" }
    };

    /** Returned by get when a bean has no such property. */
    protected static final Object NONE = new Object();

    /**
     * chart is written, and defaults is only compared with it.
     */
    protected JCChart chart;
    protected JCChart defaults;
    /** The property file written, or null for streams and strings. */
    protected String fileName;
    /** The number of the next data index group ("attachIndex1", ...) of a chart label. */
    protected int dataIndexCount = 1;

    /**
     * Constructs a saver of <code>chart</code>, leaving out what equals <code>defaults</code>.
     */
    public JCChartPropertySave(JCChart chart, JCChart defaults) {
        this.chart = chart;
        // Saving adds axes, views, series, thresholds, markers and chart labels to this defaults
        // chart. A chart passed in here is therefore changed by saving.
        this.defaults = defaults == null ? new JCChart() : defaults;
    }

    /** Opens an element whose properties are named <code>key + name</code>; an element that is
     *  not <code>forced</code> is written only when something is written inside it. */
    protected abstract void begin(String element, String key, boolean forced) throws JCIOException;

    /** Ends the element begun last. */
    protected abstract void end() throws JCIOException;

    /** Writes property <code>name</code> of the element begun last. */
    protected abstract void attribute(String name, String value) throws JCIOException;

    /** Writes a property that only the flat (HTML) form names, such as a count. */
    protected abstract void counter(String key, String value) throws JCIOException;

    /** Writes that <code>action</code> (such as "zoom") is started by <code>modifier</code>. */
    protected abstract void trigger(String prefix, String action, String modifier) throws JCIOException;

    /** Writes the element of an axis; x tells an x axis from a y axis. */
    protected abstract void beginAxis(String key, boolean x) throws JCIOException;

    /** Writes the value labels of an axis; <code>key</code> ends with a dot. */
    protected abstract void valueLabels(JCValueLabel[] labels, String key) throws JCIOException;

    /** Writes the grids and annotations an axis has besides its default ones. */
    protected abstract void axisLists(JCAxis axis, String key) throws JCIOException;

    /** Writes the point labels of a view, where they differ from <code>def</code>. */
    protected abstract void pointLabels(List labels, List def) throws JCIOException;

    /** Writes the exploded pie slices (int[] {series, point}) of a view. */
    protected abstract void explodeList(List list) throws JCIOException;

    /** Writes the border of the component whose element was begun last. */
    protected abstract void border(Border b, Border def) throws JCIOException;

    /** Writes the data of view <code>dv</code> into the chart file; <code>id</code> is "data", "data1", ... */
    protected abstract void embedData(ChartDataView dv, String id) throws JCIOException;

    /** Writes that the data of view <code>id</code> is in <code>file</code>, of type DATA_FILE_TEXT or DATA_FILE_XML. */
    protected abstract void dataFile(String id, String file, int type) throws JCIOException;

    /**
     * Writes the chart: the properties under <code>prefix + "."</code> (the root for a null
     * prefix), and its data files.
     */
    protected void saveChart(String prefix) throws JCIOException {
        // A null prefix puts the chart's properties at the root, with no leading dot.
        String p = prefix == null ? "" : prefix + ".";
        begin("chart", p, true);
        attrs(chart, defaults, "", new String[] { "name", "allowUserChanges", "antiAliasing" });
        // An explicitly set preferred size wins over the current size.
        Dimension d = chart.isPreferredSizeSet() ? chart.getPreferredSize() : chart.getSize();
        // Width and height are written together when either one differs.
        if (d.width != defaults.getWidth() || d.height != defaults.getHeight()) {
            attribute("width", "" + d.width);
            attribute("height", "" + d.height);
        }
        component(chart, defaults, p);
        insets(chart.getInsets(), defaults.getInsets());
        List triggers = chart.getTriggers(), defTriggers = defaults.getTriggers();
        for (int i = 0; i < triggers.size(); i++) {
            EventTrigger t = (EventTrigger) triggers.get(i);
            boolean isDefault = false;
            for (int k = 0; k < defTriggers.size(); k++) {
                EventTrigger dt = (EventTrigger) defTriggers.get(k);
                // A trigger is left out only when the default chart has one with the same action
                // and the same modifiers.
                isDefault |= dt.getAction() == t.getAction() && dt.getModifiers() == t.getModifiers();
            }
            if (!isDefault) {
                String m = enumName(chart, "trigger", t.getModifiers());
                // triggerNames is indexed by the action value. The modifier is written by enum
                // name where the "trigger" table has one, else as its number.
                trigger(p, triggerNames[t.getAction()], m != null ? m : "" + t.getModifiers());
            }
        }
        element("locale", p, "locale.", chart, defaults, new String[] { "language", "country", "variant" });
        begin("header", p + "header.", false);
        attrs(chart, defaults, "header.", textNames);
        component(chart.getHeader(), defaults.getHeader(), p + "header.");
        insets(chart.getHeaderInsets(), defaults.getHeaderInsets());
        end();
        begin("footer", p + "footer.", false);
        attrs(chart, defaults, "footer.", textNames);
        component(chart.getFooter(), defaults.getFooter(), p + "footer.");
        insets(chart.getFooterInsets(), defaults.getFooterInsets());
        end();
        begin("legend", p + "legend.", false);
        attrs(chart, defaults, "legend.", legendNames);
        element("multi-col", p + "legend.", "", chart.getLegend(), defaults.getLegend(), new String[] { "numRows", "numColumns" });
        component(chart.getLegend(), defaults.getLegend(), p + "legend.");
        end();
        saveChartArea(p);
        for (int n = 0; n < chart.getDataView().size(); n++) {
            saveView(n, p);
        }
        // Without a label manager the chart counts as having no labels, and no lastLabelIndex is
        // written.
        List labels = chart.hasChartLabelManager() ? chart.getChartLabelManager().getChartLabels() : new ArrayList();
        for (int n = 1; n <= labels.size(); n++) {
            List defLabels = defaults.getChartLabelManager().getChartLabels();
            // Default chart labels are added one by one as the saved chart has more.
            if (n > defLabels.size()) {
                defaults.getChartLabelManager().addChartLabel(new JCChartLabel());
            }
            counter(p + "labelName" + n, "label" + n);
            saveLabel((JCChartLabel) labels.get(n - 1), (JCChartLabel) defLabels.get(n - 1), p + "label" + n + ".");
        }
        if (labels.size() > 0) {
            counter(p + "lastLabelIndex", "" + labels.size());
        }
        end();
    }

    /**
     * Writes a chart label (key ends with a dot): its own properties, text, component, points
     * (data coordinates as a pair) and data index, whose group is named "attachIndex1", ...
     */
    protected void saveLabel(JCChartLabel l, JCChartLabel def, String key) throws JCIOException {
        begin("chart-label", key, true);
        attrs(l, def, "", labelNames);
        element("label", key, "", l, def, textNames);
        component(l, def, key);
        element("coord", key, "", l, def, new String[] { "coord" });
        element("offset", key, "", l, def, new String[] { "offset" });
        boolean moved = l.getDataAttachX() != def.getDataAttachX() || l.getDataAttachY() != def.getDataAttachY();
        // A label whose data attachment differs from the default is compared with null, so both
        // dataAttachX and dataAttachY are written. Otherwise it is compared with itself, so
        // neither is written.
        element("data-coord", key, "", l, moved ? null : l, new String[] { "dataAttachX", "dataAttachY" });
        JCDataIndex di = l.getDataIndex();
        if (di != null) {
            // The counter is never reset. Numbering runs on across all labels written by this
            // saver, including markers' chart labels, so a second save continues at the next
            // number.
            String id = "attachIndex" + dataIndexCount++;
            counter(key + "dataIndex", id);
            // Compared with null, so every data index property with text is written.
            element("data-index", id + ".", "", di, null, new String[] { "dataView", "seriesIndex", "point" });
        }
        end();
    }

    /**
     * Writes the chart area: its own properties, the plot area's and those of every axis.
     */
    protected void saveChartArea(String p) throws JCIOException {
        JCChartArea area = chart.getChartArea(), defArea = defaults.getChartArea();
        String key = p + "chartArea.";
        begin("chart-area", key, false);
        attrs(area, defArea, "", chartAreaNames);
        element("image-map-info", key, "imageMapInfo.", area, defArea, mapNames);
        component(area, defArea, key);
        element("plot-area", key, "plotArea.", area, defArea, JCChartPropertyLoad.plotAreaNames);
        // Pass 0 writes the x axes, pass 1 the y axes.
        for (int x = 0; x < 2; x++) {
            List axes = x == 0 ? area.getXAxes() : area.getYAxes();
            for (int i = 0; i < axes.size(); i++) {
                List defAxes = x == 0 ? defArea.getXAxes() : defArea.getYAxes();
                if (i >= defAxes.size()) {
                    // as the loader makes the axes after the first
                    if (x == 0) {
                        defArea.setXAxis(i, new JCAxis(defArea, false, i));
                    } else {
                        defArea.setYAxis(i, new JCAxis(defArea, true, i));
                    }
                }
                // Example ids: "xaxis", "xaxis1", ... for x axes. Only axes after the first get a
                // name counter.
                String id = (x == 0 ? "xaxis" : "yaxis") + (i == 0 ? "" : "" + i);
                if (i > 0) {
                    counter(key + (x == 0 ? "xaxisName" : "yaxisName") + i, id);
                }
                // Axis keys sit directly under the chart prefix, not under "chartArea.".
                saveAxis((JCAxis) axes.get(i), (JCAxis) defAxes.get(i), p + id + ".", x == 0);
            }
        }
        end();
    }

    /**
     * Writes an axis (key ends with a dot): its own properties, formula, title, grid line
     * style, grids, annotations and value labels.
     */
    protected void saveAxis(JCAxis axis, JCAxis def, String key, boolean x) throws JCIOException {
        beginAxis(key, x);
        attrs(axis, def, "", axisNames);
        element("chart-interior-region", key, "", axis, def, new String[] { "foreground", "font", "visible", "numberLocalization" });
        if (axis.getFormula() != null) {
            // Compared with null, so every formula part with text is written whenever the axis has
            // a formula.
            element("axis-formula", key, "formula.", axis, null, new String[] { "multiplier", "constant", "originator" });
        }
        begin("axis-title", key + "title.", false);
        attrs(axis, def, "title.", new String[] { "placement", "text", "rotation", "adjust" });
        component(axis.getTitle(), def.getTitle(), key + "title.");
        end();
        element("line-style", key + "grid.", "", axis.getGrid().getLineStyle(), def.getGrid().getLineStyle(),
                JCChartPropertyLoad.lineNames);
        axisLists(axis, key);
        if (axis.getValueLabels() != null && axis.getValueLabels().length > 0) {
            valueLabels(axis.getValueLabels(), key);
        }
        end();
    }

    /**
     * Writes data view n: its properties, data, series, thresholds, markers and formats. The
     * default chart gets the view, series, thresholds and markers the loader would make for it.
     */
    protected void saveView(int n, String p) throws JCIOException {
        ChartDataView dv = chart.getDataView(n);
        ChartDataView def = defaults.getDataView(n);
        // A view the default chart lacks is added to it as a fresh view, which is what loading
        // starts from.
        if (def == null) {
            def = new ChartDataView();
            defaults.setDataView(n, def);
        }
        // View ids are "data" for view 0 and "data1", "data2", ... after it. Only views after the
        // first get a name counter.
        String id = n == 0 ? "data" : "data" + n;
        String key = p + id + ".";
        if (n > 0) {
            counter(p + "dataName" + n, id);
        }
        begin("chart-data-view", key, true);
        attrs(dv, def, "", viewNames);
        // The data id carries the chart prefix, for example "chart.data1".
        saveData(dv, p + id);
        for (int k = 0; k < dv.getSeries().size(); k++) {
            ChartDataViewSeries s = dv.getSeries(k);
            if (k >= def.getSeries().size()) {
                // The default series is built from the saved series' own X, Y and label. So the
                // label compares equal and is not written in the series element.
                def.addSeries(new ChartDataViewSeries(s.getX(), s.getY(), s.getLabel()));
            }
            ChartDataViewSeries ds = def.getSeries(k);
            // Series are numbered from 1, while thresholds and markers are numbered from 0.
            String skey = key + "series" + (k + 1) + ".";
            begin("chart-data-view-series", skey, true);
            attrs(s, ds, "", seriesNames);
            element("line-style", skey, "line.", s.getStyle(), ds.getStyle(), JCChartPropertyLoad.lineNames);
            element("fill-style", skey, "fill.", s.getStyle(), ds.getStyle(), JCChartPropertyLoad.fillNames);
            element("symbol-style", skey, "symbol.", s.getStyle(), ds.getStyle(), new String[] { "shape", "color", "size" });
            element("image-map-info", skey, "imageMapInfo.", s, ds, mapNames);
            element("legend-image-map-info", skey, "legendImageMapInfo.", s, ds, mapNames);
            end();
        }
        // This count is written even when it is 0.
        counter(key + "lastSeriesIndex", "" + dv.getSeries().size());
        pointLabels(dv.getPointLabels(), def.getPointLabels());
        for (int t = 0; t < dv.getThresholds().size(); t++) {
            if (t >= def.getThresholds().size()) {
                def.addThreshold(new JCThreshold());
            }
            Object th = dv.getThresholds().get(t), dth = def.getThresholds().get(t);
            String tkey = key + "threshold" + t + ".";
            begin("threshold", tkey, true);
            attrs(th, dth, "", thresholdNames);
            element("fill-style", tkey, "fill.", th, dth, JCChartPropertyLoad.fillNames);
            // This wrapper shares the threshold's key and is not forced, so it appears only when
            // the line style inside it writes something.
            begin("start-line-style", tkey, false);
            element("line-style", tkey, "startLine.", th, dth, JCChartPropertyLoad.lineNames);
            end();
            begin("end-line-style", tkey, false);
            element("line-style", tkey, "endLine.", th, dth, JCChartPropertyLoad.lineNames);
            end();
            element("legend-image-map-info", tkey, "legendImageMapInfo.", th, dth, mapNames);
            end();
        }
        if (dv.getThresholds().size() > 0) {
            counter(key + "numThresholds", "" + dv.getThresholds().size());
        }
        for (int m = 0; m < dv.getMarkers().size(); m++) {
            if (m >= def.getMarkers().size()) {
                def.addMarker(new JCChartMarker());
            }
            JCChartMarker mk = (JCChartMarker) dv.getMarkers().get(m), dm = (JCChartMarker) def.getMarkers().get(m);
            String mkey = key + "marker" + m + ".";
            begin("marker", mkey, true);
            attrs(mk, dm, "", markerNames);
            element("line-style", mkey, "line.", mk, dm, JCChartPropertyLoad.lineNames);
            element("legend-image-map-info", mkey, "legendImageMapInfo.", mk, dm, mapNames);
            if (mk.getChartLabel() != null) {
                if (dm.getChartLabel() == null) {
                    dm.setChartLabel(new JCChartLabel());
                }
                saveLabel(mk.getChartLabel(), dm.getChartLabel(), mkey + "chartLabel.");
            }
            end();
        }
        if (dv.getMarkers().size() > 0) {
            counter(key + "numMarkers", "" + dv.getMarkers().size());
        }
        for (int f = 0; f < formats.length; f++) {
            // The first two entries are the element and the path. Example: "bar-format" yields
            // path "Bar." and names {"100percent", "clusterWidth", "clusterOverlap"}.
            String[] names = new String[formats[f].length - 2];
            System.arraycopy(formats[f], 2, names, 0, names.length);
            String path = formats[f][1];
            begin(formats[f][0], key + path, false);
            attrs(dv, def, path, names);
            if (path.equals("Pie.")) {
                // The key is used without the path because "Pie." is already part of this path.
                element("fill-style", key, "Pie.other.fill.", dv, def, JCChartPropertyLoad.fillNames);
                if (!dv.getPieChartFormat().getExplodeList().isEmpty()) {
                    explodeList(dv.getPieChartFormat().getExplodeList());
                }
                element("image-map-info", key, "Pie.otherSliceImageMapInfoLegend.", dv, def, mapNames);
                begin("other-slice-image-map-info-list", key + path, false);
                int i = 0;
                // The loop runs until the format returns null. Ids are
                // "Pie.otherSliceImageMapInfo", then "...1", "...2", and each is compared with
                // null, so all of its text is written.
                for (ImageMapInfo info; (info = dv.getPieChartFormat().getOtherSliceImageMapInfo(i)) != null; i++) {
                    element("image-map-info", key + "Pie.otherSliceImageMapInfo" + (i == 0 ? "" : "" + i) + ".", "", info, null, mapNames);
                }
                // The count is written only when at least one entry was found.
                if (i > 0) {
                    counter(key + "Pie.otherSliceImageMapInfoCount", "" + i);
                }
                end();
            }
            end();
        }
        element("image-map-info", key, "imageMapInfo.", dv, def, mapNames);
        end();
    }

    /**
     * Writes the data of a view as its OutputDataProperties ask: a data file written beside
     * the property file (a relative name is taken from the property file's directory, or from
     * the working directory for streams and strings), embedded (also without
     * OutputDataProperties), or nothing.
     */
    protected void saveData(ChartDataView dv, String id) throws JCIOException {
        OutputDataProperties odp = dv.getOutputDataProperties();
        // Without OutputDataProperties the data is embedded. Save types other than the three
        // handled here write nothing.
        int type = odp == null ? JCChartFactory.EMBED_DATA : odp.getSaveType();
        // A view without series writes nothing: no embedded data and no data file, whatever its
        // save type.
        if (dv.getSeries().isEmpty()) {
            return;
        } else if (type == JCChartFactory.EMBED_DATA) {
            embedData(dv, id);
        } else if (type == JCChartFactory.DATA_FILE_TEXT || type == JCChartFactory.DATA_FILE_XML) {
            String name = odp.getOutputFileName();
            File file = new File(name);
            // A relative name is resolved against the property file's directory. For streams and
            // strings (fileName null) it stays relative to the working directory.
            if (!file.isAbsolute() && fileName != null) {
                file = new File(new File(fileName).getAbsoluteFile().getParentFile(), name);
            }
            try {
                if (type == JCChartFactory.DATA_FILE_TEXT) {
                    // The data file is written as UTF-8, whatever the platform default charset is.
                    Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
                    try {
                        writeTextData(dv, w);
                    } finally {
                        // Closing in finally releases the file also when writing fails.
                        w.close();
                    }
                } else {
                    JCXMLFilePersistor xml = new JCXMLFilePersistor(file.getPath(), chart);
                    xml.startDocument("JCChartData", "JCChartData.dtd");
                    writeXMLData(dv, xml, "JCChartData");
                    xml.dispose();
                }
            } catch (JCIOException e) {
                // A JCIOException from the XML persistor passes through unchanged.
                throw e;
            } catch (IOException e) {
                throw new JCIOException("Cannot write data file " + file, e);
            }
            // The name is recorded as given, not as resolved above. A relative name therefore
            // stays relative to the property file.
            dataFile(id, name, type);
        }
    }

    /**
     * Writes the data of a view in the text data format: name, hole value, series labels and
     * one row per point (the X value of the first series, then the Y of each series).
     */
    protected void writeTextData(ChartDataView dv, Writer w) throws IOException {
        if (dv.getName() != null) {
            w.write("name=" + dv.getName() + "\n");
        }
        w.write("hole=" + dv.getHoleValue() + "\n");
        List series = dv.getSeries();
        String labels = "";
        boolean labelled = false;
        for (int k = 0; k < series.size(); k++) {
            String l = ((ChartDataViewSeries) series.get(k)).getLabel();
            // Labels are joined with ", ", and a null label becomes empty. Example: "a", null, "c"
            // gives "labels=a, , c".
            labels += (k == 0 ? "" : ", ") + (l == null ? "" : l);
            labelled |= l != null;
        }
        // The labels line is written only when at least one label is set.
        if (labelled) {
            w.write("labels=" + labels + "\n");
        }
        // The number of rows comes from the first series' X values, and other series' X values are
        // not written. A shorter Y is padded with the hole value and a longer one is cut. Example:
        // three X values and Y {5, 6} give a last row ending in the hole value.
        double[] x = series.isEmpty() ? new double[0] : ((ChartDataViewSeries) series.get(0)).getX();
        for (int i = 0; i < x.length; i++) {
            w.write("" + x[i]);
            for (int k = 0; k < series.size(); k++) {
                double[] y = ((ChartDataViewSeries) series.get(k)).getY();
                w.write(" " + (i < y.length ? y[i] : dv.getHoleValue()));
            }
            w.write("\n");
        }
    }

    /**
     * Returns the data of a view in the text data format.
     */
    protected String textData(ChartDataView dv) {
        StringWriter w = new StringWriter();
        try {
            writeTextData(dv, w);
        } catch (IOException e) {
            // a StringWriter does not fail
        }
        return w.toString();
    }

    /**
     * Writes the data of a view as an XML data element <code>root</code> (JCChartData or
     * chart-data): the X values of the first series and the Y values of each.
     */
    protected void writeXMLData(ChartDataView dv, JCXMLFilePersistor p, String root) throws JCIOException {
        p.startElement(root);
        p.addAttribute("name", dv.getName());
        p.addAttribute("holeValue", "" + dv.getHoleValue());
        List series = dv.getSeries();
        double[] x = series.isEmpty() ? new double[0] : ((ChartDataViewSeries) series.get(0)).getX();
        p.startElement("x-values");
        // n equals the array length here, so the hole argument is never used.
        p.addText(values(x, x.length, 0));
        p.endElement("x-values");
        for (int k = 0; k < series.size(); k++) {
            ChartDataViewSeries s = (ChartDataViewSeries) series.get(k);
            p.startElement("y-values");
            p.addAttribute("label", s.getLabel());
            // Each Y row is cut or padded with the hole value to the number of X values.
            p.addText(values(s.getY(), x.length, dv.getHoleValue()));
            p.endElement("y-values");
        }
        p.endElement(root);
    }

    /** Returns n values separated by spaces; missing ones are <code>hole</code>. */
    protected static String values(double[] v, int n, double hole) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < n; i++) {
            // Example: values({1.0, 2.0}, 3, -1) returns "1.0 2.0 -1.0".
            sb.append(i == 0 ? "" : " ").append(i < v.length ? v[i] : hole);
        }
        return sb.toString();
    }

    /**
     * Writes the component element (and border) of <code>bean</code>, whose properties are
     * named <code>key + name</code>.
     */
    protected void component(Object bean, Object def, String key) throws JCIOException {
        element("component", key, "", bean, def, componentNames);
        // A border is written only when the getter returns a Border. A default that is not a
        // Border counts as null.
        Object b = get(bean, "border"), db = get(def, "border");
        if (b instanceof Border) {
            border((Border) b, db instanceof Border ? (Border) db : null);
        }
    }

    /**
     * Writes the insets of the component whose element was begun last, where they are set and
     * differ from <code>def</code>.
     */
    protected void insets(Insets in, Insets def) throws JCIOException {
        // Insets are compared field by field, and a null def always differs.
        if (in != null && !in.equals(def)) {
            begin("insets", "", true);
            attribute("top", "" + in.top);
            attribute("left", "" + in.left);
            attribute("bottom", "" + in.bottom);
            attribute("right", "" + in.right);
            end();
        }
    }

    /**
     * Writes an element holding the properties <code>path + names[i]</code> of
     * <code>bean</code> that differ from <code>def</code>'s, under the key
     * <code>key + path</code>.
     */
    protected void element(String element, String key, String path, Object bean, Object def, String[] names)
        throws JCIOException {
        begin(element, key + path, false);
        attrs(bean, def, path, names);
        end();
    }

    /**
     * Writes each property <code>path + names[i]</code> of <code>bean</code> whose text differs
     * from <code>def</code>'s, under the name <code>names[i]</code>.
     */
    protected void attrs(Object bean, Object def, String path, String[] names) throws JCIOException {
        for (int i = 0; i < names.length; i++) {
            String v = text(bean, path + names[i]);
            // Text that is null is never written. A null def yields null text, so every property
            // of the bean that has text is written.
            if (v != null && !v.equals(text(def, path + names[i]))) {
                attribute(names[i], v);
            }
        }
    }

    /**
     * Returns the text of property <code>name</code> of <code>bean</code> as the loader reads
     * it, or null when there is no such property or it has no text form.
     */
    protected String text(Object bean, String name) {
        Object v = get(bean, name);
        if (v == NONE || v == null) {
            return null;
        }
        // Integer and Long values are written under their enum name where a table has one. Other
        // numbers, such as Byte or Short, fall through to plain toString.
        if (v instanceof Integer || v instanceof Long) {
            Object[] f = find(bean, name);
            String e = enumName(f[0], (String) f[1], ((Number) v).longValue());
            return e != null ? e : v.toString();
        } else if (v instanceof Number || v instanceof Boolean || v instanceof String) {
            return v.toString();
        } else if (v instanceof Color) {
            return JCSwingTypeConverter.fromColor((Color) v);
        } else if (v instanceof Font) {
            Font f = (Font) v;
            String[] styles = { "plain", "bold", "italic", "bolditalic" };
            // Font style bits PLAIN 0, BOLD 1, ITALIC 2 index the names. Example: a bold 12-point
            // Dialog font gives "Dialog-bold-12".
            return f.getName() + "-" + styles[f.getStyle() & 3] + "-" + f.getSize();
        } else if (v instanceof TimeZone) {
            return ((TimeZone) v).getID();
        } else if (v instanceof Date) {
            // A Date is written as milliseconds since the epoch.
            return "" + ((Date) v).getTime();
        } else if (v instanceof Point) {
            return ((Point) v).x + "," + ((Point) v).y;
        } else if (v instanceof JCAxis) {
            JCAxis a = (JCAxis) v;
            int i = a.getChartArea().getXAxes().indexOf(a);
            boolean x = i >= 0;
            i = x ? i : a.getChartArea().getYAxes().indexOf(a);
            // An axis found in neither list gives index -1, and the first axis gives 0; both map
            // to the bare id. Example: the second y axis gives "yaxis1".
            return ref(a.getName(), (x ? "xaxis" : "yaxis") + (i <= 0 ? "" : "" + i));
        } else if (v instanceof ChartDataView) {
            // The index is taken in the saved chart's views, so a view not in that list has no
            // text and is not written.
            int i = chart.getDataView().indexOf(v);
            return i < 0 ? null : ref(((ChartDataView) v).getName(), "data" + (i == 0 ? "" : "" + i));
        }
        return null;
    }

    /**
     * Returns how a reference to the axis or data view named <code>name</code>, whose id is
     * <code>id</code>, is written.
     */
    protected String ref(String name, String id) {
        // The base form writes the id. Subclasses may write the name instead.
        return id;
    }

    /**
     * Returns the value of property <code>name</code> of <code>bean</code> (see find); NONE
     * when there is none, or when its "IsDefault" getter says the value is computed rather
     * than set.
     */
    protected Object get(Object bean, String name) {
        Object[] f = find(bean, name);
        if (f == null) {
            return NONE;
        }
        String n = (String) f[1];
        Method m = JCChartPropertyLoad.method(f[0], "get" + n, 0);
        m = m != null ? m : JCChartPropertyLoad.method(f[0], "is" + n, 0);
        Method isDefault = JCChartPropertyLoad.method(f[0], "get" + n + "IsDefault", 0);
        try {
            // A true "IsDefault" getter hides the value, so a computed value is never written. Any
            // failure of either call also counts as no value.
            return isDefault != null && Boolean.TRUE.equals(isDefault.invoke(f[0])) ? NONE : m.invoke(f[0]);
        } catch (Exception e) {
            return NONE;
        }
    }

    /**
     * Returns the object and the simple name of the getter of property <code>name</code> of
     * <code>bean</code>, as the loader finds the setter: dotted names through children, else
     * the first two parts taken as one name; null when there is no getter.
     */
    protected Object[] find(Object bean, String name) {
        if (bean == null) {
            return null;
        }
        int dot = name.indexOf('.');
        if (dot < 0) {
            return JCChartPropertyLoad.method(bean, "get" + name, 0) != null
                || JCChartPropertyLoad.method(bean, "is" + name, 0) != null ? new Object[] { bean, name } : null;
        }
        Object c = child(bean, name.substring(0, dot));
        Object[] f = c == null ? null : find(c, name.substring(dot + 1));
        // "a.b" is looked up as property b of child a first. If that fails, it is looked up as the
        // joined property "ab" of the bean itself.
        return f != null ? f : find(bean, name.substring(0, dot) + name.substring(dot + 1));
    }

    /**
     * Returns what get&lt;name&gt;, get&lt;name&gt;Style or get&lt;name&gt;ChartFormat of
     * <code>bean</code> returns, as the loader's child; null when there is none.
     */
    protected Object child(Object bean, String name) {
        // The plain getter is tried before the Style and ChartFormat forms, so that "Pie" reaches
        // getPieChartFormat.
        String[] suffixes = { "", "Style", "ChartFormat" };
        for (int i = 0; i < suffixes.length; i++) {
            Method get = JCChartPropertyLoad.method(bean, "get" + name + suffixes[i], 0);
            if (get != null) {
                try {
                    return get.invoke(bean);
                } catch (Exception e) {
                    // A failing getter counts as no child, and find then tries the joined name.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns the name of value <code>v</code> of enumerated property <code>name</code> of
     * <code>bean</code>, from the table the loader reads it with; null when there is none.
     */
    protected static String enumName(Object bean, String name, long v) {
        String kind = bean.getClass().getSimpleName();
        // Example: JCLineStyle becomes "Line" and JCAxis becomes "Axis". A class without the
        // prefix or suffix keeps its name.
        kind = kind.startsWith("JC") ? kind.substring(2) : kind;
        kind = kind.endsWith("Style") ? kind.substring(0, kind.length() - 5) : kind;
        String table = JCChartPropertyLoad.snake(name);
        String[] tables = { JCChartPropertyLoad.snake(kind) + "_" + table, table,
                            table.substring(table.indexOf('_') + 1) };
        for (int i = 0; i < tables.length; i++) {
            try {
                String[] strings = (String[]) JCChartEnumMappings.class.getField(tables[i] + "_strings").get(null);
                Object values = JCChartEnumMappings.class.getField(tables[i] + "_values").get(null);
                for (int k = 0; k < strings.length; k++) {
                    // Array.get reads values arrays of any numeric element type.
                    if (((Number) Array.get(values, k)).longValue() == v) {
                        return strings[k];
                    }
                }
                // The first table that exists ends the search, even when it holds no name for v. A
                // later table name is never tried.
                return null;
            } catch (Exception e) {
                // no table under this name
            }
        }
        return null;
    }
}

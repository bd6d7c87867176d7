package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * An axis of a chart area: its range, the mapping between values and pixels, its labels,
 * ticks, grid and title. The axis region lies in drawing-area pixels beside the plot; the axis
 * line runs along the edge of the region that faces away from the labels.
 */
public class JCAxis implements Serializable {

    /** placement: automatic (at the other axis's minimum) */
    public static final int AUTOMATIC = 0;
    /** placement: at the other axis's minimum */
    public static final int MIN = 1;
    /** placement: at the other axis's maximum */
    public static final int MAX = 2;
    /** origin placement: at zero */
    public static final int ZERO = 3;
    /** placement: at the placement location on the other axis */
    public static final int VALUE_ANCHORED = 4;
    /** placement: at the other axis's origin */
    public static final int ORIGIN = 5;

    /** annotation method: numbers */
    public static final int VALUE = 0;
    /** annotation method: the value labels set on the axis */
    public static final int VALUE_LABELS = 1;
    /** annotation method: dates and times */
    public static final int TIME_LABELS = 2;
    /** annotation method: the point labels of the axis's data view */
    public static final int POINT_LABELS = 3;

    /** label rotation: none */
    public static final int ROTATE_NONE = 0;
    /** label rotation: a quarter turn counter-clockwise */
    public static final int ROTATE_90 = 1;
    /** label rotation: upside down */
    public static final int ROTATE_180 = 2;
    /** label rotation: a quarter turn clockwise */
    public static final int ROTATE_270 = 3;
    /** label rotation: by the annotation rotation angle */
    public static final int ROTATE_OTHER = 4;

    /** time unit: seconds */
    public static final long SECONDS = 1000L;
    /** time unit: minutes */
    public static final long MINUTES = 60000L;
    /** time unit: hours */
    public static final long HOURS = 3600000L;
    /** time unit: days */
    public static final long DAYS = 86400000L;
    /** time unit: weeks */
    public static final long WEEKS = 7 * DAYS;
    /** time unit: months (counted as 31 days) */
    public static final long MONTHS = 31 * DAYS;
    /** time unit: years */
    public static final long YEARS = 365 * DAYS;

    protected JCChartArea chartArea;
    protected JCChart parentChart;
    protected String name;
    public boolean visible = true;
    protected boolean vertical, i_vertical;
    protected DoubleHolder min = new DoubleHolder(), max = new DoubleHolder(), origin = new DoubleHolder();
    protected DoubleHolder tickSpacing = new DoubleHolder(), numSpacing = new DoubleHolder();
    protected DoubleHolder gridSpacing = new DoubleHolder();
    /**
     * IntHolder starts default, so calcAxisParams computes the precision until setPrecision clears
     * the flag.
     */
    protected IntHolder precision = new IntHolder();
    protected IntHolder placement = new IntHolder(AUTOMATIC);
    protected double placementLocation = 0;
    protected boolean logarithmic = false, reversed = false;
    protected int gap = 2;
    protected Date timeBase;
    protected long timeUnit = SECONDS;
    protected String timeFormat;
    protected boolean timeFormatIsDefault = true;
    protected int annotationMethod = VALUE;
    protected int annotationRotation = ROTATE_NONE;
    protected double annotationRotationAngle = 0;
    protected boolean useAnnoTicks = false;
    protected boolean useDefaultLabels = true, useDefaultTicks = true, useDefaultGrid = true;
    protected boolean editable = true;
    protected int originPlacement = AUTOMATIC;
    protected TimeZone timeZone;
    protected Locale locale;
    protected boolean numberLocalization = false;
    protected boolean usingDoublePixels = false;
    protected JCAxis otherAxis;
    protected JCAxisTitle title;
    protected PolarAxisParams polarAxisParams;
    protected JCAxisFormula formula;
    protected AnnotationHandler annoHandler;
    protected AxisHandler axisHandler;
    protected JCAnno defaultTicks = new JCAnno();
    protected boolean gridVisible = false;
    protected JCGrid grid = new JCGrid();
    /** the grids (JCGrid) and annotations (JCAnno) set on the axis besides the default ones */
    protected List gridList, annoList;
    protected Mapper mapper;
    protected Color foreground;
    /**
     * A new axis starts changed with flag 2, so its first use goes through the full computation.
     */
    protected boolean changed = true;
    protected int changedFlag = 2;
    protected int left, top, width, height;
    /** the 3D wall: the axis's ends and its place across, on the front plane (null when flat) */
    private transient int[] wall;
    /** the part of the chart area's length the last layout left beside the axis */
    private int margin = 0;

    /**
     * Makes axis number index of area, vertical or horizontal.
     */
    public JCAxis(JCChartArea area, boolean vertical, int index) {
        chartArea = area;
        // vertical is the user's setting; i_vertical is the orientation layout and drawing use,
        // later changed only by setVerticalInternal.
        this.vertical = i_vertical = vertical;
        annoHandler = new AnnotationHandler(this);
        axisHandler = new AxisHandler(this);
        // With an area, the axis shares the area's polar parameters object, so a centre or radius
        // set through one axis is seen by the others.
        polarAxisParams = area != null ? area.polarChartParams : new PolarAxisParams();
        title = new JCAxisTitle(this);
        // A vertical axis starts with its title turned a quarter turn; setVerticalInternal keeps
        // this in step.
        if (vertical) title.setRotation(ROTATE_90);
        locale = area != null ? area.getLocale() : Locale.getDefault();
    }

    private void changed() { setChanged(true, 2, true); }

    /**
     * Records a change; with notify, passes it to the chart area.
     */
    public void setChanged(boolean c, int flag, boolean notify) {
        changed = c;
        // While changed, flags accumulate by OR (1 then 2 gives 3); clearing with c false replaces
        // them with flag instead of keeping the old bits.
        changedFlag = c ? changedFlag | flag : flag;
        // Only a change with notify reaches the chart area; clearing stays local.
        if (c && notify && chartArea != null) chartArea.setChanged(true, flag);
    }

    /** Returns whether the axis changed since it was last drawn. */
    public boolean isChanged() { return changed; }

    /** Returns the chart area the axis is in. */
    public JCChartArea getChartArea() { return chartArea; }
    /** Returns the chart the axis is in. */
    public JCChart getParentChart() { return parentChart; }

    /**
     * Sets the chart the axis is in; its labels and title take the chart's font and colours.
     */
    public void setParentChart(JCChart c) {
        parentChart = c;
        title.setParentChart(c);
        annoHandler.setValueLabelParent(c);
        // A null chart keeps the locale the axis already had.
        if (c != null) locale = c.getLocale();
    }

    public String getName() { return name; }
    public void setName(String s) { name = s; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean b) { visible = b; changed(); }
    /** Returns whether the axis is set to be vertical. */
    public boolean isVertical() { return vertical; }
    /** Sets whether the axis is vertical (polar and radar charts ignore it). */
    public void setVertical(boolean b) { vertical = b; changed(); }
    /** Sets the orientation used for layout; a new orientation drops the old layout's sizes. */
    protected void setVerticalInternal(boolean b) {
        // Sizes measured along the old orientation would be read as the wrong length by
        // pixelLength, so they and the margin are cleared.
        if (b != i_vertical) width = height = margin = 0;
        i_vertical = b;
        // Only a title at ROTATE_NONE or ROTATE_90 follows the orientation; any other rotation set
        // on it is kept.
        if (title.getRotation() == ROTATE_NONE || title.getRotation() == ROTATE_90)
            title.setRotation(b ? ROTATE_90 : ROTATE_NONE);
    }

    public double getMin() { return min.value; }
    /**
     * Each value setter also clears isDefault, so calcAxisParams keeps the value; setting
     * isDefault true again hands it back to the computation.
     */
    public void setMin(double v) { min.value = v; min.isDefault = false; changed(); }
    public boolean getMinIsDefault() { return min.isDefault; }
    public void setMinIsDefault(boolean b) { min.isDefault = b; changed(); }
    public double getMax() { return max.value; }
    public void setMax(double v) { max.value = v; max.isDefault = false; changed(); }
    public boolean getMaxIsDefault() { return max.isDefault; }
    public void setMaxIsDefault(boolean b) { max.isDefault = b; changed(); }
    public double getOrigin() { return origin.value; }
    public void setOrigin(double v) { origin.value = v; origin.isDefault = false; changed(); }
    public boolean getOriginIsDefault() { return origin.isDefault; }
    public void setOriginIsDefault(boolean b) { origin.isDefault = b; changed(); }
    /** Returns the spacing of the ticks. */
    public double getTickSpacing() { return tickSpacing.value; }
    public void setTickSpacing(double v) { tickSpacing.value = v; tickSpacing.isDefault = false; changed(); }
    public boolean getTickSpacingIsDefault() { return tickSpacing.isDefault; }
    public void setTickSpacingIsDefault(boolean b) { tickSpacing.isDefault = b; changed(); }
    /** Returns the spacing of the numbers. */
    public double getNumSpacing() { return numSpacing.value; }
    public void setNumSpacing(double v) { numSpacing.value = v; numSpacing.isDefault = false; changed(); }
    public boolean getNumSpacingIsDefault() { return numSpacing.isDefault; }
    public void setNumSpacingIsDefault(boolean b) { numSpacing.isDefault = b; changed(); }
    /** Returns the decimals of the numbers (negative: rounded to tens, hundreds...). */
    public int getPrecision() { return precision.value; }
    public void setPrecision(int p) { precision.value = p; precision.isDefault = false; changed(); }
    public boolean getPrecisionIsDefault() { return precision.isDefault; }
    public void setPrecisionIsDefault(boolean b) { precision.isDefault = b; changed(); }
    public boolean isLogarithmic() { return logarithmic; }
    public void setLogarithmic(boolean b) { logarithmic = b; changed(); }
    public boolean isReversed() { return reversed; }
    public void setReversed(boolean b) { reversed = b; changed(); }
    /** Returns the placement: AUTOMATIC, MIN, MAX, VALUE_ANCHORED or ORIGIN. */
    public int getPlacement() { return placement.value; }
    public void setPlacement(int p) { placement.value = p; placement.isDefault = false; changed(); }
    /** Returns the value on the other axis where a VALUE_ANCHORED axis is placed. */
    public double getPlacementLocation() { return placementLocation; }
    public void setPlacementLocation(double v) { placementLocation = v; changed(); }
    /** Returns the padding around labels, in pixels. */
    public int getGap() { return gap; }
    public void setGap(int g) { gap = g; changed(); }
    /** Returns the time at value 0 of a time axis. */
    public Date getTimeBase() { return timeBase; }
    public void setTimeBase(Date d) { timeBase = d; changed(); }
    /** Returns the length of one axis unit of a time axis, in milliseconds. */
    public long getTimeUnit() { return timeUnit; }
    public void setTimeUnit(long u) { timeUnit = u; changed(); }
    /** Returns the format of time labels (a SimpleDateFormat pattern). */
    public String getTimeFormat() { return timeFormat; }
    /** Sets the format of time labels. */
    public void setTimeFormat(String f) { setTimeFormat(f, true); }
    /** Sets the format of time labels; a user setting also marks the axis changed. */
    public void setTimeFormat(String f, boolean user) {
        timeFormat = f;
        // Without user, the format is stored as computed: isDefault is untouched and nothing is
        // marked changed.
        if (user) { timeFormatIsDefault = false; changed(); }
    }
    /** Returns the time zone of time labels (null: the default zone). */
    public TimeZone getTimeZone() { return timeZone; }
    /** Sets the time zone of time labels (null: the default zone). */
    public void setTimeZone(TimeZone tz) { timeZone = tz; annoHandler.getDateFormatter().setTimeZone(tz); changed(); }
    /** Returns where a default origin goes: AUTOMATIC (zero when in range, else the minimum), ZERO, MIN or MAX. */
    public int getOriginPlacement() { return originPlacement; }
    /** Sets where a default origin goes: AUTOMATIC, ZERO, MIN or MAX. */
    public void setOriginPlacement(int p) { originPlacement = p; changed(); }
    /** Returns whether the user may zoom and translate the axis. */
    public boolean isEditable() { return editable; }
    /** Sets whether the user may zoom and translate the axis. */
    public void setEditable(boolean b) { editable = b; }
    /** Returns whether the tick marks are taken from the annotations set on the axis. */
    public boolean getUseAnnoTicks() { return useAnnoTicks; }
    public void setUseAnnoTicks(boolean b) { useAnnoTicks = b; changed(); }
    /** Returns whether the default labels are drawn. */
    public boolean getUseDefaultLabels() { return useDefaultLabels; }
    public void setUseDefaultLabels(boolean b) { useDefaultLabels = b; changed(); }
    /** Returns whether the default tick marks are drawn. */
    public boolean getUseDefaultTicks() { return useDefaultTicks; }
    /**
     * Tick, grid and colour setters pass flag 1, unlike the range setters, which pass 2 through
     * changed().
     */
    public void setUseDefaultTicks(boolean b) { useDefaultTicks = b; setChanged(true, 1, true); }
    /** Returns whether the default grid is drawn besides the grid list. */
    public boolean getUseDefaultGrid() { return useDefaultGrid; }
    public void setUseDefaultGrid(boolean b) { useDefaultGrid = b; setChanged(true, 1, true); }
    public boolean getTimeFormatIsDefault() { return timeFormatIsDefault; }
    public void setTimeFormatIsDefault(boolean b, boolean user) {
        timeFormatIsDefault = b;
        if (user) changed();
    }
    /** Returns the annotation method: VALUE, VALUE_LABELS, TIME_LABELS or POINT_LABELS. */
    public int getAnnotationMethod() { return annotationMethod; }
    public void setAnnotationMethod(int m) { annotationMethod = m; changed(); }
    /** Returns the label rotation: ROTATE_NONE, ROTATE_90, ROTATE_180, ROTATE_270 or ROTATE_OTHER. */
    public int getAnnotationRotation() { return annotationRotation; }
    public void setAnnotationRotation(int r) { annotationRotation = r; changed(); }
    /**
     * Returns the angle of ROTATE_OTHER labels in unit; positive turns clockwise on screen.
     */
    public double getAnnotationRotationAngle(int unit) {
        return JCChartUtil.convertAngle(JCChartUtil.DEGREES, unit, annotationRotationAngle);
    }
    /** Returns the angle of ROTATE_OTHER labels in degrees. */
    public double getAnnotationRotationAngle() { return annotationRotationAngle; }
    /** Sets the angle of ROTATE_OTHER labels in degrees. */
    public void setAnnotationRotationAngle(double deg) { annotationRotationAngle = deg; changed(); }
    /** Returns whether the labels are shown. */
    public boolean getAnnotationVisible() { return annoHandler.annotationVisible; }
    public void setAnnotationVisible(boolean b) { annoHandler.annotationVisible = b; changed(); }
    /** Returns whether overlapping numbers are dropped until none overlap. */
    public boolean getDropOverlappingLabels() { return annoHandler.dropOverlappingLabels; }
    public void setDropOverlappingLabels(boolean b) { annoHandler.dropOverlappingLabels = b; changed(); }
    /** Returns the value labels shown by the VALUE_LABELS method. */
    public JCValueLabel[] getValueLabels() {
        // Returns a new array each call; the stored Vector is not handed out.
        return (JCValueLabel[]) annoHandler.userValueLabels.toArray(new JCValueLabel[0]);
    }
    /** Sets the value labels shown by the VALUE_LABELS method. */
    public void setValueLabels(JCValueLabel[] v) {
        // Replaces the labels instead of adding to them; null leaves none. Each label gets this
        // axis as its parent.
        annoHandler.userValueLabels = new Vector();
        for (int i = 0; v != null && i < v.length; i++) {
            v[i].setParent(this);
            annoHandler.userValueLabels.add(v[i]);
        }
        changed();
    }
    public boolean getNumberLocalization() { return numberLocalization; }
    /** Sets whether numbers use the locale's separators; it does not mark the axis changed. */
    public void setNumberLocalization(boolean b) { numberLocalization = b; }
    public boolean isGridVisible() { return gridVisible; }
    public void setGridVisible(boolean b) { gridVisible = b; changed(); }
    /** Returns the spacing of the grid lines. */
    public double getGridSpacing() { return gridSpacing.value; }
    public void setGridSpacing(double v) { gridSpacing.value = v; gridSpacing.isDefault = false; changed(); }
    public boolean getGridSpacingIsDefault() { return gridSpacing.isDefault; }
    public void setGridSpacingIsDefault(boolean b) { gridSpacing.isDefault = b; changed(); }
    /** Returns whether the grid spacing follows the numbering (as getGridSpacingIsDefault). */
    public boolean getGridDefault() { return gridSpacing.isDefault; }
    public void setGridDefault(boolean b) { setGridSpacingIsDefault(b); }
    /** Returns the grid drawn when the grid is visible. */
    public JCGrid getGrid() { return grid; }
    /** Returns the grids (JCGrid) drawn besides the default grid, or null. */
    public List getGridList() { return gridList; }
    /** Sets the grids (JCGrid) drawn besides the default grid. */
    public void setGridList(List l) { gridList = l; changed(); }
    /** Returns the annotations (JCAnno) set on the axis, or null. */
    public List getAnnoList() { return annoList; }
    /** Sets the annotations (JCAnno) whose extents the axis makes room for. */
    public void setAnnoList(List l) { annoList = l; changed(); }
    /** Returns the title. */
    public JCAxisTitle getTitle() { return title; }
    /** Returns the axis formula, or null. */
    public JCAxisFormula getFormula() { return formula; }
    public void setFormula(JCAxisFormula f) { formula = f; changed(); }
    /** Returns the colour of the axis line and ticks (null: the plot area's). */
    public Color getForeground() { return foreground; }
    public void setForeground(Color c) { foreground = c; setChanged(true, 1, true); }
    /** Returns the ticks and label gap used by the labels. */
    public JCAnno getDefaultTicks() { return defaultTicks; }
    public AxisHandler getAxisHandler() { return axisHandler; }
    public Mapper getMapper() { return mapper; }
    public void setMapper(Mapper m) { mapper = m; }

    public int getLeft() { return left; }
    public int getTop() { return top; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    /**
     * Moving or resizing marks the handler's transformation stale; setBounds does both.
     */
    public void setLocation(int x, int y) { left = x; top = y; axisHandler.transformComputed = false; }
    public void setSize(int w, int h) { width = w; height = h; axisHandler.transformComputed = false; }
    public void setBounds(int x, int y, int w, int h) { setLocation(x, y); setSize(w, h); }

    /** Returns the first data view that uses the axis, or null. */
    private ChartDataView view() {
        // Without a chart no view is found, so the polar, radar and bar tests below all return
        // false.
        return parentChart == null ? null : parentChart.findData(this);
    }

    /** Returns whether the axis belongs to a polar chart. */
    public boolean isPolar() {
        ChartDataView dv = view();
        return dv != null && dv.chartType == JCChart.POLAR;
    }

    /** Returns whether the axis belongs to a radar chart. */
    public boolean isRadar() {
        ChartDataView dv = view();
        return dv != null && (dv.chartType == JCChart.RADAR || dv.chartType == JCChart.FILLED_RADAR);
    }

    /** Returns whether the axis belongs to a polar or radar chart. */
    public boolean isPolarRadar() { return isPolar() || isRadar(); }

    /** Returns whether this is the angle (X) axis of a polar or radar chart. */
    boolean isAngleAxis() {
        ChartDataView dv = view();
        return dv != null && dv.xaxis == this && isPolarRadar();
    }

    /** Returns whether the axis belongs to a bar chart, drawn on the front plane in 3D. */
    public boolean isBar() {
        ChartDataView dv = view();
        return dv != null && (dv.chartType == JCChart.BAR || dv.chartType == JCChart.STACKING_BAR);
    }

    /** Returns the union of the data limits of the visible views using this axis. */
    private MinMax dataLimits() {
        MinMax mm = new MinMax();
        if (parentChart == null) return mm;
        // Only visible views count. With no valid limits, mm stays invalid and calcAxisParams
        // falls back to 0 to 10.
        List views = parentChart.getOriginalDataView();
        for (int i = 0; i < views.size(); i++) {
            ChartDataView dv = (ChartDataView) views.get(i);
            if (dv == null || !dv.isVisible()) continue;
            MinMax l = dv.xaxis == this ? dv.xLimits : (dv.yaxis == this ? dv.yLimits : null);
            if (l != null && l.isValid()) {
                mm.setMinMax(l.min, Double.NaN, false);
                mm.setMinMax(l.max, Double.NaN, false);
            }
        }
        return mm;
    }

    /** Returns a 1, 2 or 5 times a power of ten at or above raw. */
    static double niceStep(double raw) {
        // Non-positive, NaN or infinite input gives 1 instead of a failure.
        if (raw <= 0 || Double.isNaN(raw) || Double.isInfinite(raw)) return 1;
        // p is the power of ten at or below raw, so f lies in 1 to 10. The 1e-6 slack stops a
        // value just over 2 from jumping to 5. Example: raw 0.37 gives p 0.1, f 3.7 and 0.5; raw 7
        // gives 10.
        double p = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / p;
        return (f <= 1.000001 ? 1 : f <= 2.000001 ? 2 : f <= 5.000001 ? 5 : 10) * p;
    }

    /**
     * Returns how many number intervals fit along the axis without the numbers touching.
     */
    private int intervals(double lo, double hi) {
        int len = pixelLength();
        // With no length known yet, 5 intervals are assumed.
        if (len <= 0) return 5;
        // Without a chart font, an 11-point Dialog font is measured.
        Font f = parentChart != null && parentChart.getFont() != null ? parentChart.getFont() : new Font("Dialog", Font.PLAIN, 11);
        FontMetrics fm = ChartText.metrics(f);
        // A vertical axis needs two line heights per number. A horizontal one needs the wider end
        // value printed as a float, plus 10. Each interval also takes a gap on both sides, and the
        // count is kept in 1 to 10. Example: length 300, numbers 40 wide, gap 2: 300 / 54 = 5.
        int size = i_vertical ? 2 * fm.getHeight()
            : Math.max(fm.stringWidth(String.valueOf((float) lo)), fm.stringWidth(String.valueOf((float) hi))) + 10;
        return Math.max(1, Math.min(10, len / (size + 2 * gap)));
    }

    /**
     * Computes the default range (from the data, widened to whole number steps), origin, tick,
     * number and grid spacing and precision, then the value-to-pixel transformation.
     */
    protected void calcAxisParams(boolean b) {
        // Until the layout, the axis takes the length of the chart area less the room the last
        // layout left beside it, so that labels are made for about the length they will get.
        if (chartArea != null) {
            // margin is 0 until the first layoutAxis, so the first pass estimates with the whole
            // drawing area.
            if (i_vertical) height = Math.max(0, chartArea.getDrawingArea().height - margin);
            else width = Math.max(0, chartArea.getDrawingArea().width - margin);
        }
        ChartDataView dv = view();
        // otherAxis comes from the first view using this axis. It is null without a view, which
        // leaves layoutOrigin doing nothing and the 3D wall off.
        otherAxis = dv == null ? null : (dv.xaxis == this ? dv.yaxis : dv.xaxis);
        MinMax mm = dataLimits();
        // User values win; defaults come from the data, or 0 to 10 when there is none.
        double lo = min.isDefault ? (mm.isValid() ? mm.min : 0) : min.value;
        double hi = max.isDefault ? (mm.isValid() ? mm.max : 10) : max.value;
        // isPolar is true only with a view, so dv is not null in this branch.
        if (isPolar() && dv.xaxis == this) {
            // The angle axis of a polar chart spans a full turn: from 0, or from minus a half
            // turn with the half range.
            int unit = chartArea.getAngleUnit();
            double full = JCChartUtil.fullCircle(unit);
            // With a full circle of 360, this gives 0 to 360 with numbers every 45, or -180 to 180
            // for a half range. lo and hi from the data are not used here.
            if (min.isDefault) min.value = dv.getPolarRadarChartFormat().isHalfRange() ? -full / 2 : 0;
            if (max.isDefault) max.value = min.value + full;
            if (numSpacing.isDefault) numSpacing.value = full / 8;
            updateAnnoDefaultPrecision(unit);
        } else if (logarithmic) {
            // A log axis cannot reach zero. Such data starts at 1, and an empty or inverted span
            // grows to one decade.
            if (lo <= 0) lo = 1;
            if (hi <= lo) hi = lo * 10;
            // The ends snap outward to whole powers of ten. The 1e-9 keeps an exact power such as
            // 1000 in place when log10 returns 2.9999999. Example: data 3 to 450 gives 1 to 1000.
            if (min.isDefault) min.value = Math.pow(10, Math.floor(Math.log10(lo) + 1e-9));
            if (max.isDefault) max.value = Math.pow(10, Math.ceil(Math.log10(hi) - 1e-9));
            // Only a default max is raised; a user max at or below the minimum stays as given.
            if (max.value <= min.value && max.isDefault) max.value = min.value * 10;
            // Log axes step by factors of ten in makeTickLabels, draw and drawGrid, so this
            // spacing only seeds the tick and grid spacings.
            if (numSpacing.isDefault) numSpacing.value = 1;
            // The decimals cover the lowest decade: min 0.01 gives 2, and min 1 or more gives 0.
            if (precision.isDefault) precision.value = Math.max(0, (int) -Math.floor(Math.log10(min.value) + 1e-9));
        } else {
            // A zero-width range widens by 10% of the value each way, or by 1 around 0, so the
            // step below is not zero. Example: all data at 50 gives 45 to 55 before snapping.
            if (hi == lo) {
                double d = lo == 0 ? 1 : Math.abs(lo) * 0.1;
                if (min.isDefault) lo -= d;
                if (max.isDefault) hi += d;
            }
            // A user spacing is used as given. The default is the nice step for the intervals that
            // fit. Example: 0 to 97 with 5 intervals gives niceStep(19.4) = 20.
            double step = numSpacing.isDefault ? niceStep((hi - lo) / intervals(lo, hi)) : numSpacing.value;
            if (numSpacing.isDefault) numSpacing.value = step;
            // Decimals of the step: 0.05 gives 2, 0.5 gives 1, and steps of 1 or more give 0.
            int prec = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step) - 1e-9);
            // The ends snap outward to multiples of the step, rounded to prec decimals to drop
            // float noise. The 1e-9 keeps a value already on a multiple from moving a step.
            // Example: 0 to 97 with step 20 gives 0 to 100.
            if (min.isDefault) min.value = JCChartUtil.precCorrect(prec, Math.floor(lo / step + 1e-9) * step);
            if (max.isDefault) max.value = JCChartUtil.precCorrect(prec, Math.ceil(hi / step - 1e-9) * step);
            if (precision.isDefault) precision.value = prec;
        }
        // Unset tick and grid spacings follow the number spacing, read only after it is final.
        if (tickSpacing.isDefault) tickSpacing.value = numSpacing.value;
        if (gridSpacing.isDefault) gridSpacing.value = numSpacing.value;
        // Under AUTOMATIC a linear range containing zero puts the origin at 0; otherwise, and
        // always on a log axis, the origin goes to the minimum.
        if (origin.isDefault) origin.value = originPlacement == ZERO ? 0 : originPlacement == MIN ? min.value
            : originPlacement == MAX ? max.value : min.value <= 0 && max.value >= 0 && !logarithmic ? 0 : min.value;
        // The transformation is rebuilt only after min, max and origin are settled.
        axisHandler.calcTransformation();
    }

    /**
     * Adds a label at every number step within the range (at every spoke on a radar angle
     * axis) to the annotation handler's current labels: numbers for the VALUE method, ticks only
     * for the others.
     */
    protected void makeTickLabels() {
        // Labels are appended to the handler's current list, which is not cleared here.
        Vector v = annoHandler.valueLabels;
        double lo = min.value, hi = max.value, step = numSpacing.value;
        // A radar angle axis labels spokes, not number steps: one per point from the first to the
        // last, using series 0's X values. No points gives no labels.
        if (isAngleAxis() && isRadar()) {
            // one label per spoke: the X value of the first series there
            ChartDataView dv = view();
            int[] fl = ChartDataView.getFirstLastPoints(dv);
            for (int p = fl == null ? 0 : fl[0]; fl != null && p <= fl[1] && p < dv.getSeries(0).size(); p++)
                v.add(tickLabel(dv.getSeries(0).x[p]));
            return;
        }
        if (logarithmic) {
            // Labels go at min, 10 times min and so on up to max. The 1.000001 slack keeps max
            // despite rounding in the products.
            for (double d = lo; d <= hi * 1.000001; d *= 10) v.add(tickLabel(d));
            return;
        }
        // A non-positive step would never end the loop, so no labels are made.
        if (step <= 0) return;
        // Values are computed as k times step instead of by repeated adding, so errors do not
        // build up. Rounding to precision plus 6 decimals drops noise such as 0.30000000000000004.
        long first = (long) Math.ceil(lo / step - 1e-9), last = (long) Math.floor(hi / step + 1e-9);
        for (long k = first; k <= last; k++)
            v.add(tickLabel(JCChartUtil.precCorrect(Math.max(precision.value, 0) + 6, k * step)));
    }

    private JCValueLabel tickLabel(double d) {
        JCValueLabel vl = annotationMethod == VALUE ? new JCValueLabel(this, d, getPrecision())
            : new JCValueLabel(d, null, this, true, false, false);
        // Every label made here shares defaultTicks, so its extents and colour apply to all of
        // them.
        vl.anno = defaultTicks;
        vl.label.setRotation(annotationRotation);
        return vl;
    }

    /** Refreshes the labels' chart after the parameters change. */
    protected void updateAnnotations() { annoHandler.setValueLabelParent(parentChart); }

    /** Sets the default grid from the range and the grid spacing, on multiples of the spacing. */
    protected void updateGrids() {
        double step = gridSpacing.value;
        // The first grid line is the first multiple of the spacing at or above min, not min
        // itself: 5 to 95 with spacing 20 gives 20, 40, 60 and 80. A non-positive spacing starts
        // at min.
        grid.setStartValue(step > 0 ? Math.ceil(min.value / step - 1e-9) * step : min.value);
        grid.setStopValue(max.value);
        grid.setIncrementValue(gridSpacing.value);
    }

    protected void calcAnchors() { annoHandler.calcAnchor(); }

    protected void makeAnnotations() { annoHandler.makeAnnotations(); }

    protected void layoutAnnotations() {
        // Polar and radar labels are placed here first; the handler's layout still runs after.
        if (isPolarRadar()) layoutPolarAnnotations();
        annoHandler.layout();
        title.layout();
    }

    protected void checkAnnotations() { annoHandler.checkAnnotations(); }

    protected void calcAnnotationExtents() {
        title.recalc();
        Vector annos = new Vector();
        // The default ticks always count; the annoList entries follow them.
        annos.add(defaultTicks);
        if (annoList != null) annos.addAll(annoList);
        annoHandler.calcAnnotationExtents(annos);
    }

    /** Returns the room the axis needs around the plot. */
    protected Extents getExtents() { return annoHandler.extents; }

    /**
     * Sets the extent along the axis from the plot rectangle (and, on polar and radar charts,
     * the centre and radius), then the transformation.
     */
    protected void layoutAxis(boolean secondPass) {
        // Only the extent along the axis comes from the plot; the position across is left as set.
        Rectangle r = chartArea.plotRect;
        if (i_vertical) {
            top = r.y;
            height = r.height;
        } else {
            left = r.x;
            width = r.width;
        }
        // Records how much of the drawing area the plot left, so the next calcAxisParams can
        // estimate the length. Example: drawing area 400 high, plot 340 gives margin 60.
        margin = (i_vertical ? chartArea.getDrawingArea().height : chartArea.getDrawingArea().width) - pixelLength();
        if (isPolarRadar()) {
            polarAxisParams.xCenter = r.x + r.width / 2.0;
            polarAxisParams.yCenter = r.y + r.height / 2.0;
            // The radius fits the shorter side: a 300 by 200 plot gives radius 100 at its middle.
            polarAxisParams.radius = Math.max(0, Math.min(r.width, r.height) / 2.0);
            JCPolarRadarChartFormat f = view().getPolarRadarChartFormat();
            // The origin base is kept in radians whatever the area's angle unit.
            polarAxisParams.originBase = JCChartUtil.convertAngle(chartArea.getAngleUnit(), JCChartUtil.RADIANS, f.getOriginBase());
            // Polar charts always get a circular grid; radar charts only when set, else a web.
            polarAxisParams.setCircularGrid(!isRadar() || f.isRadarCircularGrid());
        }
        axisHandler.calcTransformation();
    }

    /**
     * Moves an axis placed at the other axis's origin or at a value across to that pixel.
     */
    protected void layoutOrigin() {
        int rp = annoHandler.realPlacement;
        if ((rp != ORIGIN && rp != VALUE_ANCHORED) || otherAxis == null) return;
        // The position across comes from the other axis: its origin for ORIGIN, placementLocation
        // for VALUE_ANCHORED.
        int pos = otherAxis.toPixel(rp == ORIGIN ? otherAxis.origin.value : placementLocation);
        int ortho = annoHandler.extents.ortho;
        if (i_vertical) {
            // The region grows to the labels' extent across and sits on one side of the pixel,
            // chosen by the anchor.
            width = Math.max(width, ortho);
            left = annoHandler.anchor == 1 ? pos : pos - width;
        } else {
            height = Math.max(height, ortho);
            top = annoHandler.anchor == 16 ? pos - height : pos;
        }
    }

    /**
     * Grows a side axis whose labels need more room across it than it has, shrinking the plot.
     */
    protected void adjustForOrthoExtent() {
        // Only a side axis (MIN or MAX) takes room from the plot, so an axis at the origin or at a
        // value never shrinks it. Example: labels need 50 across a 40-wide region, so the plot
        // loses 10 on that side.
        int need = annoHandler.extents.ortho - (i_vertical ? width : height);
        if (need <= 0 || !visible) return;
        Rectangle r = chartArea.plotRect;
        if (isLeftSide()) { r.x += need; r.width -= need; width += need; }
        else if (isRightSide()) { r.width -= need; left -= need; width += need; }
        else if (isTopSide()) { r.y += need; r.height -= need; height += need; }
        else if (isBottomSide()) { r.height -= need; top -= need; height += need; }
    }

    private boolean atSide() {
        int rp = annoHandler.realPlacement;
        return rp == MIN || rp == MAX;
    }

    public boolean isLeftSide() { return i_vertical && atSide() && annoHandler.anchor == 2; }
    public boolean isRightSide() { return i_vertical && atSide() && annoHandler.anchor == 1; }
    public boolean isTopSide() { return !i_vertical && atSide() && annoHandler.anchor == 16; }
    public boolean isBottomSide() { return !i_vertical && atSide() && annoHandler.anchor == 32; }

    /**
     * Returns MIN for an axis at the other axis's minimum side (left, or bottom), MAX for the
     * maximum side, else the placement.
     */
    protected int getAdjustedRealPlacement() {
        // Side placements are reported by the side the axis was anchored to, not by the placement
        // asked for.
        if (!atSide()) return annoHandler.realPlacement;
        return (isLeftSide() || isBottomSide()) ? MIN : MAX;
    }

    /** Returns the axis length in pixels. */
    int pixelLength() { return i_vertical ? height : width; }

    /** Returns the start of the axis: left, or minus the top on a vertical axis. */
    int pixelStart() { return i_vertical ? -top : left; }

    /** Returns the position of the axis line across the axis. */
    int linePosition() {
        if (i_vertical) return annoHandler.anchor == 2 ? left + width : left;
        return annoHandler.anchor == 16 ? top + height : top;
    }

    /**
     * Returns the drawing-area pixel of value v; in 3D on the plane the axis is drawn on: the
     * front plane for the axes of bar views, else the back plane.
     */
    public int toPixel(double v) {
        return (int) Math.round(axisHandler.toPixel(v, planeStart(false, true), planeLength(false)));
    }

    /**
     * Returns the pixel of v; when the area draws in 3D and flat is false, on the back plane.
     */
    public int toPixel(double v, boolean flat) { return (int) Math.round(toPixelDouble(v, flat)); }

    /**
     * Returns the pixel of v as a double; when the area draws in 3D and flat is false, on the
     * back plane.
     */
    public double toPixelDouble(double v, boolean flat) {
        return axisHandler.toPixel(v, planeStart(flat, false), planeLength(flat));
    }

    /** Returns the value at a drawing-area pixel (in 3D, on the plane the axis is drawn on). */
    public double toData(int pixel) {
        return axisHandler.toData(pixel, planeStart(false, true), planeLength(false));
    }

    /**
     * Returns where the axis starts (left, or top): over its whole length when flat or the area
     * is flat, else on the back plane, or with front on the axis's own plane (the front plane
     * for the axes of bar views). The back plane lies deltaX, deltaY from the front plane.
     */
    private double planeStart(boolean flat, boolean front) {
        double start = i_vertical ? top : left;
        if (flat || chartArea == null || !chartArea.draw3D) return start;
        int d = i_vertical ? chartArea.deltaY : chartArea.deltaX;
        // The back plane shifts only by a positive depth; the front plane of a bar axis shifts
        // back by d. Example: left 50, deltaX 10 gives back 60 and bar front 50; deltaX -10 gives
        // back 50 and bar front 60.
        return start + Math.max(0, d) - (front && isBar() ? d : 0);
    }

    /** Returns the length of the axis in pixels; in 3D (unless flat) less the depth offset. */
    private double planeLength(boolean flat) {
        if (flat || chartArea == null || !chartArea.draw3D) return pixelLength();
        // Both planes are shorter by the size of the depth offset, whatever its sign.
        return pixelLength() - Math.abs(i_vertical ? chartArea.deltaY : chartArea.deltaX);
    }

    private Color color() {
        return foreground != null ? foreground : chartArea.getPlotArea().getForeground();
    }

    /**
     * Draws the axis line and its ticks (with half-length ticks at the tick spacing between the
     * numbers).
     */
    public void draw(Graphics g) {
        if (!visible) return;
        g.setColor(color());
        if (isPolarRadar()) {
            drawPolar(g);
            return;
        }
        int lp = linePosition();
        int p0 = toPixel(min.value), p1 = toPixel(max.value);
        if (i_vertical) g.drawLine(lp, p0, lp, p1);
        else g.drawLine(p0, lp, p1, lp);
        if (!defaultTicks.getDrawTicks() || !useDefaultTicks) return;
        if (defaultTicks.getTickColor() != null) g.setColor(defaultTicks.getTickColor());
        // dir makes outer ticks point away from the plot and inner ones into it.
        int dir = i_vertical ? (annoHandler.anchor == 1 ? 1 : -1) : (annoHandler.anchor == 16 ? -1 : 1);
        int out = defaultTicks.getOuterExtent(), in = defaultTicks.getInnerExtent();
        Vector v = annoHandler.valueLabels;
        for (int i = 0; i < v.size(); i++) {
            JCValueLabel vl = (JCValueLabel) v.get(i);
            // Labels outside min to max, such as value labels set beyond the range, get no tick.
            if (vl.drawTick && vl.value >= min.value && vl.value <= max.value)
                tick(g, vl.value, lp, dir * out, -dir * in);
        }
        double step = tickSpacing.value;
        // Half ticks are drawn only on a linear axis whose tick spacing is finer than its number
        // spacing, at every multiple, including under the full ticks. Example: numbers every 10
        // and ticks every 2 give half ticks at every multiple of 2.
        if (!logarithmic && step > 0 && step < numSpacing.value)
            for (long k = (long) Math.ceil(min.value / step - 1e-9); k * step <= max.value + step * 1e-9; k++)
                tick(g, k * step, lp, dir * out / 2, -dir * in / 2);
    }

    private void tick(Graphics g, double v, int lp, int out, int in) {
        // A log axis has no pixel for zero or negatives, so such ticks are skipped.
        if (logarithmic && v <= 0) return;
        int p = toPixel(v);
        if (i_vertical) g.drawLine(lp + in, p, lp + out, p);
        else g.drawLine(p, lp + in, p, lp + out);
    }

    /**
     * Draws the grid lines across the plot (in 3D, the back plane) when the grid is visible.
     */
    public void drawGrid(Graphics g) {
        if (!gridVisible || !visible) return;
        // The default grid needs useDefaultGrid, the grid list does not, and both need
        // gridVisible.
        if (useDefaultGrid) drawGrid(g, grid);
        for (int i = 0; gridList != null && i < gridList.size(); i++) drawGrid(g, (JCGrid) gridList.get(i));
    }

    /** Draws the lines of one grid. */
    protected void drawGrid(Graphics g, JCGrid grid) {
        Rectangle r = chartArea.plotRect;
        JCLineStyle ls = grid.getLineStyle();
        double step = grid.getIncrementValue();
        Vector vals = new Vector();
        if (logarithmic) {
            // A log grid ignores the grid's start and spacing and draws each decade from min. The
            // d > 0 test ends the loop when min is not positive, since 0 times 10 never passes
            // max.
            for (double d = min.value; d <= max.value * 1.000001 && d > 0; d *= 10) vals.add(new Double(d));
        } else if (step > 0) {
            double start = grid.getStartValue();
            // Values are computed as start plus k steps so errors do not build up; the slack keeps
            // a line that falls exactly on the stop value.
            for (long k = 0; start + k * step <= grid.getStopValue() + step * 1e-9; k++) vals.add(new Double(start + k * step));
        }
        if (isPolarRadar()) {
            drawPolarGrid(g, ls, vals);
            return;
        }
        for (int i = 0; i < vals.size(); i++) {
            // flat false puts the grid lines on the back plane in 3D.
            int p = toPixel(((Double) vals.get(i)).doubleValue(), false);
            if (i_vertical) ls.draw(g, r.x, p, r.x + r.width, p, null);
            else ls.draw(g, p, r.y, p, r.y + r.height, null);
        }
    }

    /** Draws the labels and the title. */
    public void drawAnnotationsAndTitle(Graphics g) {
        if (!visible) return;
        annoHandler.draw(g);
        title.draw(g);
    }

    /** Sets the default precision of a polar angle axis for the angle unit. */
    protected void updateAnnoDefaultPrecision(int unit) {
        // Radian labels get 2 decimals, other units none.
        if (precision.isDefault) precision.value = unit == JCChartUtil.RADIANS ? 2 : 0;
    }

    /** Returns the direction of angle 0 in unit. */
    public double getOriginBase(int unit) {
        return JCChartUtil.convertAngle(JCChartUtil.RADIANS, unit, polarAxisParams.originBase);
    }

    /**
     * Returns the point at angle (radians, counter-clockwise, from the origin base) and radius:
     * the pixel distance of Y value v when isData (never past the rounded plot radius), else v
     * pixels, so that angle labels can sit outside the plot.
     */
    public Point toPixelPolar(double angle, double v, boolean isData) {
        // Data radii are capped at the rounded plot radius, so values past max stay on the edge.
        double r = isData ? Math.min(polarRadius(v), Math.round(polarAxisParams.radius)) : v;
        double a = angle + polarAxisParams.originBase;
        // The centre is rounded before adding so points line up with the rounded centre used by
        // drawOval and the spokes. Screen y grows downward, hence cy minus.
        long cx = Math.round(polarAxisParams.xCenter), cy = Math.round(polarAxisParams.yCenter);
        return new Point((int) Math.round(cx + r * Math.cos(a)), (int) Math.round(cy - r * Math.sin(a)));
    }

    /** Returns the pixel distance from the centre of Y value v. */
    double polarRadius(double v) {
        // The radius always comes from the Y axis: this one when vertical or alone, else the
        // other.
        JCAxis ya = i_vertical || otherAxis == null ? this : otherAxis;
        double lo = ya.logarithmic ? Math.log10(ya.min.value) : ya.min.value;
        double hi = ya.logarithmic ? Math.log10(ya.max.value) : ya.max.value;
        // f is the value's fraction of the range, in log10 on a log axis; an empty range maps
        // everything to the centre. Example: range 0 to 50, value 20, radius 100 gives 40 pixels,
        // or 60 reversed.
        double f = hi == lo ? 0 : ((ya.logarithmic ? Math.log10(v) : v) - lo) / (hi - lo);
        return (ya.reversed ? 1 - f : f) * polarAxisParams.radius;
    }

    /** Returns the angle of the Y axis line in radians, from the direction of angle 0. */
    private double yAxisAngle() {
        ChartDataView dv = view();
        return JCChartUtil.convertAngle(chartArea.getAngleUnit(), JCChartUtil.RADIANS, dv.getPolarRadarChartFormat().getYAxisAngle());
    }

    /**
     * Returns the angle in radians, from the direction of angle 0, of value v on the angle
     * axis: on a radar axis the spoke of the label's point, or of the point whose X value is v
     * (NaN if none).
     */
    private double angleOf(double v, JCDataIndex di) {
        // Polar angles are the values themselves in the area's unit, negated when reversed.
        if (isPolar()) return JCChartUtil.convertAngle(chartArea.getAngleUnit(), JCChartUtil.RADIANS, reversed ? -v : v);
        ChartDataView dv = view();
        int[] fl = ChartDataView.getFirstLastPoints(dv);
        int spoke = -1;
        if (fl == null) return Double.NaN;
        // With a data index, the spoke is the point's offset from the first point; otherwise the
        // first point whose X equals v exactly is used.
        if (di != null) spoke = di.point - fl[0];
        else
            for (int p = fl[0]; p <= fl[1] && spoke < 0; p++)
                if (p < dv.getSeries(0).size() && dv.getSeries(0).x[p] == v) spoke = p - fl[0];
        if (spoke < 0) return Double.NaN;
        return JCChartUtil.getRadarAngle(JCChartUtil.RADIANS, ChartDataView.getNumRadarSpokes(dv), spoke, reversed);
    }

    /** Returns whether the grid of a radar chart is a web. */
    private boolean webbed() { return isRadar() && !polarAxisParams.isCircularGrid(); }

    /**
     * Places the labels of a polar or radar axis: angle labels just outside the plot, radius
     * labels beside the Y axis line; each box sits outward from its point. A label a full turn
     * from the first, or on no spoke, is not drawn.
     */
    private void layoutPolarAnnotations() {
        boolean angle = isAngleAxis();
        double ya = angle ? 0 : yAxisAngle();
        Vector v = annoHandler.valueLabels;
        for (int i = 0; i < v.size(); i++) {
            JCValueLabel vl = (JCValueLabel) v.get(i);
            ChartText t = vl.label;
            t.recalc();
            double a = angle ? angleOf(vl.value, vl.getDataIndex()) : ya;
            // On a polar angle axis a value a full turn past min lands where min does, so it is
            // hidden to avoid two labels there: with a 0 to 360 range, 360 is hidden.
            if (Double.isNaN(a) || (angle && isPolar() && vl.value >= min.value + JCChartUtil.fullCircle(chartArea.getAngleUnit()) - 1e-9)) {
                vl.drawLabel = false;
                continue;
            }
            // Angle labels sit the label offset in pixels beyond the plot circle; radius labels
            // sit at their value on the Y axis line.
            Point p = angle ? toPixelPolar(a, polarAxisParams.radius + getThetaAxisLabelOffset(), false) : toPixelPolar(a, vl.value, true);
            // out points away from the plot at the label: radially for angle labels, a quarter
            // turn clockwise from the Y axis line for radius labels.
            double out = a + polarAxisParams.originBase - (angle ? 0 : Math.PI / 2);
            if (!angle) {
                p.x += (int) Math.round(getThetaAxisLabelOffset() * Math.cos(out));
                p.y -= (int) Math.round(getThetaAxisLabelOffset() * Math.sin(out));
            }
            int w = t.width.value, h = t.height.value;
            // The box moves half its size along out so its near edge meets the point. Example: a
            // label 40 wide with out 0 spans p.x to p.x + 40, centred vertically.
            t.setLocation((int) Math.round(p.x - w / 2.0 + Math.cos(out) * w / 2.0), (int) Math.round(p.y - h / 2.0 - Math.sin(out) * h / 2.0));
        }
    }

    /**
     * Draws a polar angle axis as the plot circle, a radar angle axis as its spokes, and a
     * radius axis as a line from the centre at the Y axis angle, with ticks at its labels.
     */
    private void drawPolar(Graphics g) {
        PolarAxisParams pp = polarAxisParams;
        int cx = (int) Math.round(pp.xCenter), cy = (int) Math.round(pp.yCenter), r = (int) Math.round(pp.radius);
        if (isAngleAxis()) {
            if (isPolar()) g.drawOval(cx - r, cy - r, 2 * r, 2 * r);
            else drawSpokes(g, null, r);
            return;
        }
        double a = yAxisAngle(), out = a + pp.originBase - Math.PI / 2;
        Point e = toPixelPolar(a, r, false);
        g.drawLine(cx, cy, e.x, e.y);
        // Radius ticks need drawTicks and a positive outer length; they point along out from the
        // line.
        int len = defaultTicks.getDrawTicks() ? defaultTicks.getOuterExtent() : 0;
        Vector v = annoHandler.valueLabels;
        for (int i = 0; i < v.size() && len > 0; i++) {
            JCValueLabel vl = (JCValueLabel) v.get(i);
            // Out-of-range labels get no tick, and neither do labels at zero or below on a log
            // axis.
            if (!vl.drawTick || vl.value < min.value || vl.value > max.value || (logarithmic && vl.value <= 0)) continue;
            Point p = toPixelPolar(a, vl.value, true);
            g.drawLine(p.x, p.y, p.x + (int) Math.round(len * Math.cos(out)), p.y - (int) Math.round(len * Math.sin(out)));
        }
    }

    /** Draws the spokes of a radar chart from the centre out to radius r. */
    private void drawSpokes(Graphics g, JCLineStyle ls, int r) {
        int n = ChartDataView.getNumRadarSpokes(view());
        int cx = (int) Math.round(polarAxisParams.xCenter), cy = (int) Math.round(polarAxisParams.yCenter);
        for (int i = 0; i < n; i++) {
            Point p = toPixelPolar(JCChartUtil.getRadarAngle(JCChartUtil.RADIANS, n, i, false), r, false);
            if (ls == null) g.drawLine(cx, cy, p.x, p.y);
            else ls.draw(g, cx, cy, p.x, p.y, null);
        }
    }

    /**
     * Draws the grid of a polar or radar axis: on the angle axis, spokes at the grid values
     * (each radar spoke); on the radius axis, circles (webs on a webbed radar) at the grid values.
     */
    private void drawPolarGrid(Graphics g, JCLineStyle ls, Vector vals) {
        PolarAxisParams pp = polarAxisParams;
        int r = (int) Math.round(pp.radius);
        if (isAngleAxis() && isRadar()) {
            drawSpokes(g, ls, r);
            return;
        }
        int cx = (int) Math.round(pp.xCenter), cy = (int) Math.round(pp.yCenter);
        int n = ChartDataView.getNumRadarSpokes(view());
        for (int i = 0; i < vals.size(); i++) {
            double d = ((Double) vals.get(i)).doubleValue();
            if (isAngleAxis()) {
                // Polar grid spokes go at the grid values converted to angles.
                Point p = toPixelPolar(angleOf(d, null), r, false);
                ls.draw(g, cx, cy, p.x, p.y, null);
            } else if (webbed()) drawWebLine(g, ls, Math.min(polarRadius(d), r), n);
            else ls.drawCircle(g, cx, cy, (int) Math.round(Math.min(polarRadius(d), r)));
        }
    }

    /** Returns the gap between the plot circle and the angle labels. */
    protected int getThetaAxisLabelOffset() { return defaultTicks.getLabelExtent(); }

    /** Moves the polar centre and changes the radius, then the transformation. */
    protected void adjustCenterAndRadius(int dx, int dy, int dRadius) {
        polarAxisParams.xCenter += dx;
        polarAxisParams.yCenter += dy;
        polarAxisParams.radius = Math.max(0, polarAxisParams.radius + dRadius);
        axisHandler.calcTransformation();
    }

    /**
     * Returns the bounds of the angle labels of a polar or radar axis, or null when they are not
     * measured.
     */
    protected AnnoBoundsInfo getPolarAnnotationBounds() {
        if (!visible || !isAngleAxis() || !annoHandler.annotationVisible) return null;
        // The labels are laid out first so their boxes are current.
        layoutPolarAnnotations();
        AnnoBoundsInfo b = null;
        Vector v = annoHandler.valueLabels;
        for (int i = 0; i < v.size(); i++) {
            JCValueLabel vl = (JCValueLabel) v.get(i);
            ChartText t = vl.label;
            if (!vl.drawLabel || !t.visible || t.text == null) continue;
            Rectangle r = new Rectangle(t.left.value, t.top.value, t.width.value, t.height.value);
            if (b == null) {
                b = new AnnoBoundsInfo();
                b.setBounds(r);
                // The first box starts the bounds and is the extreme label on all four sides.
                b.valueLabelMaxBoundsX = b.valueLabelMinBoundsX = b.valueLabelMaxBoundsY = b.valueLabelMinBoundsY = vl;
                continue;
            }
            // Each box is tested before add widens the bounds; on a tie the earlier label stays
            // the extreme.
            if (r.x + r.width > b.x + b.width) b.valueLabelMaxBoundsX = vl;
            if (r.x < b.x) b.valueLabelMinBoundsX = vl;
            if (r.y + r.height > b.y + b.height) b.valueLabelMaxBoundsY = vl;
            if (r.y < b.y) b.valueLabelMinBoundsY = vl;
            b.add(r);
        }
        return b;
    }

    /** Returns the closed web polygon through numSpokes spokes at a pixel radius. */
    public GeneralPath createWebbedShape(double radius, int numSpokes) {
        if (numSpokes <= 0) return null;
        GeneralPath path = new GeneralPath();
        for (int i = 0; i < numSpokes; i++) {
            Point p = toPixelPolar(JCChartUtil.getRadarAngle(JCChartUtil.RADIANS, numSpokes, i, false), radius, false);
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        path.closePath();
        return path;
    }

    /** Draws the web polygon through numSpokes spokes at a pixel radius. */
    public void drawWebLine(Graphics g, JCLineStyle ls, double radius, int numSpokes) {
        if (ls == null || numSpokes <= 0) return;
        // One point more than spokes: the last repeats spoke 0 (i % numSpokes) so the polyline
        // closes the web.
        int[] xs = new int[numSpokes + 1], ys = new int[numSpokes + 1];
        for (int i = 0; i <= numSpokes; i++) {
            Point p = toPixelPolar(JCChartUtil.getRadarAngle(JCChartUtil.RADIANS, numSpokes, i % numSpokes, false), radius, false);
            xs[i] = p.x;
            ys[i] = p.y;
        }
        ls.draw(g, xs, ys, numSpokes + 1);
    }

    /** Returns the value on the other axis where this axis lies. */
    private double crossValue() {
        int rp = annoHandler.realPlacement;
        // AUTOMATIC and MIN both lie at the other axis's minimum.
        return rp == MAX ? otherAxis.max.value : rp == ORIGIN ? otherAxis.origin.value
            : rp == VALUE_ANCHORED ? placementLocation : otherAxis.min.value;
    }

    /**
     * In 3D, computes the wall of the axis: the axis on the front plane (its ends and where it
     * crosses the other axis), pushed back to the back plane; flat axes have none.
     */
    protected void preDrawCalc() {
        // wall holds, in pixels, this axis's two ends and the other axis's pixel at the crossing
        // value. It is null when not in 3D or with no other axis, which makes preDraw and the
        // outline do nothing.
        wall = chartArea == null || !chartArea.draw3D || otherAxis == null ? null
            : new int[] {toPixel(min.value), toPixel(max.value), otherAxis.toPixel(crossValue())};
    }

    /** Returns the part of the wall between pixels p0 and p1 along the axis. */
    private Polygon wallPart(int p0, int p1) {
        int c = wall[2], dx = chartArea.deltaX, dy = chartArea.deltaY;
        // The quad runs along the axis at the crossing and is pushed by deltaX and deltaY to the
        // back plane.
        if (i_vertical) return new Polygon(new int[] {c, c, c + dx, c + dx}, new int[] {p0, p1, p1 + dy, p0 + dy}, 4);
        return new Polygon(new int[] {p0, p1, p1 + dx, p0 + dx}, new int[] {c, c, c + dy, c + dy}, 4);
    }

    /**
     * Fills the 3D wall of the axis in the plot area's background (when the area is opaque):
     * whole, or the part beyond the other axis's crossing (towards higher pixels: down, or
     * right) when firstPart, else the part before it.
     */
    protected void preDraw(Graphics g, boolean whole, boolean firstPart) {
        if (wall == null || !chartArea.isOpaque()) return;
        // The ends are ordered so lo is the smaller pixel, whichever direction the axis runs.
        int lo = Math.min(wall[0], wall[1]), hi = Math.max(wall[0], wall[1]);
        if (!whole) {
            // The split lies at the other axis's crossing value when the two axes point to each
            // other, else at min, kept within the wall.
            int k = Math.max(lo, Math.min(hi, toPixel(otherAxis.otherAxis == this ? otherAxis.crossValue() : min.value)));
            if (firstPart) lo = k;
            else hi = k;
        }
        new JCFillStyle(chartArea.getPlotArea().getBackground(), JCFillStyle.SOLID).fillPolygon(g, wallPart(lo, hi));
    }

    /** Outlines the 3D wall of the axis in the axis colour. */
    protected void preDrawOutlineTrough(Graphics g) {
        if (wall == null) return;
        g.setColor(color());
        g.drawPolygon(wallPart(wall[0], wall[1]));
    }
}

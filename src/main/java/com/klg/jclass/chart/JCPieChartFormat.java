package com.klg.jclass.chart;

import com.klg.jclass.util.ImageMapInfo;

import java.awt.Color;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * The format of a pie chart view: where the slices start and in which order they go, which
 * slices are pulled out of the pie, and which small slices are merged into one "other" slice.
 * As a legend entry it stands for the other slice.
 */
public class JCPieChartFormat implements LegendEntry, Serializable {

    /** threshold method: slices smaller than the threshold value go into the other slice */
    public static final int SLICE_CUTOFF = 0;
    /** threshold method: slices smaller than the threshold value, as a percentage of their pie, go into the other slice */
    public static final int PIE_PERCENTILE = 1;

    /** sort order: slices in series order */
    public static final int DATA_ORDER = 0;
    /** sort order: smallest slice first */
    public static final int ASCENDING_ORDER = 1;
    /** sort order: largest slice first */
    public static final int DESCENDING_ORDER = 2;

    protected ChartDataView parent;
    protected int minSlices = 0;
    protected int explodeOffset = 10;
    protected int thresholdMethod = SLICE_CUTOFF;
    protected double thresholdValue = 0;
    protected int sortOrder = DATA_ORDER;
    protected double startAngle = 0;
    protected String otherLabel;
    protected JCFillStyle otherFillStyle = new JCFillStyle(Color.lightGray, JCFillStyle.SOLID);
    /** the exploded slices, as int[] {series, point} */
    protected Vector explodeList = new Vector();
    protected ImageMapInfo otherSliceImageMapInfoLegend;
    /**
     * This list is indexed by pie number and holds nulls for pies with no information set.
     */
    protected Vector otherSliceImageMapInfo = new Vector();

    public JCPieChartFormat(ChartDataView parent) { this.parent = parent; }

    private void changed() { if (parent != null) parent.setChanged(true, 2); }

    /** Returns how many slices each pie keeps out of the other slice, however small. */
    public int getMinSlices() { return minSlices; }
    /** Sets how many slices each pie keeps out of the other slice, however small. */
    public void setMinSlices(int n) { minSlices = n; changed(); }
    /** Returns how far an exploded slice is pulled out, in pixels. */
    public int getExplodeOffset() { return explodeOffset; }
    /** Sets how far an exploded slice is pulled out, in pixels. */
    public void setExplodeOffset(int n) { explodeOffset = n; changed(); }
    /** Returns how small slices are found: SLICE_CUTOFF or PIE_PERCENTILE. */
    public int getThresholdMethod() { return thresholdMethod; }
    /** Sets how small slices are found: SLICE_CUTOFF or PIE_PERCENTILE. */
    public void setThresholdMethod(int m) { thresholdMethod = m; changed(); }
    /** Returns the value (or percentage) below which a slice goes into the other slice. */
    public double getThresholdValue() { return thresholdValue; }
    /** Sets the value (or percentage) below which a slice goes into the other slice. */
    public void setThresholdValue(double v) { thresholdValue = v; changed(); }
    /** Returns the order of the slices: DATA_ORDER, ASCENDING_ORDER or DESCENDING_ORDER. */
    public int getSortOrder() { return sortOrder; }
    /** Sets the order of the slices: DATA_ORDER, ASCENDING_ORDER or DESCENDING_ORDER. */
    public void setSortOrder(int o) { sortOrder = o; changed(); }
    /** Returns where the first slice starts, in degrees counter-clockwise from 3 o'clock. */
    public double getStartAngle() { return startAngle; }
    /** Sets where the first slice starts, in degrees counter-clockwise from 3 o'clock. */
    public void setStartAngle(double a) { startAngle = a; changed(); }

    /** Returns the label of the other slice (by default the localized "Other"). */
    public String getOtherLabel() {
        if (otherLabel != null) return otherLabel;
        JCChart c = parent == null ? null : parent.getParent();
        // Without an explicit label, the "Other" text is looked up for the chart's locale. A null
        // locale is passed when there is no chart.
        return JCChartBundle.string("com.klg.jclass.chart.KeyOther", c == null ? null : c.getLocale());
    }
    /** Returns the label of the other slice, for the legend item that stands for it. */
    public String getLabel() { return getOtherLabel(); }
    /** Returns true: the other slice is shown in the legend when a pie has one. */
    public boolean isVisibleInLegend() { return true; }
    /** Sets the label of the other slice. */
    public void setOtherLabel(String s) { otherLabel = s; if (parent != null) parent.setChanged(true, 0x21); }
    /** Returns the fill of the other slice. */
    public JCFillStyle getOtherFillStyle() { return otherFillStyle; }
    /** Sets the fill of the other slice. */
    public void setOtherFillStyle(JCFillStyle f) { otherFillStyle = f; changed(); }

    /** Returns whether the slice of series at point is exploded. */
    public boolean isExploded(int series, int point) {
        // Entries are compared by value, since each int[] is a separate array.
        for (int i = 0; i < explodeList.size(); i++) {
            int[] sp = (int[]) explodeList.get(i);
            if (sp[0] == series && sp[1] == point) return true;
        }
        return false;
    }

    /** Sets whether the slice of series at point is exploded (pulled out of its pie). */
    public void setExploded(int series, int point, boolean b) {
        // The scan runs backwards, so removing an entry does not skip the next one. All matches
        // are removed first, so a slice is listed at most once.
        for (int i = explodeList.size() - 1; i >= 0; i--) {
            int[] sp = (int[]) explodeList.get(i);
            if (sp[0] == series && sp[1] == point) explodeList.remove(i);
        }
        // false only removes; true adds the slice back exactly once.
        if (b) explodeList.add(new int[] {series, point});
        changed();
    }

    /** Returns the exploded slices, as int[] {series, point}. */
    public List getExplodeList() { return explodeList; }

    /**
     * Sets the exploded slices from String[] {series, point} pairs, as the XML reader stores
     * them; null explodes none.
     */
    public void setExplodeList(List l) {
        // The new list replaces the old one rather than adding to it. Its entries are int[], while
        // the input holds String[].
        explodeList = new Vector();
        for (int i = 0; l != null && i < l.size(); i++) {
            // Every element must be a String[] of two integers; trim allows spaces around them.
            // Anything else throws, and the old list is then already replaced.
            String[] sp = (String[]) l.get(i);
            explodeList.add(new int[] {Integer.parseInt(sp[0].trim()), Integer.parseInt(sp[1].trim())});
        }
        changed();
    }

    /** Returns the image-map information of the other slice's legend item. */
    public ImageMapInfo getOtherSliceImageMapInfoLegend() { return otherSliceImageMapInfoLegend; }
    /** Sets the image-map information of the other slice's legend item. */
    public void setOtherSliceImageMapInfoLegend(ImageMapInfo i) { otherSliceImageMapInfoLegend = i; }

    /** Returns the image-map information of the other slice of pie n, or null. */
    public ImageMapInfo getOtherSliceImageMapInfo(int n) {
        // An index past the end, or a negative one, gives null instead of throwing.
        return n >= 0 && n < otherSliceImageMapInfo.size() ? (ImageMapInfo) otherSliceImageMapInfo.get(n) : null;
    }
    /** Sets the image-map information of the other slice of pie n. */
    public void setOtherSliceImageMapInfo(int n, ImageMapInfo i) {
        // The list grows with nulls up to n: with size 2, n = 4 gives size 5. A negative n throws.
        if (otherSliceImageMapInfo.size() <= n) otherSliceImageMapInfo.setSize(n + 1);
        otherSliceImageMapInfo.set(n, i);
    }
}

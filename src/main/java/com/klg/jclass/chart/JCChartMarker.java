package com.klg.jclass.chart;

import com.klg.jclass.util.ImageMapInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.io.Serializable;

/**
 * A line across the plot at a value of the Y axis (or of the X axis) of a data view, drawn before
 * or after the data. It runs from startPoint to endPoint on the other axis; an end left at a
 * double extreme runs to the axis edge. On polar and radar charts a Y marker is a circle or web
 * and an X marker a spoke. An attached chart label is placed at the marker's start (on polar
 * and radar charts, at the outer end of a spoke or a point of the circle or web).
 */
public class JCChartMarker implements LegendEntry, Serializable {

    protected ChartDataView dataView;
    protected String label;
    protected double value;
    /**
     * The two extremes mean "from edge to edge": draw clamps each end into the other axis's range,
     * so the line spans the whole plot until an end is set.
     */
    protected double startPoint = -Double.MAX_VALUE;
    protected double endPoint = Double.MAX_VALUE;
    protected boolean associatedWithYAxis = true;
    protected boolean includedInDataBounds = false;
    protected boolean drawnBeforeData = false;
    protected boolean visibleInLegend = false;
    protected JCLineStyle lineStyle = new JCLineStyle();
    protected JCChartLabel chartLabel;
    protected ImageMapInfo legendImageMapInfo;

    public JCChartMarker() {}

    public JCChartMarker(String label, double value, boolean associatedWithYAxis) {
        this.label = label;
        this.value = value;
        this.associatedWithYAxis = associatedWithYAxis;
    }

    /** Returns the view the marker belongs to. */
    public ChartDataView getParent() { return dataView; }
    /** Returns the legend text. */
    public String getLabel() { return label; }
    /** Sets the legend text. */
    public void setLabel(String s) { label = s; changed(); }
    /** Returns the value the marker is drawn at. */
    public double getValue() { return value; }
    /** Sets the value the marker is drawn at. */
    public void setValue(double v) { value = v; changed(); }
    /** Returns where the marker starts on the other axis. */
    public double getStartPoint() { return startPoint; }
    /** Sets where the marker starts on the other axis (-Double.MAX_VALUE: the axis edge). */
    public void setStartPoint(double v) { startPoint = v; changed(); }
    /** Returns where the marker ends on the other axis. */
    public double getEndPoint() { return endPoint; }
    /** Sets where the marker ends on the other axis (Double.MAX_VALUE: the axis edge). */
    public void setEndPoint(double v) { endPoint = v; changed(); }
    /** Returns whether the value is on the Y axis (else the X axis). */
    public boolean isAssociatedWithYAxis() { return associatedWithYAxis; }
    /** Sets whether the value is on the Y axis (else the X axis). */
    public void setAssociatedWithYAxis(boolean b) { associatedWithYAxis = b; changed(); }
    /** Returns whether the value widens the axis range to include it. */
    public boolean isIncludedInDataBounds() { return includedInDataBounds; }
    /** Sets whether the value widens the axis range to include it. */
    public void setIncludedInDataBounds(boolean b) { includedInDataBounds = b; changed(); }
    /** Returns whether the marker is drawn before (under) the data. */
    public boolean isDrawnBeforeData() { return drawnBeforeData; }
    /** Sets whether the marker is drawn before (under) the data. */
    public void setDrawnBeforeData(boolean b) { drawnBeforeData = b; changed(); }
    /** Returns whether the legend shows the marker. */
    public boolean isVisibleInLegend() { return visibleInLegend; }
    /** Sets whether the legend shows the marker. */
    public void setVisibleInLegend(boolean b) { visibleInLegend = b; changed(); }
    /** Returns the image map information of the marker's legend item, or null. */
    public ImageMapInfo getLegendImageMapInfo() { return legendImageMapInfo; }
    /** Sets the image map information of the marker's legend item. */
    public void setLegendImageMapInfo(ImageMapInfo i) { legendImageMapInfo = i; }
    /** Returns the line style (a null colour draws in the plot foreground). */
    public JCLineStyle getLineStyle() { return lineStyle; }
    /** Sets the line style. */
    public void setLineStyle(JCLineStyle s) { lineStyle = s; changed(); }
    /** Returns the label attached to the marker's end, or null. */
    public JCChartLabel getChartLabel() { return chartLabel; }
    /** Sets the label attached to the marker's end (null: none). */
    public void setChartLabel(JCChartLabel l) { chartLabel = l; changed(); }

    private void changed() {
        // Only a marker attached to a view reports changes; a detached marker just stores the new
        // value.
        if (dataView != null) dataView.setChanged(true, 34);
    }

    /** Returns the axis the value is on. */
    JCAxis getAxis() {
        // Null until the marker belongs to a view; draw then does nothing.
        return dataView == null ? null : associatedWithYAxis ? dataView.getYAxis() : dataView.getXAxis();
    }

    /**
     * Draws the marker (rectangular, or as a polar or radar shape) and its label.
     */
    void draw(Graphics g, boolean rectangular, boolean radar, boolean webbed) {
        JCAxis a = getAxis();
        if (a == null || lineStyle == null) return;
        // The other axis gives the marker its length, so a view missing either axis draws nothing.
        JCAxis o = associatedWithYAxis ? dataView.getXAxis() : dataView.getYAxis();
        if (o == null) return;
        JCChartArea area = a.getChartArea();
        // c is the plot foreground only when the style has no colour; otherwise it stays null and
        // the style's own colour is used.
        Color c = lineStyle.getColor() == null ? area.getPlotArea().getForeground() : null;
        // Set here as well as passed on, because the circle and web calls take no colour and draw
        // in the current colour of g.
        if (c != null) g.setColor(c);
        // A value outside the axis range draws nothing. Min and max are compared both ways, so the
        // check holds whichever is larger. X markers on polar and radar charts are angles and are
        // not checked.
        if ((rectangular || associatedWithYAxis)
            && (value < Math.min(a.getMin(), a.getMax()) || value > Math.max(a.getMin(), a.getMax()))) return;
        Point at;
        if (rectangular) {
            boolean flat = !area.draw3D;
            double lo = Math.min(o.getMin(), o.getMax()), hi = Math.max(o.getMin(), o.getMax());
            int p = a.toPixel(value, flat);
            // Clamping turns the default extremes into the axis edges: with the other axis at 0 to
            // 50, a start of -Double.MAX_VALUE is drawn at 0.
            int p0 = o.toPixel(Math.max(lo, Math.min(hi, startPoint)), flat);
            int p1 = o.toPixel(Math.max(lo, Math.min(hi, endPoint)), flat);
            // On a vertical axis the value fixes y, so the line runs horizontally. The label point
            // is always the start end, p0.
            if (a.i_vertical) {
                lineStyle.draw(g, p0, p, p1, p, c);
                at = new Point(p0, p);
            } else {
                lineStyle.draw(g, p, p0, p, p1, c);
                at = new Point(p, p0);
            }
        } else {
            JCAxis xa = dataView.getXAxis();
            PolarAxisParams pp = xa.polarAxisParams;
            Point centre = new Point((int) Math.round(pp.xCenter), (int) Math.round(pp.yCenter));
            if (associatedWithYAxis) {
                // A point at angle 0 and radius value; its distance from the centre is the
                // marker's radius in pixels.
                at = xa.toPixelPolar(0, value, true);
                double r = at.distance(centre);
                // A webbed radar chart gets a web with one corner per spoke; otherwise a circle,
                // never wider than the plot radius.
                if (radar && webbed) xa.drawWebLine(g, lineStyle, r, ChartDataView.getNumRadarSpokes(dataView));
                else area.drawCircularBoundingLine(g, lineStyle, Math.min(r, Math.round(pp.radius)));
            } else {
                // Radar charts read the value as a spoke index; polar charts read it as an angle
                // in the chart's angle unit. A reversed axis negates either one.
                double angle = radar
                    ? JCChartUtil.getRadarAngle(JCChartUtil.RADIANS, ChartDataView.getNumRadarSpokes(dataView), value, xa.isReversed())
                    : JCChartUtil.convertAngle(area.getAngleUnit(), JCChartUtil.RADIANS, xa.isReversed() ? -value : value);
                // The spoke runs from the centre to the full plot radius, and its outer end holds
                // the label.
                at = xa.toPixelPolar(angle, Math.round(pp.radius), false);
                lineStyle.draw(g, centre.x, centre.y, at.x, at.y, c);
            }
        }
        if (chartLabel != null) {
            chartLabel.place(at);
            chartLabel.paintOn(g);
        }
    }
}

/*
 * A threshold marks a band between a start and an end value on the Y or X axis of a chart data
 * view; the band can be filled, bounded by lines, shown in the legend and used to widen data
 * bounds. Each setter except the image map one stores its value and, once a view is attached,
 * marks the view changed with code 34. Before bounds are adjusted or the band is drawn, calcValues
 * picks the matching axis and chart area and clamps both ends into range, caching the results in
 * private fields. draw then clips to the chart area and sends the work to rectangular, webbed
 * radar or circular drawing. An end set to plus or minus Double.MAX_VALUE is open: it gets no
 * boundary line and does not affect data bounds.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.ImageMapInfo;
import com.klg.jclass.util.JCNumberUtil;
import com.klg.jclass.util.graphics.GraphicsUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

public class JCThreshold
    implements LegendEntry, Serializable
{

    /**
     * Creates an open band from -Double.MAX_VALUE to Double.MAX_VALUE on the Y axis, with no
     * label, no lines and no legend entry; the fill is built lazily once a view is attached.
     */
    public JCThreshold()
    {
        dataView = null;
        label = null;
        startValue = -Double.MAX_VALUE;
        endValue = Double.MAX_VALUE;
        associatedWithYAxis = true;
        includedInDataBounds = false;
        fillStyleDefault = true;
        startLineStyle = null;
        endLineStyle = null;
        visibleInLegend = false;
        legendImageMapInfo = null;
    }

    /**
     * Passes a null color, so the fill stays the lazily computed default.
     */
    public JCThreshold(String label, double startValue, double endValue, boolean associatedWithYAxis)
    {
        this(label, startValue, endValue, associatedWithYAxis, null);
    }

    /**
     * A non-null color gives a solid fill and clears the default flag so getFillStyle never
     * replaces it; a null color leaves fillStyle null with the flag still set.
     */
    public JCThreshold(String label, double startValue, double endValue, boolean associatedWithYAxis, Color color)
    {
        dataView = null;
        this.label = null;
        this.startValue = -Double.MAX_VALUE;
        this.endValue = Double.MAX_VALUE;
        this.associatedWithYAxis = true;
        includedInDataBounds = false;
        fillStyleDefault = true;
        startLineStyle = null;
        endLineStyle = null;
        visibleInLegend = false;
        legendImageMapInfo = null;
        if(color != null)
        {
            fillStyle = new JCFillStyle(color, JCFillStyle.SOLID);
            fillStyleDefault = false;
        }
        this.label = label;
        this.startValue = startValue;
        this.endValue = endValue;
        this.associatedWithYAxis = associatedWithYAxis;
    }

    /**
     * The default flag is cleared even when fillStyle is null, so a null fill here means no fill
     * at all rather than the default fill.
     */
    public JCThreshold(String label, double startValue, double endValue, boolean associatedWithYAxis, JCFillStyle fillStyle, JCLineStyle startLineStyle, JCLineStyle endLineStyle, boolean visibleInLegend)
    {
        dataView = null;
        this.label = null;
        this.startValue = -Double.MAX_VALUE;
        this.endValue = Double.MAX_VALUE;
        this.associatedWithYAxis = true;
        includedInDataBounds = false;
        fillStyleDefault = true;
        this.startLineStyle = null;
        this.endLineStyle = null;
        this.visibleInLegend = false;
        legendImageMapInfo = null;
        this.label = label;
        this.startValue = startValue;
        this.endValue = endValue;
        this.associatedWithYAxis = associatedWithYAxis;
        this.fillStyle = fillStyle;
        fillStyleDefault = false;
        this.startLineStyle = startLineStyle;
        this.endLineStyle = endLineStyle;
        this.visibleInLegend = visibleInLegend;
    }

    public ChartDataView getParent()
    {
        return dataView;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * Code 34 is the change code that every setter in this class sends to the owning view.
     */
    public void setLabel(String label)
    {
        this.label = label;
        if(dataView != null)
            dataView.setChanged(true, 34);
    }

    public double getStartValue()
    {
        return startValue;
    }

    public void setStartValue(double startValue)
    {
        this.startValue = startValue;
        if(dataView != null)
            dataView.setChanged(true, 34);
    }

    public double getEndValue()
    {
        return endValue;
    }

    public void setEndValue(double endValue)
    {
        this.endValue = endValue;
        if(dataView != null)
            dataView.setChanged(true, 34);
    }

    public boolean isAssociatedWithYAxis()
    {
        return associatedWithYAxis;
    }

    public void setAssociatedWithYAxis(boolean associatedWithYAxis)
    {
        this.associatedWithYAxis = associatedWithYAxis;
        if(dataView != null)
            dataView.setChanged(true, 34);
    }

    public boolean isIncludedInDataBounds()
    {
        return includedInDataBounds;
    }

    public void setIncludedInDataBounds(boolean includedInDataBounds)
    {
        this.includedInDataBounds = includedInDataBounds;
        if(dataView != null)
            dataView.setChanged(true, 34);
    }

    /**
     * Builds the default style only when no style is set and the default flag is on; with no view
     * attached the result is null, so later calls try again.
     */
    public JCFillStyle getFillStyle()
    {
        if(fillStyle == null && fillStyleDefault)
            fillStyle = calcDefaultFillStyle();
        return fillStyle;
    }

    /**
     * Passing null also clears the default flag, which leaves the band unfilled instead of
     * reverting to the default.
     */
    public void setFillStyle(JCFillStyle fillStyle)
    {
        this.fillStyle = fillStyle;
        fillStyleDefault = false;
        if(dataView != null)
            dataView.setChanged(true, 34);
    }

    public boolean isFillStyleDefault()
    {
        return fillStyleDefault;
    }

    /**
     * Returning early on an unchanged flag keeps a custom style from being replaced and skips a
     * needless change notice.
     */
    public void setFillStyleDefault(boolean fillStyleDefault)
    {
        if(this.fillStyleDefault == fillStyleDefault)
            return;
        this.fillStyleDefault = fillStyleDefault;
        // Turning the flag on replaces the current style with the computed default, which is null
        // when no view is attached; turning it off keeps whatever style is current.
        if(fillStyleDefault)
            fillStyle = calcDefaultFillStyle();
        if(dataView != null)
            dataView.setChanged(true, 34);
    }

    public JCLineStyle getStartLineStyle()
    {
        return startLineStyle;
    }

    public void setStartLineStyle(JCLineStyle startLineStyle)
    {
        this.startLineStyle = startLineStyle;
        if(dataView != null)
            dataView.setChanged(true, 34);
    }

    public JCLineStyle getEndLineStyle()
    {
        return endLineStyle;
    }

    public void setEndLineStyle(JCLineStyle endLineStyle)
    {
        this.endLineStyle = endLineStyle;
        if(dataView != null)
            dataView.setChanged(true, 34);
    }

    public boolean isVisibleInLegend()
    {
        return visibleInLegend;
    }

    public void setVisibleInLegend(boolean visibleInLegend)
    {
        this.visibleInLegend = visibleInLegend;
        if(dataView != null)
            dataView.setChanged(true, 34);
    }

    public ImageMapInfo getLegendImageMapInfo()
    {
        return legendImageMapInfo;
    }

    /**
     * Unlike the other setters, this one does not mark the view changed.
     */
    public void setLegendImageMapInfo(ImageMapInfo legendImageMapInfo)
    {
        this.legendImageMapInfo = legendImageMapInfo;
    }

    /**
     * Feeds only the finite ends into the view's min and max, using the view's hole value and the
     * axis log setting. For example, a Y threshold from 10 to Double.MAX_VALUE adds only 10.
     */
    protected void adjustMinMax(MinMax minMax, boolean forYAxis)
    {
        if(minMax == null || dataView == null)
            return;
        // The XOR is true when the requested axis differs from this threshold's axis, so an X
        // threshold never changes Y bounds and a Y threshold never changes X bounds.
        if(forYAxis ^ associatedWithYAxis)
            return;
        // Needed here to set the axis field that the checks below read.
        calcValues();
        if(axis == null)
            return;
        // X thresholds on polar or radar axes leave the bounds alone.
        if(!forYAxis && (axis.isPolar() || axis.isRadar()))
            return;
        if(startValue != -Double.MAX_VALUE)
            minMax.setMinMax(startValue, dataView.getHoleValue(), axis.isLogarithmic());
        if(endValue != Double.MAX_VALUE)
            minMax.setMinMax(endValue, dataView.getHoleValue(), axis.isLogarithmic());
    }

    /**
     * True when the value is an explicit finite end that is not the view's hole value. It reads
     * dataView, and every caller checks dataView for null first.
     */
    private boolean isValid(double value)
    {
        return value != dataView.getHoleValue() && value != Double.MAX_VALUE && value != -Double.MAX_VALUE;
    }

    /**
     * Also builds the default fill, even before the view check, so the style is ready for drawing.
     */
    private void calcValues()
    {
        if(fillStyle == null && fillStyleDefault)
            fillStyle = calcDefaultFillStyle();
        if(dataView == null)
            return;
        axis = associatedWithYAxis ? dataView.getYAxis() : dataView.getXAxis();
        if(axis == null)
            return;
        area = axis.getChartArea();
        int chartType = dataView.getChartType();
        boolean radar = chartType == JCChart.RADAR || chartType == JCChart.FILLED_RADAR;
        int numSpokes = radar ? ChartDataView.getNumRadarSpokes(dataView) : 0;
        double min = axis.getMin();
        double max = axis.getMax();
        // X thresholds on radar charts are clamped to the spoke range 0 to numSpokes
        // instead of the axis min and max.
        if(radar && !associatedWithYAxis)
        {
            min = 0.0D;
            max = numSpokes;
        }
        // For example, on an axis from 0 to 100, a start of -Double.MAX_VALUE and an end of 40
        // give adjusted values of 0 and 40. On a five-spoke radar X threshold, an end of 9 clamps
        // to 5.
        adjStartValue = JCNumberUtil.clamp(startValue, min, max);
        adjEndValue = JCNumberUtil.clamp(endValue, min, max);
    }

    private JCFillStyle calcDefaultFillStyle()
    {
        // The default style comes from the view's parent, not from the view itself.
        return dataView == null ? null : JCFillStyle.makeDefault(dataView.getParent());
    }

    /**
     * A rectangular chart takes the first path. A webbed setting only matters for radar charts, so
     * any other polar case is drawn circular.
     */
    protected void draw(Graphics g, boolean rectangular, boolean radar, boolean webbed, Rectangle rectangle)
    {
        calcValues();
        // Nothing is drawn without the view's axis, as calcValues then sets no chart area.
        if(area == null || axis == null)
            return;
        // The caller's clip is saved so it can be restored after drawing inside the area's drawing
        // clip.
        Shape oldClip = g.getClip();
        g.setClip(area.clipForDrawing(0));
        if(rectangular)
            drawRectangular(g, rectangle);
        else
        if(radar && webbed)
            drawWebbed(g);
        else
            drawCircular(g, radar);
        g.setClip(oldClip);
    }

    /**
     * Fills the band across the full span of the given rectangle along the other axis. It returns
     * when the clamped band is empty: on an axis from 0 to 100, a band from 150 to 200 clamps to
     * 100 and 100 and draws nothing.
     */
    protected void drawRectangular(Graphics g, Rectangle rectangle)
    {
        if(dataView == null || g == null || rectangle == null)
            return;
        if(adjEndValue <= adjStartValue)
            return;
        if(area == null || axis == null)
            return;
        if(fillStyle == null && startLineStyle == null && endLineStyle == null)
            return;
        // The flag passed to the pixel conversion is true for 2D charts and false for 3D charts.
        boolean flat = !area.draw3D;
        // A finite end keeps its unclamped value, so the band may run past the axis and is trimmed
        // by the clip; only an open end falls back to its clamped value.
        double start = isValid(startValue) ? startValue : adjStartValue;
        double end = isValid(endValue) ? endValue : adjEndValue;
        int startPixel;
        int endPixel;
        if(axis.usingDoublePixels)
        {
            startPixel = (int)axis.toPixelDouble(start, flat);
            endPixel = (int)axis.toPixelDouble(end, flat);
        } else
        {
            startPixel = axis.toPixel(start, flat);
            endPixel = axis.toPixel(end, flat);
        }
        // Copying leaves the caller's rectangle unchanged. Only the y and height (vertical axis)
        // or the x and width (horizontal axis) are replaced with the band's pixel span.
        Rectangle bounds = new Rectangle(rectangle);
        if(axis.i_vertical)
        {
            bounds.y = Math.min(startPixel, endPixel);
            bounds.height = Math.abs(endPixel - startPixel);
        } else
        {
            bounds.x = Math.min(startPixel, endPixel);
            bounds.width = Math.abs(endPixel - startPixel);
        }
        if(fillStyle != null)
            fillStyle.fillOutlineRect(g, bounds.x, bounds.y, bounds.width, bounds.height, fillStyle.getColor());
        // Boundary lines go only at finite ends.
        if(isValid(startValue))
            drawRectThresholdLine(g, axis, bounds, true);
        if(isValid(endValue))
            drawRectThresholdLine(g, axis, bounds, false);
    }

    /**
     * A Y threshold is drawn as a ring between two radii and an X threshold as a wedge between two
     * angles. The radius comes from the X axis polar parameters whichever axis the threshold uses.
     */
    protected void drawCircular(Graphics g, boolean radar)
    {
        if(dataView == null || g == null)
            return;
        JCAxis xAxis = dataView.getXAxis();
        if(xAxis == null)
            return;
        if(area == null)
            return;
        if(fillStyle == null && startLineStyle == null && endLineStyle == null)
            return;
        PolarAxisParams params = xAxis.polarAxisParams;
        double centerX = Math.round(params.xCenter);
        double centerY = Math.round(params.yCenter);
        double radius = Math.round(params.radius);
        if(associatedWithYAxis)
        {
            if(adjEndValue <= adjStartValue)
                return;
            // Both ends are converted at angle 0, and each one's distance from the center gives
            // its ring radius.
            Point startPoint = xAxis.toPixelPolar(0.0D, adjStartValue, true);
            Point endPoint = xAxis.toPixelPolar(0.0D, adjEndValue, true);
            double endRadius = endPoint.distance(centerX, centerY);
            double startRadius = startPoint.distance(centerX, centerY);
            if(fillStyle != null && fillStyle.getPattern() != JCFillStyle.NONE)
            {
                // Fill the ring by stroking a circle of the ring's width, clipped to its outer edge
                Shape oldClip = g.getClip();
                Graphics2D g2 = (Graphics2D)g;
                // Both points lie at angle 0, so their distance is the difference of the radii. A
                // stroke that wide, centered on the middle radius, spans from the inner to the
                // outer radius. For example, radii 40 and 100 give a width of 60 around a middle
                // radius of 70.
                double bandWidth = Point.distance(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
                g2.setStroke(new BasicStroke(Math.round(bandWidth)));
                fillStyle.updateGraphics(g2);
                double outerRadius = Math.max(startRadius, endRadius);
                GeneralPath clipPath = GraphicsUtil.traceArcPath(centerX, centerY, outerRadius, outerRadius, 0.0D, 360D);
                clipPath.closePath();
                g.setClip(clipPath);
                double midRadius = (endRadius + startRadius) / 2D;
                g2.draw(new Arc2D.Double(centerX - midRadius, centerY - midRadius, 2D * midRadius, 2D * midRadius, 0.0D, 360D, Arc2D.OPEN));
                fillStyle.resetGraphics(g2);
                // The stroke is reset to a width of 1, not to the stroke that was set before.
                g2.setStroke(new BasicStroke(1.0F));
                g.setClip(oldClip);
            }
            // A ring edge is drawn only when its end is finite and was not clamped, so an end
            // beyond the axis gets no circle.
            if(isValid(startValue) && startValue == adjStartValue)
                area.drawCircularBoundingLine(g, startLineStyle, startRadius);
            if(isValid(endValue) && endValue == adjEndValue)
                area.drawCircularBoundingLine(g, endLineStyle, endRadius);
        } else
        {
            // Skipped when both ends clamp to the same bound, meaning the wedge lies wholly
            // outside the range. For example, on a five-spoke radar, a band from 7 to 9 clamps to
            // 5 and 5.
            if(adjStartValue == adjEndValue && adjStartValue != startValue && adjEndValue != endValue)
                return;
            if(fillStyle != null)
            {
                double startAngle = area.getAngleFromXValue(dataView, adjStartValue, radar, JCChartUtil.DEGREES);
                double endAngle = area.getAngleFromXValue(dataView, adjEndValue, radar, JCChartUtil.DEGREES);
                double diameter = 2D * radius;
                double sweep = endAngle - startAngle;
                // Make the sweep direction follow the axis direction
                if(sweep < 0.0D ^ xAxis.isReversed())
                    sweep += sweep >= 0.0D ? -360D : 360D;
                fillStyle.fillArc(g, centerX - radius, centerY - radius, diameter, diameter, startAngle, sweep);
            }
            // Radial lines are drawn at the clamped values whether or not an end was clamped.
            drawRadialThresholdLine(g, xAxis, adjStartValue, true, radar);
            drawRadialThresholdLine(g, xAxis, adjEndValue, false, radar);
        }
    }

    /**
     * A Y threshold is filled as a polygonal band that follows the web's straight edges. An X
     * threshold reuses the circular wedge, clipped to the web outline.
     */
    protected void drawWebbed(Graphics g)
    {
        if(dataView == null || g == null)
            return;
        JCAxis xAxis = dataView.getXAxis();
        if(xAxis == null)
            return;
        if(area == null)
            return;
        if(fillStyle == null && startLineStyle == null && endLineStyle == null)
            return;
        PolarAxisParams params = xAxis.polarAxisParams;
        double centerX = Math.round(params.xCenter);
        double centerY = Math.round(params.yCenter);
        double radius = Math.rint(xAxis.polarAxisParams.radius);
        int numSpokes = ChartDataView.getNumRadarSpokes(dataView);
        // With no spokes there is no web to draw.
        if(numSpokes <= 0)
            return;
        // Used as the angle step between spokes: spoke i sits at i times this value.
        double spokeAngle = JCChartUtil.getRadarAngle(JCChartUtil.RADIANS, numSpokes, 1, false);
        if(associatedWithYAxis)
        {
            if(adjEndValue <= adjStartValue)
                return;
            Point startPoint = xAxis.toPixelPolar(0.0D, adjStartValue, true);
            Point endPoint = xAxis.toPixelPolar(0.0D, adjEndValue, true);
            double endRadius = endPoint.distance(centerX, centerY);
            double startRadius = startPoint.distance(centerX, centerY);
            if(fillStyle != null)
            {
                // Fill one quadrilateral per web segment, wrapping back to the first spoke
                Point prevInner = startPoint;
                Point prevOuter = endPoint;
                for(int spoke = 0; spoke < numSpokes + 1; spoke++)
                {
                    double angle = spoke != numSpokes ? spoke * spokeAngle : 0.0D;
                    // These calls pass the pixel radii measured above with the last argument
                    // false, unlike the value-based calls that found the start and end points.
                    Point inner = xAxis.toPixelPolar(angle, startRadius, false);
                    Point outer = xAxis.toPixelPolar(angle, endRadius, false);
                    Polygon polygon = new Polygon();
                    polygon.addPoint(prevInner.x, prevInner.y);
                    polygon.addPoint(prevOuter.x, prevOuter.y);
                    polygon.addPoint(outer.x, outer.y);
                    polygon.addPoint(inner.x, inner.y);
                    fillStyle.fillOutlinePolygon(g, polygon, fillStyle.getColor());
                    // The current spoke's points become the trailing edge of the next segment.
                    prevInner = inner;
                    prevOuter = outer;
                }

            }
            // As in the circular case, a web line is drawn only for a finite end that was not
            // clamped.
            if(isValid(startValue) && startValue == adjStartValue)
                xAxis.drawWebLine(g, startLineStyle, startRadius, numSpokes);
            if(isValid(endValue) && endValue == adjEndValue)
                xAxis.drawWebLine(g, endLineStyle, endRadius, numSpokes);
        } else
        {
            // The wedge is clipped to the web polygon so that its curved rim is cut back to the
            // straight web edges.
            Shape oldClip = g.getClip();
            GeneralPath webShape = xAxis.createWebbedShape(radius, numSpokes);
            if(webShape != null)
            {
                g.setClip(webShape);
                drawCircular(g, true);
                g.setClip(oldClip);
            }
        }
    }

    /**
     * Draws one edge of the band rectangle. On a vertical axis the start line goes on the bottom
     * edge and on a horizontal axis on the left edge; reversing the axis moves it to the top or
     * the right. For example, a start line on a vertical axis that is not reversed is drawn at y
     * plus height.
     */
    protected void drawRectThresholdLine(Graphics g, JCAxis lineAxis, Rectangle rectangle, boolean isStart)
    {
        JCLineStyle lineStyle = isStart ? startLineStyle : endLineStyle;
        boolean reversed = lineAxis.isReversed();
        if(lineStyle != null)
            if(lineAxis.i_vertical)
            {
                int y = isStart ^ reversed ? rectangle.y + rectangle.height : rectangle.y;
                lineStyle.draw(g, rectangle.x, y, rectangle.x + rectangle.width, y, lineStyle.getColor());
            } else
            {
                int x = isStart ^ reversed ? rectangle.x : rectangle.x + rectangle.width;
                lineStyle.draw(g, x, rectangle.y, x, rectangle.y + rectangle.height, lineStyle.getColor());
            }
    }

    /**
     * Draws a line from the center to the rim at the angle of the given value. On a radar chart
     * the value is placed by spoke position. Otherwise it is treated as an angle in the area's
     * unit and converted to radians, negated when the axis is reversed: 90 degrees gives pi/2, or
     * -pi/2 when reversed.
     */
    protected void drawRadialThresholdLine(Graphics g, JCAxis lineAxis, double value, boolean isStart, boolean radar)
    {
        JCLineStyle lineStyle = isStart ? startLineStyle : endLineStyle;
        if(lineStyle == null || area == null)
            return;
        PolarAxisParams params = lineAxis.polarAxisParams;
        int centerX = (int)Math.round(params.xCenter);
        int centerY = (int)Math.round(params.yCenter);
        double angle;
        if(radar)
            angle = JCChartUtil.getRadarAngle(JCChartUtil.RADIANS, ChartDataView.getNumRadarSpokes(dataView), value, lineAxis.isReversed());
        else
            angle = JCChartUtil.convertAngle(area.getAngleUnit(), JCChartUtil.RADIANS, lineAxis.isReversed() ? -value : value);
        Point edge = lineAxis.toPixelPolar(angle, Math.round(params.radius), false);
        lineStyle.draw(g, centerX, centerY, edge.x, edge.y, lineStyle.getColor());
    }

    /**
     * The owning view; while it is null, setters send no change notice and nothing is drawn.
     */
    protected ChartDataView dataView;
    protected String label;
    protected double startValue;
    protected double endValue;
    protected boolean associatedWithYAxis;
    protected boolean includedInDataBounds;
    protected JCFillStyle fillStyle;
    /**
     * When set, a missing fill style is filled in from the chart's default.
     */
    protected boolean fillStyleDefault;
    protected JCLineStyle startLineStyle;
    protected JCLineStyle endLineStyle;
    protected boolean visibleInLegend;
    protected ImageMapInfo legendImageMapInfo;
    /**
     * Set by calcValues and read by the drawing methods.
     */
    private JCChartArea area;
    private JCAxis axis;
    /**
     * The start and end clamped into the axis range, or into the spoke range for X thresholds on
     * radar charts, by the last calcValues call.
     */
    private double adjStartValue;
    private double adjEndValue;
}

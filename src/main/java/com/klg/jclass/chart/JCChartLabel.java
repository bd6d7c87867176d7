package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * A label on a chart, attached to a point: a pixel of the chart (ATTACH_COORD), a data value of
 * a view (ATTACH_DATACOORD) or a data point of a view (ATTACH_DATAINDEX). It sits on the anchor
 * side (a SwingConstants compass value) of the attach point moved by the offset, and may be joined
 * to the attach point by a line. A dwell label shows only while the pointer rests on its attach
 * point. Labels are kept by the chart's ChartLabelManager; a marker draws its own label.
 */
public class JCChartLabel extends JLabel {

    /** attach to a pixel of the chart */
    public static final int ATTACH_COORD = 0;
    /** attach to a data value of the view */
    public static final int ATTACH_DATACOORD = 1;
    /** attach to a data point of the view */
    public static final int ATTACH_DATAINDEX = 2;

    protected int attachMethod = ATTACH_COORD;
    protected Point coord = new Point(0, 0);
    protected double dataAttachX, dataAttachY;
    protected JCDataIndex dataIndex;
    protected ChartDataView dataView;
    /**
     * The default puts the label above and to the right of its attach point.
     */
    protected int anchor = NORTH_EAST;
    protected Point offset = new Point(0, 0);
    protected boolean connected = false;
    protected boolean dwellLabel = false;
    /**
     * The field is transient, so a deserialized label has no manager; its changes then only set
     * the flag until a manager is set again.
     */
    protected transient ChartLabelManager manager;
    /**
     * The flag starts true, so a new label counts as needing placement.
     */
    protected boolean changed = true;
    /** the attach point of the last placement, in the coordinates the label was placed in */
    protected Point attach;

    public JCChartLabel() {}

    public JCChartLabel(String text) { super(text); }

    /** Returns how the label is attached: ATTACH_COORD, ATTACH_DATACOORD or ATTACH_DATAINDEX. */
    public int getAttachMethod() { return attachMethod; }
    /** Sets how the label is attached. */
    public void setAttachMethod(int m) { attachMethod = m; changed(); }
    /** Returns the chart pixel attached to (ATTACH_COORD). */
    public Point getCoord() { return coord; }
    /** Sets the chart pixel attached to (ATTACH_COORD). */
    public void setCoord(Point p) { coord = p; changed(); }
    /** Returns the X value attached to (ATTACH_DATACOORD). */
    public double getDataAttachX() { return dataAttachX; }
    /** Sets the X value attached to (ATTACH_DATACOORD). */
    public void setDataAttachX(double x) { dataAttachX = x; changed(); }
    /** Returns the Y value attached to (ATTACH_DATACOORD). */
    public double getDataAttachY() { return dataAttachY; }
    /** Sets the Y value attached to (ATTACH_DATACOORD). */
    public void setDataAttachY(double y) { dataAttachY = y; changed(); }
    /** Returns the data point attached to (ATTACH_DATAINDEX). */
    public JCDataIndex getDataIndex() { return dataIndex; }
    /** Sets the data point attached to (ATTACH_DATAINDEX); its view, if any, replaces the label's. */
    public void setDataIndex(JCDataIndex d) { dataIndex = d; changed(); }
    /** Returns the view whose axes place the label. */
    public ChartDataView getDataView() { return dataView; }
    /** Sets the view whose axes place the label. */
    public void setDataView(ChartDataView dv) { dataView = dv; changed(); }
    /** Returns the side of the attach point the label is on, a SwingConstants compass value. */
    public int getAnchor() { return anchor; }
    /** Sets the side of the attach point the label is on (CENTER, NORTH, NORTH_EAST, ...). */
    public void setAnchor(int a) { anchor = a; changed(); }
    /** Returns the offset in pixels of the label from the attach point. */
    public Point getOffset() { return offset; }
    /** Sets the offset in pixels of the label from the attach point. */
    public void setOffset(Point p) { offset = p; changed(); }
    /** Returns whether a line joins the label to its attach point. */
    public boolean isConnected() { return connected; }
    /** Sets whether a line joins the label to its attach point. */
    public void setConnected(boolean b) { connected = b; changed(); }
    /** Returns whether the label shows only while the pointer rests on its attach point. */
    public boolean isDwellLabel() { return dwellLabel; }
    /** Sets whether the label shows only while the pointer rests on its attach point. */
    public void setDwellLabel(boolean b) {
        dwellLabel = b;
        // Turning dwell on hides the label until a dwell shows it. Turning it off shows the label,
        // overriding any earlier setVisible(false).
        setVisible(!b);
        changed();
    }

    /** Marks the label to be placed again and repaints the chart. */
    protected void changed() {
        changed = true;
        // The whole chart repaints, because labels may lie over any part of it.
        if (manager != null) manager.chart.repaint();
    }

    /**
     * Returns the drawing-area pixel of a data value of the view, or null if the view has no axes.
     */
    static Point dataPixel(ChartDataView dv, double x, double y) {
        JCAxis xa = dv == null ? null : dv.getXAxis(), ya = dv == null ? null : dv.getYAxis();
        if (xa == null || ya == null) return null;
        int px = xa.toPixel(x), py = ya.toPixel(y);
        // On a vertical X axis the X value gives the vertical pixel: toPixel results of 40 for x
        // and 120 for y become (120, 40).
        return xa.i_vertical ? new Point(py, px) : new Point(px, py);
    }

    /**
     * Returns the attach point in chart pixels, or null if it cannot be found.
     */
    Point getAttachPoint() {
        // The stored Point itself is returned, so moving it moves the attach point.
        if (attachMethod == ATTACH_COORD) return coord;
        ChartDataView dv = dataView;
        double x = dataAttachX, y = dataAttachY;
        if (attachMethod == ATTACH_DATAINDEX) {
            if (dataIndex == null) return null;
            // The index's own view replaces the label's view.
            if (dataIndex.dataView != null) dv = dataIndex.dataView;
            int si = dataIndex.seriesIndex;
            // A series object in the index is used before its seriesIndex. An index out of range
            // gives null.
            if (dv == null || (dataIndex.series == null && (si < 0 || si >= dv.getSeries().size()))) return null;
            ChartDataViewSeries s = dataIndex.series != null ? dataIndex.series : dv.getSeries(si);
            if (dataIndex.point < 0 || dataIndex.point >= s.size()) return null;
            x = s.getX(dataIndex.point);
            y = s.getY(dataIndex.point);
        }
        Point p = dataPixel(dv, x, y);
        // dataPixel returns null for a null view, so this test also guards dv before getParent is
        // called.
        if (p == null || dv.getParent() == null) return null;
        JCChartArea a = dv.getParent().getChartArea();
        Rectangle d = a.getDrawingArea();
        // This converts drawing-area pixels to chart pixels, the reverse of JCChart.pick.
        p.translate(a.getX() + d.x, a.getY() + d.y);
        return p;
    }

    /**
     * Places the label at its anchor side of the attach point a moved by the offset; without an
     * attach point the label takes no room.
     */
    void place(Point a) {
        attach = a;
        changed = false;
        if (a == null) {
            // Without an attach point the label takes no room but keeps its position.
            setSize(0, 0);
            return;
        }
        Dimension s = getPreferredSize();
        int x = a.x + offset.x, y = a.y + offset.y;
        boolean east = anchor == NORTH_EAST || anchor == EAST || anchor == SOUTH_EAST;
        boolean west = anchor == NORTH_WEST || anchor == WEST || anchor == SOUTH_WEST;
        boolean north = anchor == NORTH_WEST || anchor == NORTH || anchor == NORTH_EAST;
        boolean south = anchor == SOUTH_WEST || anchor == SOUTH || anchor == SOUTH_EAST;
        // For example, anchor NORTH_EAST, attach point (100, 50), offset (5, -5) and size 40 by 12
        // give bounds (105, 33, 40, 12).
        setBounds(east ? x : west ? x - s.width : x - s.width / 2,
                  north ? y - s.height : south ? y : y - s.height / 2, s.width, s.height);
    }

    /** Draws the line joining a visible connected label to its attach point. */
    void drawConnection(Graphics g) {
        if (!connected || attach == null || !isVisible()) return;
        g.setColor(getForeground());
        // The line ends at the offset point, which is the label's anchor corner or edge, not its
        // center.
        g.drawLine(attach.x, attach.y, attach.x + offset.x, attach.y + offset.y);
    }

    /** Paints the label (placed in g's coordinates) and its line onto g. */
    void paintOn(Graphics g) {
        // The line is drawn first so the label covers its end.
        drawConnection(g);
        if (attach == null || !isVisible()) return;
        // The child graphics is moved to the label's corner and clipped to it, so paintComponent
        // draws from (0, 0).
        Graphics lg = g.create(getX(), getY(), getWidth(), getHeight());
        lg.setFont(getFont());
        lg.setColor(getForeground());
        paintComponent(lg);
        paintBorder(lg);
        // dispose frees only the copy; g keeps its state.
        lg.dispose();
    }
}

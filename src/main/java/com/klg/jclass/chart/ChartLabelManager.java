package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Point;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * Keeps the chart labels of a chart; labels anchored to data are placed again after the chart
 * lays out and paints.
 */
public class ChartLabelManager implements Serializable {

    /** how near in pixels the pointer must be to a dwell label's attach point to show it */
    public static final int DWELL_DISTANCE = 5;

    protected JCChart chart;
    protected Vector labels = new Vector();

    public ChartLabelManager(JCChart chart) { this.chart = chart; }

    /** Returns the labels. */
    public List getChartLabels() { return labels; }

    /** Adds a label to the chart, in front of the chart area. */
    public void addChartLabel(JCChartLabel l) {
        labels.add(l);
        // The back-reference lets the label reach its manager. The flag has it placed on the next
        // recalculation.
        l.manager = this;
        l.changed = true;
        // Index 0 is painted last among Swing children, so the label lies over the chart area.
        chart.add(l, 0);
        chart.repaint();
    }

    /** Removes a label from the chart. */
    public void removeChartLabel(JCChartLabel l) {
        labels.remove(l);
        l.manager = null;
        chart.remove(l);
        chart.repaint();
    }

    /** Places again the labels marked for recalculation. */
    public void recalcChangedChartLabels() {
        for (int i = 0; i < labels.size(); i++) {
            JCChartLabel l = (JCChartLabel) labels.get(i);
            // Only labels marked as changed are placed again.
            if (l.changed) l.place(l.getAttachPoint());
        }
    }

    /** Marks every label for recalculation. */
    public void markAllChartLabelsForRecalc() {
        for (int i = 0; i < labels.size(); i++) ((JCChartLabel) labels.get(i)).changed = true;
    }

    /** Draws the lines joining connected labels to their attach points. */
    void drawConnections(Graphics g) {
        for (int i = 0; i < labels.size(); i++) ((JCChartLabel) labels.get(i)).drawConnection(g);
    }

    /**
     * Shows the dwell labels whose attach point is near the pointer at (x, y) and hides the others.
     */
    void dwell(int x, int y) {
        for (int i = 0; i < labels.size(); i++) {
            JCChartLabel l = (JCChartLabel) labels.get(i);
            Point p = l.attach;
            // A label without an attach point is never near; exactly 5 pixels still counts.
            boolean near = p != null && p.distance(x, y) <= DWELL_DISTANCE;
            // Only dwell labels are toggled, and the chart repaints only when a label's visibility
            // flips, not on every pointer move.
            if (l.dwellLabel && near != l.isVisible()) {
                l.setVisible(near);
                chart.repaint();
            }
        }
    }
}

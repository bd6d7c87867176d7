package com.klg.jclass.chart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates over a chart's data views in order. With all set it returns every view, hidden ones
 * included. Otherwise it returns the visible views of one drawing group: the 3D-type views
 * (threeD, when the area draws in 3D), the front-plane views (front in 3D, afterAxes when flat),
 * or, with every flag false, the rest. When the first view is a pie, polar or radar chart, the
 * default group is every visible view.
 */
public class DataViewIterator implements Iterator {

    private final Iterator it;

    public DataViewIterator(JCChart chart, boolean all, boolean threeD, boolean front, boolean afterAxes) {
        List out = new ArrayList();
        // A null chart gives an empty iteration.
        List views = chart == null ? new ArrayList() : chart.getOriginalDataView();
        JCChartArea area = chart == null ? null : chart.getChartArea();
        boolean is3D = area != null && area.draw3D;
        boolean round = area != null && (area.pieFirst || area.polarFirst || area.radarFirst);
        for (int i = 0; i < views.size(); i++) {
            ChartDataView dv = (ChartDataView) views.get(i);
            // Null entries are skipped even when returning all views.
            if (dv == null) continue;
            if (all) {
                out.add(dv);
                continue;
            }
            if (!dv.isVisible()) continue;
            boolean in;
            // Round charts make only the default group, with every flag false, non-empty.
            if (round)
                in = !threeD && !front && !afterAxes;
            else if (is3D) {
                boolean d3 = dv.is3DChartType();
                in = threeD ? d3 : (front ? !d3 && dv.drawFrontPlane : !afterAxes && !d3 && !dv.drawFrontPlane);
            } else
                in = !threeD && !front && (afterAxes == dv.drawFrontPlane);
            if (in) out.add(dv);
        }
        // The list is built now, so later changes to the chart's views don't affect this
        // iteration.
        it = out.iterator();
    }

    public boolean hasNext() { return it.hasNext(); }

    public Object next() { return it.next(); }

    public void remove() { throw new UnsupportedOperationException(); }
}

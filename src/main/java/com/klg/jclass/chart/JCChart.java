package com.klg.jclass.chart;

import com.klg.jclass.util.legend.JCLegend;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A chart: a header, a footer, a legend and the chart area that draws the data views.
 */
public class JCChart extends JComponent {

    /** chart type: lines and symbols */
    public static final int PLOT = 0;
    /** chart type: symbols only */
    public static final int SCATTER_PLOT = 1;
    /** chart type: polar */
    public static final int POLAR = 2;
    /** chart type: radar */
    public static final int RADAR = 3;
    /** chart type: filled radar */
    public static final int FILLED_RADAR = 4;
    /** chart type: area */
    public static final int AREA = 5;
    /** chart type: hi-lo */
    public static final int HILO = 6;
    /** chart type: hi-lo-open-close */
    public static final int HILO_OPEN_CLOSE = 7;
    /** chart type: stacking area */
    public static final int STACKING_AREA = 8;
    /** chart type: bar */
    public static final int BAR = 9;
    /** chart type: stacking bar */
    public static final int STACKING_BAR = 10;
    /** chart type: pie */
    public static final int PIE = 11;
    /** chart type: candle */
    public static final int CANDLE = 12;

    protected JCChartArea chartArea;
    protected JLabel header, footer;
    protected JCLegend legend;
    protected Vector dataView = new Vector();
    protected boolean batched = false;
    protected boolean warningDialog = false;
    protected ChartLabelManager chartLabelManager;

    public JCChart() {
        setLocale(Locale.getDefault());
        setLayout(null);
        setFont(new Font("Dialog", Font.PLAIN, 11));
        setForeground(Color.black);
        setBackground(Color.white);
        setOpaque(true);
        header = new JLabel("", SwingConstants.CENTER);
        footer = new JLabel("", SwingConstants.CENTER);
        header.setFont(new Font("Dialog", Font.BOLD, 14));
        legend = new Legend(this);
        legend.setVisible(false);
        chartArea = new JCChartArea(getLocale());
        add(header);
        add(footer);
        add(legend);
        add(chartArea);
        chartArea.setParentOnAxes(this);
    }

    /** Returns the chart area. */
    public JCChartArea getChartArea() { return chartArea; }
    /** Returns the header. */
    public JLabel getHeader() { return header; }
    /** Returns the footer. */
    public JLabel getFooter() { return footer; }
    /** Returns the legend (hidden until made visible). */
    public JCLegend getLegend() { return legend; }

    /** Returns the data views, in order. */
    public List getDataView() { return dataView; }

    /** Returns the data views in the order the user gave them. */
    public List getOriginalDataView() { return dataView; }

    /** Returns data view i, or null if there is none. */
    public ChartDataView getDataView(int i) {
        return i >= 0 && i < dataView.size() ? (ChartDataView) dataView.get(i) : null;
    }

    /**
     * Sets data view i (appending it when i is past the end; removing view i when dv is null).
     * A view without axes gets the area's first X and Y axes.
     */
    public void setDataView(int i, ChartDataView dv) {
        if (dv == null) {
            if (i >= 0 && i < dataView.size()) dataView.remove(i);
        } else {
            dv.setParent(this);
            if (dv.xaxis == null) dv.xaxis = chartArea.getXAxis(0);
            if (dv.yaxis == null) dv.yaxis = chartArea.getYAxis(0);
            if (i >= 0 && i < dataView.size()) dataView.set(i, dv);
            else dataView.add(dv);
        }
        chartArea.setChanged(true, 34);
    }

    /** Returns the first data view using the axis, or null. */
    public ChartDataView findData(JCAxis a) {
        for (int i = 0; i < dataView.size(); i++) {
            ChartDataView dv = (ChartDataView) dataView.get(i);
            if (dv != null && (dv.xaxis == a || dv.yaxis == a)) return dv;
        }
        return null;
    }

    /** Returns whether changes wait until batching ends. */
    public boolean isBatched() { return batched; }

    /**
     * Sets whether changes wait; ending batching applies the changes made meanwhile.
     */
    public void setBatched(boolean b) {
        batched = b;
        if (!b && chartArea.changed) chartArea.setChanged(true, chartArea.changedFlag);
    }

    /** Returns whether warnings are shown in dialogs. */
    public boolean isWarningDialog() { return warningDialog; }
    /** Sets whether warnings are shown in dialogs. */
    public void setWarningDialog(boolean b) { warningDialog = b; }

    /** Returns whether the chart has a chart label manager. */
    public boolean hasChartLabelManager() { return chartLabelManager != null; }

    /** Returns the chart label manager, making it when needed. */
    public ChartLabelManager getChartLabelManager() {
        if (chartLabelManager == null) chartLabelManager = new ChartLabelManager();
        return chartLabelManager;
    }

    /** Tells listeners of property "axis" that the axis changed. */
    public void sendEvent(JCAxis axis) {
        firePropertyChange("axis", null, axis);
    }

    /**
     * Places the header at the top, the footer at the bottom, the legend at the right and the
     * chart area in the rest.
     */
    public void doLayout() {
        Insets in = getInsets();
        int x = in.left, y = in.top, w = getWidth() - in.left - in.right, h = getHeight() - in.top - in.bottom;
        if (header.isVisible() && header.getText() != null && header.getText().length() > 0) {
            int ph = header.getPreferredSize().height;
            header.setBounds(x, y, w, ph);
            y += ph;
            h -= ph;
        } else header.setBounds(x, y, w, 0);
        if (footer.isVisible() && footer.getText() != null && footer.getText().length() > 0) {
            int ph = footer.getPreferredSize().height;
            footer.setBounds(x, y + h - ph, w, ph);
            h -= ph;
        } else footer.setBounds(x, y + h, w, 0);
        if (legend.isVisible()) {
            legend.recalc();
            Dimension d = legend.getPreferredSize();
            int lw = Math.min(d.width, w), lh = Math.min(d.height, h);
            legend.setBounds(x + w - lw, y + (h - lh) / 2, lw, lh);
            w -= lw;
        }
        chartArea.setBounds(x, y, Math.max(0, w), Math.max(0, h));
    }

    /**
     * Lays out the chart and recalculates the area if it changed, then paints.
     */
    public void paint(Graphics g) {
        doLayout();
        if (chartArea.getChanged()) chartArea.recalc();
        super.paint(g);
    }

    /** Fills the chart with its background when it is opaque. */
    protected void paintComponent(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * The legend of a chart: one item per visible series and per threshold shown in the legend,
     * and one for the other slice of a pie chart that has one.
     */
    static class Legend extends JCLegend {
        private final JCChart chart;

        Legend(JCChart chart) { this.chart = chart; }

        protected List makeItems() {
            List out = new ArrayList();
            for (int i = 0; i < chart.dataView.size(); i++) {
                ChartDataView dv = (ChartDataView) chart.dataView.get(i);
                if (dv == null || !dv.isVisible()) continue;
                for (int s = 0; s < dv.series.size(); s++) {
                    ChartDataViewSeries cs = (ChartDataViewSeries) dv.series.get(s);
                    if (cs.isVisible() && cs.isVisibleInLegend()) out.add(cs);
                }
                for (int t = 0; t < dv.thresholds.size(); t++) {
                    JCThreshold th = (JCThreshold) dv.thresholds.get(t);
                    if (th.isVisibleInLegend()) out.add(th);
                }
                if (dv.chartType == PIE && dv == chart.chartArea.getFirstVisibleDataView() && PieChartDraw.hasOtherSlice(dv))
                    out.add(dv.getPieChartFormat());
            }
            return out;
        }

        protected String getItemText(Object item) {
            String s = ((LegendEntry) item).getLabel();
            return s == null ? "" : s;
        }

        protected void drawItemSymbol(Graphics g, Object item, Rectangle r) {
            if (item instanceof JCThreshold || item instanceof JCPieChartFormat) {
                JCFillStyle fs = item instanceof JCThreshold ? ((JCThreshold) item).getFillStyle()
                    : ((JCPieChartFormat) item).getOtherFillStyle();
                if (fs != null) fs.fillOutlineRect(g, r.x, r.y + 2, r.width, r.height - 4, getForeground());
                return;
            }
            JCChartStyle st = ((ChartDataViewSeries) item).getStyle();
            int cy = r.y + r.height / 2;
            if (st.getLineStyle() != null) st.getLineStyle().draw(g, r.x, cy, r.x + r.width, cy, null);
            if (st.getSymbolStyle() != null) st.getSymbolStyle().draw(g, r.x + r.width / 2, cy);
        }
    }
}

package com.klg.jclass.chart;

import com.klg.jclass.util.legend.JCLegend;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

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
    /**
     * Entries are ChartDataView objects. findData and the legend still skip null entries, because
     * getDataView hands out the list itself.
     */
    protected Vector dataView = new Vector();
    protected boolean batched = false;
    protected boolean warningDialog = false;
    protected ChartLabelManager chartLabelManager;
    /** the EventTriggers that start actions on the chart area */
    protected Vector triggers = new Vector();
    protected boolean allowUserChanges = false;
    protected boolean antiAliasing = false;
    protected Insets insets, headerInsets, footerInsets;

    public JCChart() {
        // The locale is set first because the chart area built below takes this locale.
        setLocale(Locale.getDefault());
        // There is no layout manager; doLayout places the header, footer, legend and chart area
        // itself.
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
        // Swing paints children with lower indices on top. The chart area is added last, so it
        // lies under the header, the footer and a CENTER legend.
        add(header);
        add(footer);
        add(legend);
        add(chartArea);
        chartArea.setParentOnAxes(this);
        // One listener handles both press and release events and drag and move events.
        Mouse m = new Mouse();
        addMouseListener(m);
        addMouseMotionListener(m);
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
        // An out-of-range index, including a negative one, gives null rather than an exception.
        return i >= 0 && i < dataView.size() ? (ChartDataView) dataView.get(i) : null;
    }

    /**
     * Sets data view i (appending it when i is past the end; removing view i when dv is null).
     * A view without axes gets the area's first X and Y axes.
     */
    public void setDataView(int i, ChartDataView dv) {
        // A null view removes view i. If i is out of range nothing is removed, but the area is
        // still marked changed.
        if (dv == null) {
            if (i >= 0 && i < dataView.size()) dataView.remove(i);
        } else {
            dv.setParent(this);
            // The axes are filled in before the view is stored, so every view stored here has both
            // axes.
            if (dv.xaxis == null) dv.xaxis = chartArea.getXAxis(0);
            if (dv.yaxis == null) dv.yaxis = chartArea.getYAxis(0);
            // An i past the end, or a negative i, appends: setDataView(5, dv) on a chart with two
            // views stores dv at index 2.
            if (i >= 0 && i < dataView.size()) dataView.set(i, dv);
            else dataView.add(dv);
        }
        // This only flags the area; paint recalculates it before drawing.
        chartArea.setChanged(true, 34);
    }

    /** Returns the first data view using the axis, or null. */
    public ChartDataView findData(JCAxis a) {
        // Views are searched in list order, so the first view on the axis wins even when other
        // views share it.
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
        // Ending batching re-sends the flag the area has collected, so changes made while batched
        // take effect.
        if (!b && chartArea.changed) chartArea.setChanged(true, chartArea.changedFlag);
    }

    /** Returns whether warnings are shown in dialogs. */
    public boolean isWarningDialog() { return warningDialog; }
    /** Sets whether warnings are shown in dialogs. */
    public void setWarningDialog(boolean b) { warningDialog = b; }

    /** Returns whether the user may change the chart's properties. */
    public boolean getAllowUserChanges() { return allowUserChanges; }
    /** Sets whether the user may change the chart's properties. */
    public void setAllowUserChanges(boolean b) { allowUserChanges = b; }
    /** Returns whether the chart is painted anti-aliased. */
    public boolean isAntiAliasing() { return antiAliasing; }
    /** Sets whether the chart is painted anti-aliased. */
    public void setAntiAliasing(boolean b) { antiAliasing = b; repaint(); }

    /** Returns the insets set on the chart, else its border's. */
    public Insets getInsets() { return insets != null ? (Insets) insets.clone() : super.getInsets(); }
    /** Sets the space kept free around the header, footer, legend and chart area (null: the border's). */
    public void setInsets(Insets i) { insets = i; repaint(); }
    /** Returns the space kept free around the header, or null. */
    public Insets getHeaderInsets() { return headerInsets; }
    /** Sets the space kept free around the header. */
    public void setHeaderInsets(Insets i) { headerInsets = i; repaint(); }
    /** Returns the space kept free around the footer, or null. */
    public Insets getFooterInsets() { return footerInsets; }
    /** Sets the space kept free around the footer. */
    public void setFooterInsets(Insets i) { footerInsets = i; repaint(); }

    /** Returns whether the chart has a chart label manager. */
    public boolean hasChartLabelManager() { return chartLabelManager != null; }

    /** Returns the chart label manager, making it when needed. */
    public ChartLabelManager getChartLabelManager() {
        // Creating the manager turns off optimized drawing, so even a call to this getter changes
        // how the chart repaints.
        if (chartLabelManager == null) chartLabelManager = new ChartLabelManager(this);
        return chartLabelManager;
    }

    /** Returns false once chart labels may overlap the chart area, so they repaint with it. */
    public boolean isOptimizedDrawingEnabled() { return chartLabelManager == null; }

    /** Returns the EventTriggers that start actions. */
    public List getTriggers() { return triggers; }

    /**
     * Makes the mouse button and modifiers (as in EventTrigger) start the action
     * (EventTrigger.ZOOM, ...), in place of any earlier trigger of that action.
     */
    public void setTrigger(int action, int modifiers) {
        // remove(i--) steps back so the element moved into slot i is checked too. Afterwards
        // exactly one trigger per action remains, and it is placed last.
        for (int i = 0; i < triggers.size(); i++)
            if (((EventTrigger) triggers.get(i)).getAction() == action) triggers.remove(i--);
        triggers.add(new EventTrigger(modifiers, action));
    }

    /** Sets the modifiers that start a zoom. */
    public void setZoomTrigger(int modifiers) { setTrigger(EventTrigger.ZOOM, modifiers); }
    /** Sets the modifiers that start a translation. */
    public void setTranslateTrigger(int modifiers) { setTrigger(EventTrigger.TRANSLATE, modifiers); }
    /** Sets the modifiers that start a rotation. */
    public void setRotateTrigger(int modifiers) { setTrigger(EventTrigger.ROTATE, modifiers); }
    /** Sets the modifiers that start a depth change. */
    public void setDepthTrigger(int modifiers) { setTrigger(EventTrigger.DEPTH, modifiers); }
    /** Sets the modifiers that reset zooms and translations. */
    public void setResetTrigger(int modifiers) { setTrigger(EventTrigger.RESET, modifiers); }
    /** Sets the modifiers that pick. */
    public void setPickTrigger(int modifiers) { setTrigger(EventTrigger.PICK, modifiers); }

    /**
     * Returns the data point nearest the chart pixel p in the view dv (null: in any view), or null.
     */
    public JCDataIndex pick(Point p, ChartDataView dv) {
        // This converts a chart pixel to a drawing-area pixel. With the area at (10, 20) and its
        // drawing area at (30, 5), p = (100, 100) becomes (60, 75).
        Rectangle d = chartArea.getDrawingArea();
        return chartArea.pick(new Point(p.x - chartArea.getX() - d.x, p.y - chartArea.getY() - d.y), dv, -1);
    }

    /** Tells listeners of property "axis" that the axis changed. */
    public void sendEvent(JCAxis axis) {
        // A null old value makes the event fire every time, even when the same axis is sent again.
        firePropertyChange("axis", null, axis);
    }

    /** Tells listeners of property "pick" the data point picked. */
    public void sendEvent(JCDataIndex dix) {
        // As above, the null old value means a pick of the same point still fires.
        firePropertyChange("pick", null, dix);
    }

    /**
     * Places the header (within its insets) at the top, the footer at the bottom, the legend
     * at the side or edge its anchor names (the middle of the chart for CENTER) and the chart
     * area in the rest.
     */
    public void doLayout() {
        // Missing header or footer insets count as zero.
        Insets in = getInsets(), hi = headerInsets != null ? headerInsets : new Insets(0, 0, 0, 0);
        Insets fi = footerInsets != null ? footerInsets : new Insets(0, 0, 0, 0);
        // w and h may go negative when the insets exceed the size; the chart area is clamped at
        // the end.
        int x = in.left, y = in.top, w = getWidth() - in.left - in.right, h = getHeight() - in.top - in.bottom;
        // A header takes room only when it is visible with non-empty text. For example, a
        // preferred height of 20 with insets of 5 above and 5 below moves y down by 30.
        if (header.isVisible() && header.getText() != null && header.getText().length() > 0) {
            int ph = header.getPreferredSize().height;
            header.setBounds(x + hi.left, y + hi.top, w - hi.left - hi.right, ph);
            y += ph + hi.top + hi.bottom;
            h -= ph + hi.top + hi.bottom;
        } else header.setBounds(x, y, w, 0);
        if (footer.isVisible() && footer.getText() != null && footer.getText().length() > 0) {
            int ph = footer.getPreferredSize().height;
            // The footer sits fi.bottom above the bottom edge. Its height plus both of its insets
            // is taken from h.
            footer.setBounds(x + fi.left, y + h - ph - fi.bottom, w - fi.left - fi.right, ph);
            h -= ph + fi.top + fi.bottom;
        } else footer.setBounds(x, y + h, w, 0);
        if (legend.isVisible()) {
            // The legend is recalculated on each layout, before its preferred size is read.
            legend.recalc();
            Dimension d = legend.getPreferredSize();
            // The legend is clipped to the room left: a legend 300 pixels wide in 200 pixels of
            // room gets 200.
            int lw = Math.min(d.width, w), lh = Math.min(d.height, h), a = legend.getAnchor();
            boolean north = a == SwingConstants.NORTH || a == SwingConstants.NORTH_EAST || a == SwingConstants.NORTH_WEST;
            boolean south = a == SwingConstants.SOUTH || a == SwingConstants.SOUTH_EAST || a == SwingConstants.SOUTH_WEST;
            boolean west = a == SwingConstants.WEST || a == SwingConstants.NORTH_WEST || a == SwingConstants.SOUTH_WEST;
            // A CENTER legend overlaps the chart area and takes no room from it.
            if (a == SwingConstants.CENTER) {
                legend.setBounds(x + (w - lw) / 2, y + (h - lh) / 2, lw, lh);
            } else if (a == SwingConstants.NORTH || a == SwingConstants.SOUTH) {
                // NORTH and SOUTH take a full-width row, with the legend centered in it.
                legend.setBounds(x + (w - lw) / 2, north ? y : y + h - lh, lw, lh);
                y += north ? lh : 0;
                h -= lh;
            } else {
                // All other anchors take a column at the east or west side. Corner anchors sit at
                // the top or bottom of that column; EAST and WEST sit in the middle.
                legend.setBounds(west ? x : x + w - lw, north ? y : (south ? y + h - lh : y + (h - lh) / 2), lw, lh);
                x += west ? lw : 0;
                w -= lw;
            }
        }
        // The clamp makes negative leftovers give an empty area rather than negative bounds.
        chartArea.setBounds(x, y, Math.max(0, w), Math.max(0, h));
    }

    /**
     * Lays out the chart and recalculates the area if it changed, then paints (anti-aliased
     * when antiAliasing is set).
     */
    public void paint(Graphics g) {
        // Layout runs on every paint, so changes to text, insets or the legend show without a
        // revalidate.
        doLayout();
        // The recalculation happens before the children paint, so they draw from current values.
        if (chartArea.getChanged()) chartArea.recalc();
        // The hints are set on g before super.paint, so the graphics copies the children paint
        // with carry them too.
        if (antiAliasing && g instanceof Graphics2D) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        super.paint(g);
        // The connections are drawn after the children so the lines lie on top.
        if (chartLabelManager != null) chartLabelManager.drawConnections(g);
    }

    /** Fills the chart with its background when it is opaque. */
    protected void paintComponent(Graphics g) {
        // super.paintComponent is not called; only an opaque chart fills its background.
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Turns presses, drags and releases into actions on the chart area, and shows dwell labels.
     */
    class Mouse extends MouseInputAdapter {
        /**
         * The first matching trigger in list order starts its action and later ones are ignored.
         * Coordinates are converted to the chart area's own.
         */
        public void mousePressed(MouseEvent e) {
            for (int i = 0; i < triggers.size(); i++) {
                EventTrigger t = (EventTrigger) triggers.get(i);
                if (t.isTrigger(e)) {
                    chartArea.startAction(t, e.getX() - chartArea.getX(), e.getY() - chartArea.getY());
                    return;
                }
            }
        }

        public void mouseDragged(MouseEvent e) {
            // A drag moves an action only once the area has an action handler.
            if (chartArea.getActionHandler() != null)
                chartArea.showAction(e.getX() - chartArea.getX(), e.getY() - chartArea.getY());
        }

        public void mouseReleased(MouseEvent e) {
            // Every release ends the action, whether or not a press started one.
            chartArea.endAction(e.getX() - chartArea.getX(), e.getY() - chartArea.getY());
        }

        public void mouseMoved(MouseEvent e) {
            // Dwell takes chart coordinates untranslated, the same coordinates that labels are
            // placed in.
            if (chartLabelManager != null) chartLabelManager.dwell(e.getX(), e.getY());
        }
    }

    /**
     * The legend of a chart: one item per visible series and per threshold and marker shown in
     * the legend, and one for the other slice of a pie chart that has one.
     */
    static class Legend extends JCLegend {
        private final JCChart chart;

        Legend(JCChart chart) { this.chart = chart; }

        /**
         * Items are ordered per visible view: its series, then its thresholds, then its markers,
         * then the pie's other slice.
         */
        protected List makeItems() {
            List out = new ArrayList();
            for (int i = 0; i < chart.dataView.size(); i++) {
                ChartDataView dv = (ChartDataView) chart.dataView.get(i);
                if (dv == null || !dv.isVisible()) continue;
                // The view's legend flag hides only its series; its thresholds and markers are
                // still listed.
                for (int s = 0; dv.isVisibleInLegend() && s < dv.series.size(); s++) {
                    ChartDataViewSeries cs = (ChartDataViewSeries) dv.series.get(s);
                    if (cs.isVisible() && cs.isVisibleInLegend() && cs.isIncluded()) out.add(cs);
                }
                for (int t = 0; t < dv.thresholds.size(); t++) {
                    JCThreshold th = (JCThreshold) dv.thresholds.get(t);
                    if (th.isVisibleInLegend()) out.add(th);
                }
                for (int t = 0; t < dv.markers.size(); t++) {
                    JCChartMarker mk = (JCChartMarker) dv.markers.get(t);
                    if (mk.isVisibleInLegend()) out.add(mk);
                }
                // Only the first visible view gives an other-slice entry, so that entry is listed
                // at most once.
                if (dv.chartType == PIE && dv == chart.chartArea.getFirstVisibleDataView() && PieChartDraw.hasOtherSlice(dv))
                    out.add(dv.getPieChartFormat());
            }
            return out;
        }

        protected String getItemText(Object item) {
            // Every item must be a LegendEntry. A null label shows as empty text.
            String s = ((LegendEntry) item).getLabel();
            return s == null ? "" : s;
        }

        protected void drawItemSymbol(Graphics g, Object item, Rectangle r) {
            // Items other than series count as PLOT, so only series can have a filled type.
            int type = item instanceof ChartDataViewSeries ? ((ChartDataViewSeries) item).parent.chartType : PLOT;
            boolean filled = type == BAR || type == STACKING_BAR || type == AREA || type == STACKING_AREA
                || type == PIE || type == FILLED_RADAR;
            if (item instanceof JCThreshold || item instanceof JCPieChartFormat || filled) {
                JCFillStyle fs = item instanceof JCThreshold ? ((JCThreshold) item).getFillStyle()
                    : filled ? ((ChartDataViewSeries) item).getStyle().getFillStyle()
                    : ((JCPieChartFormat) item).getOtherFillStyle();
                // The box leaves 2 pixels above and below: a row 12 pixels high gives an 8-pixel
                // box at r.y + 2.
                if (fs != null) fs.fillOutlineRect(g, r.x, r.y + 2, r.width, r.height - 4, getForeground());
                return;
            }
            if (item instanceof JCChartMarker) {
                JCLineStyle ls = ((JCChartMarker) item).getLineStyle();
                int cy = r.y + r.height / 2;
                // A marker line without its own color is drawn in the legend's foreground.
                if (ls != null) ls.draw(g, r.x, cy, r.x + r.width, cy, ls.getColor() == null ? getForeground() : null);
                return;
            }
            JCChartStyle st = ((ChartDataViewSeries) item).getStyle();
            int cy = r.y + r.height / 2;
            // Other series draw their line across the row and their symbol at its center.
            if (st.getLineStyle() != null) st.getLineStyle().draw(g, r.x, cy, r.x + r.width, cy, null);
            if (st.getSymbolStyle() != null) st.getSymbolStyle().draw(g, r.x + r.width / 2, cy);
        }
    }
}

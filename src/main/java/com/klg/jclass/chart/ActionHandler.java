package com.klg.jclass.chart;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Carries out one user action (such as a zoom) on a chart area from the pointer positions
 * of its start, moves and end. Positions are in the area's own coordinates.
 */
public abstract class ActionHandler {

    protected JCChartArea area;
    /** where the action started (translate: the last position applied) */
    protected Point start;

    protected ActionHandler(JCChartArea area) { this.area = area; }

    /**
     * Returns the handler for the action code, or null for an action that has none.
     */
    public static ActionHandler makeHandler(int action, JCChartArea area) {
        // Unknown action codes fall through to null, so callers must check the result.
        switch (action) {
        case EventTrigger.ZOOM: return new Zoom(area);
        case EventTrigger.TRANSLATE: return new Translate(area);
        case EventTrigger.ROTATE: return new Rotate(area, false);
        case EventTrigger.DEPTH: return new Rotate(area, true);
        case EventTrigger.RESET: return new Reset(area);
        case EventTrigger.PICK: return new Pick(area);
        }
        return null;
    }

    /** Starts the action at (x, y). */
    public abstract void start(int x, int y);
    /** Shows the action's feedback for the pointer at (x, y). */
    public abstract void animate(int x, int y);
    /** Draws the feedback again after a paint. */
    public abstract void reanimate(int x, int y);
    /** Ends the action at (x, y). */
    public abstract void end(int x, int y);

    /** Returns the drawing-area pixel of an area position along the axis. */
    int pixel(JCAxis a, int x, int y) {
        Rectangle d = area.getDrawingArea();
        // Vertical axes measure along y and the others along x, both from the drawing area's
        // origin rather than the chart area's.
        return a.i_vertical ? y - d.y : x - d.x;
    }

    /** Sets the axis range and tells the chart; the caller lays the area out again. */
    void setRange(JCAxis a, double min, double max) {
        a.min.value = min;
        a.max.value = max;
        // Both bounds are marked as set rather than default.
        a.min.isDefault = a.max.isDefault = false;
        a.setChanged(true, 2, false);
        ((JCChart) area.getParent()).sendEvent(a);
    }

    /** Zoom: drag out a rubber band; the action axes take its range. */
    static class Zoom extends ActionHandler {
        Point end;

        Zoom(JCChartArea area) { super(area); }

        public void start(int x, int y) {
            start = new Point(x, y);
            area.setInAction(true);
        }

        public void animate(int x, int y) {
            // The band at the previous end is drawn again before end moves, then the band at the
            // new end is drawn. On the first move end is still null, so only the new band is
            // drawn.
            reanimate(x, y);
            end = new Point(x, y);
            reanimate(x, y);
        }

        public void reanimate(int x, int y) {
            if (end != null) area.drawRubberBand(start, end);
        }

        public void end(int x, int y) {
            // The last band is drawn once more before the ranges change.
            reanimate(x, y);
            area.setInAction(false);
            zoom(area.getHorizActionAxis(), x, y);
            zoom(area.getVertActionAxis(), x, y);
            area.setChanged(true, 2);
        }

        void zoom(JCAxis a, int x, int y) {
            if (a == null || !a.isEditable()) return;
            // start is set only by start(), so animate or end called without it throws
            // NullPointerException.
            int p0 = pixel(a, start.x, start.y), p1 = pixel(a, x, y);
            // A drag with no extent along this axis leaves it alone, so a purely horizontal drag
            // does not collapse the vertical range to a point.
            if (p0 == p1) return;
            double v0 = a.toData(p0), v1 = a.toData(p1);
            // The drag may run either way and the axis may be reversed, so the two values are
            // ordered before they become the range.
            setRange(a, Math.min(v0, v1), Math.max(v0, v1));
        }
    }

    /** Translate: the action axes move with the pointer. */
    static class Translate extends ActionHandler {
        Translate(JCChartArea area) { super(area); }

        public void start(int x, int y) {
            start = new Point(x, y);
            area.setInAction(true);
        }

        public void animate(int x, int y) {
            shift(area.getHorizActionAxis(), x, y);
            shift(area.getVertActionAxis(), x, y);
            // start moves to the position just applied, so each call shifts only by the movement
            // since the previous one.
            start = new Point(x, y);
            area.setChanged(true, 2);
        }

        public void reanimate(int x, int y) {}

        public void end(int x, int y) {
            // The final position is applied once more; if it equals the last animated one, shift
            // returns without a change.
            animate(x, y);
            area.setInAction(false);
            area.setChanged(true, 2);
        }

        void shift(JCAxis a, int x, int y) {
            if (a == null || !a.isEditable()) return;
            int p0 = pixel(a, start.x, start.y), p1 = pixel(a, x, y);
            if (p0 == p1) return;
            double v0 = a.toData(p0), v1 = a.toData(p1);
            // On a log axis both bounds are scaled by v0 / v1, which keeps max / min. For example,
            // 1..1000 dragged from value 10 to 20 becomes 0.5..500. On a linear axis both move by
            // v0 - v1, so 0..100 dragged from 10 to 20 becomes -10..90 and the data follows the
            // pointer.
            if (a.isLogarithmic()) setRange(a, a.min.value * v0 / v1, a.max.value * v0 / v1);
            else setRange(a, a.min.value + v0 - v1, a.max.value + v0 - v1);
        }
    }

    /**
     * Rotate: a horizontal drag turns the chart, a vertical one changes its elevation, a degree
     * per pixel. Depth: an upward drag deepens the chart, a percent per pixel.
     */
    static class Rotate extends ActionHandler {
        boolean depth;
        int rotation, elevation, depthValue;

        Rotate(JCChartArea area, boolean depth) {
            super(area);
            this.depth = depth;
        }

        public void start(int x, int y) {
            start = new Point(x, y);
            // The values at the press are kept and start is never moved, so each animate sets
            // totals from the press rather than adding steps.
            rotation = area.getRotation();
            elevation = area.getElevation();
            depthValue = area.getDepth();
            area.setInAction(true);
        }

        public void animate(int x, int y) {
            // Screen y grows downward, so start.y - y is positive on an upward drag: pressing at
            // 100 and moving to 90 adds 10.
            if (depth) area.setDepth(depthValue + start.y - y);
            else {
                area.setRotation(rotation + x - start.x);
                area.setElevation(elevation + start.y - y);
            }
        }

        public void reanimate(int x, int y) {}

        public void end(int x, int y) {
            animate(x, y);
            area.setInAction(false);
            area.setChanged(true, 2);
        }
    }

    /** Reset: undoes zooms and translations. */
    static class Reset extends ActionHandler {
        Reset(JCChartArea area) { super(area); }

        /**
         * Reset acts on the press alone; the other steps do nothing.
         */
        public void start(int x, int y) { area.reset(); }
        public void animate(int x, int y) {}
        public void reanimate(int x, int y) {}
        public void end(int x, int y) {}
    }

    /** Pick: tells the chart's listeners of property "pick" the data nearest the pointer. */
    static class Pick extends ActionHandler {
        Pick(JCChartArea area) { super(area); }

        public void start(int x, int y) {
            Rectangle d = area.getDrawingArea();
            // The pointer is converted to drawing-area coordinates, and a pick that finds nothing
            // sends no event.
            JCDataIndex dix = area.pick(new Point(x - d.x, y - d.y), null, -1);
            if (dix != null) ((JCChart) area.getParent()).sendEvent(dix);
        }

        public void animate(int x, int y) {}
        public void reanimate(int x, int y) {}
        public void end(int x, int y) {}
    }
}

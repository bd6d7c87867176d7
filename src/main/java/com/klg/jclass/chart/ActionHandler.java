package com.klg.jclass.chart;

/**
 * Carries out one user action (such as a zoom) on a chart area from the pointer positions
 * of its start, moves and end.
 */
public abstract class ActionHandler {

    protected JCChartArea area;

    protected ActionHandler(JCChartArea area) { this.area = area; }

    /**
     * Returns the handler for the action code, or null for an action that has none.
     */
    public static ActionHandler makeHandler(int action, JCChartArea area) {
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
}

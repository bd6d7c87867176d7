package com.klg.jclass.chart;

/**
 * The title of an axis. Its placement is a compass value: EAST 1, WEST 2, NORTH 16, SOUTH 32,
 * or 0 for the side the axis labels are on.
 */
public class JCAxisTitle extends ChartText {

    protected int placement = 0;

    public JCAxisTitle(JCAxis axis) {
        this.axis = axis;
    }

    /** Returns the placement (0 = beside the labels). */
    public int getPlacement() { return placement; }

    /** Sets the placement (0 = beside the labels). */
    public void setPlacement(int p) {
        placement = p;
        if (axis != null) axis.setChanged(true, 2, true);
    }

    /**
     * Returns the placement in use: the set one, or the side the labels are on.
     */
    public int getEffectivePlacement() {
        if (placement != 0 || axis == null) return placement;
        int anchor = axis.annoHandler.anchor;
        // On a vertical axis, anchor EAST puts the title east and any other anchor puts it west.
        // On a horizontal axis, NORTH puts it north and anything else puts it south.
        if (axis.i_vertical) return anchor == 1 ? 1 : 2;
        return anchor == 16 ? 16 : 32;
    }

    /**
     * Places the title beside the axis region, centred along it.
     */
    void layout() {
        // Recalculate first so that width and height are current before they are used for
        // placement.
        recalc();
        int p = getEffectivePlacement();
        int l = axis.getLeft(), t = axis.getTop(), w = axis.getWidth(), h = axis.getHeight();
        if (axis.i_vertical) {
            // 17/18 (NORTH plus EAST/WEST) puts the title above the axis, 33/34 puts it below, and
            // anything else centres it vertically.
            int y = p == 17 || p == 18 ? t - height.value - 1
                : (p == 33 || p == 34 ? t + h + 1 : t + (h - height.value) / 2);
            // East placements align the title's right edge with the axis's right edge.
            setLocation(p == 1 || p == 17 || p == 33 ? l + w - width.value : l, y);
        } else
            setLocation(l + (w - width.value) / 2, p == 16 ? t : t + h - height.value);
    }
}

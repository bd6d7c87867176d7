package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A region of a chart: a component that records whether it changed and how (flag bits: 1
 * repaint, 2 recalc and repaint, 0x10 legend redraw, 0x20 legend layout).
 */
public abstract class ChartRegion extends JComponent {

    protected boolean changed = false;
    /**
     * Bits combine, for example 0x22 for a recalc with a legend layout.
     */
    protected int changedFlag = 0;

    /**
     * Returns whether the region has changed since it was last drawn.
     */
    public boolean getChanged() { return changed; }

    /**
     * Returns whether the region (or anything it shows) has changed.
     */
    public boolean isChanged() { return getChanged(); }

    /**
     * Returns the inside of the border, in the region's own coordinates.
     */
    public Rectangle getDrawingArea() {
        Insets ins = getInsets();
        // Width or height is negative when the insets exceed the size.
        return new Rectangle(ins.left, ins.top, getWidth() - ins.left - ins.right,
                             getHeight() - ins.top - ins.bottom);
    }

    /**
     * Returns the set preferred size, else the current size.
     */
    public Dimension getPreferredSize() {
        // Without a set preferred size, the region asks for the size it already has, so layout
        // keeps it.
        return isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(getWidth(), getHeight());
    }

    /**
     * Fills the region with its background when it is opaque.
     */
    protected void paintComponent(Graphics g) {
        // Transparent regions, and those with no background, leave the parent's painting showing.
        if (isOpaque() && getBackground() != null) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}

package com.klg.jclass.page;

/**
 * A template page: the size of its drawing area and its offset from the top-left corner
 * of the paper.
 */
public class JCPage {

    protected JCUnit.Dimension size;
    /**
     * Defaults to the top-left corner of the paper, (0, 0) in points.
     */
    protected JCUnit.Point location = new JCUnit.Point(JCUnit.POINTS, 0, 0);

    /**
     * Creates a page template of the given size at the paper's corner.
     * @param size the size of the drawing area
     */
    public JCPage(JCUnit.Dimension size) {
        this.size = size;
    }

    /** Returns the size of the drawing area. */
    public JCUnit.Dimension getSize() { return size; }

    /** Returns the offset of the drawing area from the top-left corner of the paper. */
    public JCUnit.Point getLocation() { return location; }

    /**
     * Sets the offset of the drawing area from the top-left corner of the paper.
     * @param location the offset
     */
    public void setLocation(JCUnit.Point location) {
        this.location = location;
    }
}

package com.klg.jclass.cell;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

/**
 * What a cell renderer is told about the cell it draws, handed in by the
 * table that draws the cells.
 */
public interface JCCellInfo {

    /**
     * Returns the area of the cell to draw in, in the Graphics' coordinates.
     */
    public Rectangle getDrawingArea();

    /**
     * Returns the font of the cell's text.
     */
    public Font getFont();

    /**
     * Returns the colour of the cell's text.
     */
    public Color getForeground();
}

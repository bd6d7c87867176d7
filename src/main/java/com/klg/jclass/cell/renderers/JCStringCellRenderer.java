package com.klg.jclass.cell.renderers;

import com.klg.jclass.cell.JCCellInfo;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Draws a value's text inside a cell, in the cell's font and colour,
 * vertically centred and clipped to the cell.
 */
public class JCStringCellRenderer {

    /**
     * Draws the content of the cell.
     * @param g The Graphics context of the table.
     * @param cellInfo A JCCellInfo instance containing information about the cell.
     * @param o The data to render; its toString() is drawn.
     * @param pr Passed through from the table.
     */
    public void draw(Graphics g, JCCellInfo cellInfo, Object o, boolean pr) {
        // Null data draws nothing and leaves the Graphics' font and colour as they were.
        if (o == null) {
            return;
        }
        Rectangle r = cellInfo.getDrawingArea();
        Font font = cellInfo.getFont();
        if (font != null) {
            g.setFont(font);
        }
        g.setColor(cellInfo.getForeground());
        int ascent = g.getFontMetrics().getAscent();
        int descent = g.getFontMetrics().getDescent();
        // The clip is saved before clipRect narrows it and restored after drawing, so later cells
        // are not clipped to this one.
        Shape clip = g.getClip();
        g.clipRect(r.x, r.y, r.width, r.height);
        // The baseline centres the ascent-to-descent box: height 20, ascent 12 and descent 4 put
        // it at r.y + 14, the text spanning r.y + 2 to r.y + 18.
        g.drawString(o.toString(), r.x, r.y + (r.height + ascent - descent) / 2);
        g.setClip(clip);
    }
}

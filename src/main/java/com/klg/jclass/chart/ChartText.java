package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * A piece of text in the chart, such as an axis label or title, with its laid-out box.
 * Rotation 0 is unrotated, 1 a quarter turn counter-clockwise (reading upward), 2 upside down,
 * 3 a quarter turn clockwise, and 4 the axis's rotation angle about the top-left corner.
 */
public class ChartText implements Serializable {

    /**
     * One shared 1x1 image graphics, made on first use, measures text for every instance.
     */
    private static transient Graphics2D measure;

    public String text;
    public boolean visible = true;
    public IntHolder left = new IntHolder(), top = new IntHolder();
    public IntHolder width = new IntHolder(), height = new IntHolder();
    public Color background, foreground;
    public Font font;
    protected int rotation = 0;
    protected JCAxis axis;
    protected JCChart parentChart;

    public ChartText() {}

    public ChartText(String text) { this.text = text; }

    /** Returns the text. */
    public String getText() { return text; }
    /** Sets the text. */
    public void setText(String s) { text = s; }
    /** Returns whether the text is shown. */
    public boolean isVisible() { return visible; }
    /** Sets whether the text is shown. */
    public void setVisible(boolean b) { visible = b; }
    /** Returns the rotation code 0 to 4. */
    public int getRotation() { return rotation; }
    /** Sets the rotation code 0 to 4. */
    public void setRotation(int r) { rotation = r; }
    /** Sets the background (null: none). */
    public void setBackground(Color c) { background = c; }
    /** Sets the text colour (null: the chart's). */
    public void setForeground(Color c) { foreground = c; }
    /** Sets the font (null: the chart's). */
    public void setFont(Font f) { font = f; }
    /** Sets the chart whose font and colour are the defaults. */
    public void setParentChart(JCChart c) { parentChart = c; }

    /** Returns the font used: its own, else the chart's, else 11 point Dialog. */
    public Font getFont() {
        if (font != null) return font;
        if (parentChart != null && parentChart.getFont() != null) return parentChart.getFont();
        // A new font each call when neither the text nor the chart sets one.
        return new Font("Dialog", Font.PLAIN, 11);
    }

    /**
     * Synchronized so the shared graphics is made only once when several threads measure text.
     */
    static synchronized FontMetrics metrics(Font f) {
        if (measure == null) measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        return measure.getFontMetrics(f);
    }

    /**
     * Returns the unrotated size of the text.
     */
    public Dimension calcSize() {
        // Null text measures 0 by 0; an empty string is 0 wide but a font height high.
        if (text == null) return new Dimension(0, 0);
        FontMetrics fm = metrics(getFont());
        return new Dimension(fm.stringWidth(text), fm.getHeight());
    }

    /**
     * Sizes the box from the text; it is turned for quarter-turn rotations and unrotated for the
     * others.
     */
    public void recalc() {
        Dimension d = calcSize();
        // Quarter turns swap the box sides: 40 by 12 text at ROTATE_90 is 12 wide and 40 high.
        // ROTATE_OTHER keeps the unrotated box although the text is drawn turned.
        boolean turned = rotation == JCAxis.ROTATE_90 || rotation == JCAxis.ROTATE_270;
        width.value = turned ? d.height : d.width;
        height.value = turned ? d.width : d.height;
    }

    public int getLeft() { return left.value; }
    public int getTop() { return top.value; }
    public int getWidth() { return width.value; }
    public int getHeight() { return height.value; }

    /** Moves the top-left corner of the box. */
    public void setLocation(int x, int y) {
        left.value = x;
        top.value = y;
    }

    /**
     * Draws the text in its box unless it is hidden or empty.
     */
    public void draw(Graphics g) {
        if (!visible || text == null || text.length() == 0) return;
        // Works on a copy so the translate, rotate, font and colour never reach the caller's
        // Graphics; it is disposed in finally.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            Font f = getFont();
            g2.setFont(f);
            FontMetrics fm = g2.getFontMetrics();
            if (background != null) {
                g2.setColor(background);
                g2.fillRect(left.value, top.value, width.value, height.value);
            }
            Color fg = foreground != null ? foreground
                : (parentChart != null && parentChart.getForeground() != null ? parentChart.getForeground() : Color.black);
            g2.setColor(fg);
            int x = left.value, y = top.value;
            switch (rotation) {
            // The origin moves to the bottom-left and the text reads upward inside the box.
            case JCAxis.ROTATE_90: g2.translate(x, y + height.value); g2.rotate(-Math.PI / 2); break;
            // The origin moves to the bottom-right and the text runs leftward, upside down.
            case JCAxis.ROTATE_180: g2.translate(x + width.value, y + height.value); g2.rotate(Math.PI); break;
            // The origin moves to the top-right and the text runs downward.
            case JCAxis.ROTATE_270: g2.translate(x + width.value, y); g2.rotate(Math.PI / 2); break;
            case JCAxis.ROTATE_OTHER: g2.translate(x, y);
                    // Without an axis the text is drawn unrotated.
                    if (axis != null) g2.rotate(axis.getAnnotationRotationAngle(JCChartUtil.RADIANS));
                    break;
            default: g2.translate(x, y);
            }
            // The baseline at the ascent puts the top of the text on the box's top edge.
            g2.drawString(text, 0, fm.getAscent());
        } finally {
            g2.dispose();
        }
    }
}

package com.klg.jclass.chart;

import java.awt.Color;
import java.io.Serializable;

/**
 * The look of one series: its line, fill and symbol.
 */
public class JCChartStyle implements Serializable {

    /** colours given to series in turn */
    static final Color[] COLORS = {Color.red, Color.blue, new Color(0, 160, 0), Color.magenta,
        Color.orange, Color.cyan, Color.pink, Color.darkGray};

    protected JCLineStyle lineStyle;
    protected JCFillStyle fillStyle;
    protected JCSymbolStyle symbolStyle;

    public JCChartStyle(JCLineStyle line, JCFillStyle fill, JCSymbolStyle symbol) {
        lineStyle = line;
        fillStyle = fill;
        symbolStyle = symbol;
    }

    /**
     * Returns the default style of the series with the given index: the index picks the colour
     * and the symbol shape.
     */
    public static JCChartStyle makeDefault(int index) {
        // Colours repeat every 8 series: index 9 gets blue. The index must not be negative, or the
        // remainder is negative and the array lookup fails.
        Color c = COLORS[index % COLORS.length];
        // Shapes run 1 to 10 and repeat: index 12 gets shape 3.
        int shape = 1 + index % 10;
        return new JCChartStyle(new JCLineStyle(1, c, JCLineStyle.SOLID), new JCFillStyle(c, JCFillStyle.SOLID), new JCSymbolStyle(shape, c, 6));
    }

    /** Returns the line style. */
    public JCLineStyle getLineStyle() { return lineStyle; }
    /** Sets the line style. */
    public void setLineStyle(JCLineStyle s) { lineStyle = s; }
    /** Returns the fill style. */
    public JCFillStyle getFillStyle() { return fillStyle; }
    /** Sets the fill style. */
    public void setFillStyle(JCFillStyle s) { fillStyle = s; }
    /** Returns the symbol style. */
    public JCSymbolStyle getSymbolStyle() { return symbolStyle; }
    /** Sets the symbol style. */
    public void setSymbolStyle(JCSymbolStyle s) { symbolStyle = s; }

    /**
     * Returns the symbol size in pixels, 0 without a symbol.
     */
    public int getSymbolSize() {
        // A style with no symbol and one with shape NONE both report 0.
        return symbolStyle == null || symbolStyle.getShape() == JCSymbolStyle.NONE ? 0 : symbolStyle.getSize();
    }
}

package com.klg.jclass.util.legend;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * A legend: a column (or, horizontal, a row) of items, each a symbol followed by its text. Subclasses give the items
 * (makeItems), their text (getItemText) and draw their symbols (drawItemSymbol).
 */
public class JCLegend extends JComponent {

    /** orientation: the items in a row */
    public static final int HORIZONTAL = SwingConstants.HORIZONTAL;
    /** orientation: the items in a column */
    public static final int VERTICAL = SwingConstants.VERTICAL;

    /**
     * Starts true so the legend reports a change before its first recalc.
     */
    protected boolean changed = true;
    /**
     * Bit set of pending changes: 1 for redraw, 2 for layout.
     */
    protected int changedFlag = 0;
    protected List items = new ArrayList();
    /** width of the symbol drawn before each item's text */
    protected int symbolWidth = 20;
    /** padding around and between the items */
    protected int gap = 4;
    /** where the legend is placed: a SwingConstants compass value */
    protected int anchor = SwingConstants.EAST;
    protected int orientation = VERTICAL;

    /**
     * The background is filled only when the legend is opaque, which it is not by default.
     */
    public JCLegend() {
        setOpaque(false);
    }

    /**
     * Records a change (flag 1 redraw, 2 layout); with notify, repaints.
     */
    public void setChanged(boolean c, int flag, boolean notify) {
        changed = c;
        // While changed stays true the flags accumulate, so (true, 1) then (true, 2) leaves 3. A
        // false call replaces the flags with flag.
        changedFlag = c ? changedFlag | flag : flag;
        // Repaints only when a change is recorded and notify is set.
        if (c && notify) repaint();
    }

    /** Returns where the legend is placed (SwingConstants.EAST, NORTH, ...). */
    public int getAnchor() { return anchor; }
    /** Sets where the legend is placed (SwingConstants.EAST, NORTH, ...). */
    public void setAnchor(int a) { anchor = a; setChanged(true, 2, true); }
    /** Returns HORIZONTAL or VERTICAL. */
    public int getOrientation() { return orientation; }
    /** Sets whether the items are in a row (HORIZONTAL) or a column (VERTICAL). */
    public void setOrientation(int o) { orientation = o; setChanged(true, 2, true); }

    /** Returns whether the legend changed since its items were made. */
    public boolean getChanged() { return changed; }

    /** Makes the items again. */
    public void recalc() {
        // Replaces the list and clears both change markers.
        items = makeItems();
        changed = false;
        changedFlag = 0;
    }

    /** Returns the items. */
    public List getItems() { return items; }

    /** Returns the items to show; by default those already held. */
    protected List makeItems() { return items; }

    /** Returns the text of an item. */
    protected String getItemText(Object item) { return String.valueOf(item); }

    /** Draws the symbol of an item into r. */
    protected void drawItemSymbol(Graphics g, Object item, Rectangle r) {}

    /**
     * A fallback font lets sizes be measured before the component has a font of its own.
     */
    public Font getFont() {
        Font f = super.getFont();
        return f != null ? f : new Font("Dialog", Font.PLAIN, 11);
    }

    /**
     * Returns the size that holds every item.
     */
    public Dimension getPreferredSize() {
        // A size set explicitly wins over the computed one.
        if (isPreferredSizeSet()) return super.getPreferredSize();
        FontMetrics fm = getFontMetrics(getFont());
        // row is the horizontal width. It starts at one gap, and each item adds its text width +
        // symbolWidth + 2*gap. For example, texts 30 and 50 wide, symbol 20, gap 4 give 4 + 58 +
        // 78 = 140.
        int w = 0, row = gap;
        for (int i = 0; i < items.size(); i++) {
            w = Math.max(w, fm.stringWidth(getItemText(items.get(i))));
            row += fm.stringWidth(getItemText(items.get(i))) + symbolWidth + 2 * gap;
        }
        if (orientation == HORIZONTAL) return new Dimension(row, fm.getHeight() + 2 * gap);
        // For the same items vertically: 50 + 20 + 12 = 82 wide, and n*(height+gap)+gap tall.
        return new Dimension(w + symbolWidth + 3 * gap, items.size() * (fm.getHeight() + gap) + gap);
    }

    protected void paintComponent(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        // The symbol is drawn one gap in from x, and the text one more gap past the symbol.
        int x = 0, y = gap;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            drawItemSymbol(g, item, new Rectangle(x + gap, y, symbolWidth, fm.getHeight()));
            g.setColor(getForeground());
            // Text is drawn at its baseline, one ascent below the top of the item.
            g.drawString(getItemText(item), x + 2 * gap + symbolWidth, y + fm.getAscent());
            // Each item advances by the same amount getPreferredSize adds for it.
            if (orientation == HORIZONTAL) x += fm.stringWidth(getItemText(item)) + symbolWidth + 2 * gap;
            else y += fm.getHeight() + gap;
        }
    }
}

/*
 * Tests the formula expression classes by building small expressions, evaluating them and
 * comparing the results as plain Java values. It covers arithmetic across scalars, vectors,
 * matrices and nested lists, element-wise rounding functions, statistics, variables bound to a
 * context object, cells read from a table model, and drawing a result in a cell renderer. The
 * helper list builds nested operand lists from numbers, and v turns each result back into numbers
 * or nested Java lists so assertEquals can compare whole structures.
 */
package com.klg.jclass.util.formulae;

import static org.junit.Assert.*;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.util.JCTableDataModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class FormulaeTest {

    /**
     * Each Number is wrapped in a MathScalar and any other item, such as an inner list, is added
     * unchanged, so nesting is kept as written.
     */
    private static MathExpressionList list(Object... items) {
        MathExpressionList l = new MathExpressionList();
        for (Object o : items) {
            l.add(o instanceof Number ? new MathScalar((Number) o) : o);
        }
        return l;
    }

    /** The numbers of a result, lists as nested java Lists. */
    private static Object v(Object r) {
        // A scalar becomes its realValue, which keeps the Number type the expression produced, so
        // Integer 3 and Double 3.0 compare as different.
        if (r instanceof MathScalar) {
            return ((MathScalar) r).realValue;
        }
        // Any other result is treated as an ExpressionList and walked recursively, giving one Java
        // List per nesting level.
        List out = new ArrayList();
        for (Iterator it = ((ExpressionList) r).iterator(); it.hasNext();) {
            out.add(v(it.next()));
        }
        return out;
    }

    @Test
    public void addAndDivideOverScalarsVectorsMatricesAndLists() {
        assertEquals(3.5, v(new Add(1, 2.5).evaluate()));
        // Two integer operands give an integer result, so 7 / 2 yields 3 rather than 3.5.
        assertEquals(3, v(new Divide(7, 2).evaluate()));
        MathVector vec = (MathVector) new Divide(new MathVector(new Number[] {4, 6}), 2).evaluate();
        assertArrayEquals(new Number[] {2, 3}, vec.realValues);
        MathMatrix m = (MathMatrix) new Add(new MathMatrix(new Number[][] {{1, 2}, {3, 4}}),
            new MathMatrix(new Number[][] {{1, 1}, {1, 1.5}})).evaluate();
        assertArrayEquals(new Number[] {4, 5.5}, m.realValues[1]);
        // A scalar added to a nested list reaches every leaf: 2+1=3, 3+1=4, 4.0+1=5.0, and the
        // Double leaf stays a Double.
        assertEquals(Arrays.asList(3, Arrays.asList(4, 5.0)), v(new Add(1, list(2, list(3, 4.0))).evaluate()));
        // Two lists of equal length divide pairwise: 6/2=3 and 8/4=2.
        assertEquals(Arrays.asList(3, 2), v(new Divide(list(6, 8), list(2, 4)).evaluate()));
        try {
            // Lists of different lengths cannot be paired, so evaluation throws
            // OperandMismatchException.
            new Add(list(1, 2), list(1)).evaluate();
            fail();
        } catch (OperandMismatchException e) {
        }
        try {
            // A scalar and a vector are rejected even when the vector has a single element.
            new Add(new MathScalar(1), new MathVector(new Number[] {1})).evaluate();
            fail();
        } catch (OperandMismatchException e) {
        }
    }

    @Test
    public void absFloorCeilingKeepNesting() {
        MathExpressionList l = list(-1, list(2.5, -3.5));
        assertEquals(Arrays.asList(1, Arrays.asList(2.5, 3.5)), v(new Abs(l).evaluate()));
        // Integer leaves keep their value and type, while Double leaves come back as Doubles:
        // floor(2.5)=2.0 and floor(-3.5)=-4.0.
        assertEquals(Arrays.asList(-1, Arrays.asList(2.0, -4.0)), v(new Floor(l).evaluate()));
        assertEquals(Arrays.asList(-1, Arrays.asList(3.0, -3.0)), v(new Ceiling(l).evaluate()));
    }

    @Test
    public void statistics() {
        // Count and Average look through nesting to the three leaves: the count is 3 and (2+4+6)/3
        // gives Integer 4.
        assertEquals(3, v(new Count(list(2, list(4, 6))).evaluate()));
        assertEquals(4, v(new Average(list(2, list(4, 6))).evaluate()));
        // The square root of 2*8 gives 4.0.
        assertEquals(4.0, v(new GeometricMean(list(2, 8)).evaluate()));
        assertEquals(3, v(new Median(list(5, 1, 3)).evaluate()));
        // With an even count, the two middle values of the sorted list (2 and 3) are averaged,
        // giving 2.5.
        assertEquals(2.5, v(new Median(list(4, 1, 3, 2)).evaluate()));
        // Sort flattens the nested list into one ascending list and keeps each leaf's type.
        assertEquals(Arrays.asList(0.5, 1, 2, 3), v(new Sort(list(3, 1, list(2, 0.5))).evaluate()));
        // Floor runs before Median, giving 2.0, 1.0 and 7.0, so the middle value is 2.0.
        assertEquals(2.0, v(new Median(new Floor(list(2.5, 1.5, 7.2))).evaluate()));
        // Sort takes several operands and merges their leaves: the floored 2.0 and 0.0 plus the
        // scalar 1 give 0.0, 1, 2.0.
        assertEquals(Arrays.asList(0.0, 1, 2.0), v(new Sort(new Floor(list(2.5, 0.5)), new MathScalar(1)).evaluate()));
        try {
            // A zero element is rejected with IllegalArgumentException.
            new GeometricMean(list(2, 0)).evaluate();
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void variableInsideAFormula() {
        Object ctx = new Object();
        // The variable is taken before it has a value; the formula reads its current value at
        // every evaluate, so each setVariable below changes the next result.
        Expression f = new Add(ExpressionVariable.getVariable(ctx, "x"), 1);
        ExpressionVariable.setVariable(ctx, "x", new MathScalar(5));
        assertEquals(6, v(f.evaluate()));
        ExpressionVariable.setVariable(ctx, "x", new MathScalar(2.5));
        assertEquals(3.5, v(f.evaluate()));
    }

    @Test
    public void tableReference() {
        // The cells mix numeric strings, an Integer and an Expression; the assertions show strings
        // are parsed ("3" + "2.5" = 5.5) and an expression cell is evaluated (1+1 = 2).
        final Object[][] cells = {{"3", "2.5"}, {7, new Add(1, 1)}};
        JCTableDataModel table = new JCTableDataModel() {
            public Object getTableDataItem(int row, int column) { return cells[row][column]; }
            public int getNumRows() { return 2; }
            public int getNumColumns() { return 2; }
        };
        assertEquals(5.5, v(new Add(new TableReference(table, 0, 0), new TableReference(table, 0, 1)).evaluate()));
        // Row and column may be expressions that are evaluated when the reference is evaluated:
        // row 0+1 = 1 and column 0 select 7.
        assertEquals(7, v(new TableReference(table, new Add(0, 1), new MathScalar(0)).evaluate()));
        assertEquals(2, v(new TableReference(table, 1, 1).evaluate()));
        try {
            // A constant row outside the 2-row table is rejected when the reference is
            // constructed, not later.
            new TableReference(table, 2, 0);
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            // The row expression divides the integer 1 by 0, so the ArithmeticException comes out
            // of evaluate.
            new TableReference(table, new Divide(1, 0), new MathScalar(0)).evaluate();
            fail();
        } catch (ArithmeticException e) {
        }
    }

    @Test
    public void cellRendererDrawsTheResult() {
        // The image is filled white first, so only pixels the renderer draws can count as dark.
        BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 40, 20);
        new JCExpressionCellRenderer().draw(g, new JCCellInfo() {
            public Rectangle getDrawingArea() { return new Rectangle(2, 2, 36, 16); }
            public Font getFont() { return new Font("Dialog", Font.PLAIN, 12); }
            public Color getForeground() { return Color.black; }
        }, new Add(1, 2), false);
        int dark = 0;
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                // The mask keeps the blue channel, and any value below 128 counts as a drawn
                // pixel.
                dark += (img.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
            }
        }
        assertTrue(dark > 0);
    }
}

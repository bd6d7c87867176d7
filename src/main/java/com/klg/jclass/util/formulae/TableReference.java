package com.klg.jclass.util.formulae;

import com.klg.jclass.util.JCTableDataModel;

import java.awt.Point;

/**
 * A reference into a JCTableDataModel.  It implements ExpressionReference, so
 * can be used to replace MathValues in Expressions.
 *
 * @see com.klg.jclass.util.formulae.ExpressionReference
 */
public class TableReference
        implements ExpressionReference, Cloneable
{
    protected JCTableDataModel tableData;
    protected Expression row;
    protected Expression column;
    /**
     * The Point uses x for the column and y for the row, matching the table's (row, column) order
     * reversed.
     */
    protected Point location;

    /**
     * Dereference a value in a table.
     *
     * @param data   The table model to get the data from.
     * @param row_in The row to get the data from.
     * @param col_in The column to get the data from.
     */
    public TableReference(JCTableDataModel data, int row_in, int col_in)
    {
        tableData = data;
        // The Point constructor takes the column first, then the row.
        location = new Point(col_in, row_in);
        checkLocation(location);
        row = new MathScalar(row_in);
        column = new MathScalar(col_in);
    }

    /**
     * Dereference a value in a table.
     *
     * @param data      The table model to get the data from.
     * @param location_ A Point containing the row and column to get the
     *                  data from.  The Point's x value should be the column, and the
     *                  Point's y-value should be the row of the cell to get.
     */
    public TableReference(JCTableDataModel data, Point location_)
    {
        tableData = data;
        // The bounds are checked before any field is set from the Point.
        checkLocation(location_);
        location = location_;
        row = new MathScalar(location_.y);
        column = new MathScalar(location_.x);
    }

    /**
     * Dereference a value in a table.
     *
     * @param data   The table model to get the data from.
     * @param row_in The row to get the data from.
     * @param col_in The column to get the data from.
     */
    public TableReference(JCTableDataModel data, Expression row_in, Expression col_in)
    {
        tableData = data;
        // The position is computed from the expressions' current values and may be null if their
        // evaluation throws ArithmeticException.
        location = computeLocation(row_in, col_in);
        row = row_in;
        column = col_in;
    }

    public Result evaluate()
    {
        // The location is recomputed on every evaluation, so row and column expressions that
        // depend on other cells are read with their current values.
        location = computeLocation(row, column);

        if (location == null)
        {
            throw new ArithmeticException("Row or column selection does not evaluate");
        }

        // get the data by location.
        Object result = tableData.getTableDataItem(location.y, location.x);

        if (result instanceof Result)
        {
            return (Result) result;
        }
        else if (result instanceof Expression)
        {
            return ((Expression) result).evaluate();
        }
        else
        {
            // A raw cell value is wrapped as a MathValue; a type that cannot be converted throws
            // ClassCastException.
            return (Result) encapsulateValue(result);
        }
    }

    public Object clone()
    {
        TableReference out;

        try
        {
            out = (TableReference) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            return null;
        }

        if (row != null)
        {
            try
            {
                // The clone holds the row and column as they evaluate now, not the original
                // expressions.
                out.row = (Expression) row.evaluate().clone();
            }
            catch (CloneNotSupportedException cex)
            {
                // If the value cannot be cloned, the clone falls back to row 0.
                out.row = new MathScalar(0);
            }
        }

        if (column != null)
        {
            try
            {
                out.column = (Expression) column.evaluate().clone();
            }
            catch (CloneNotSupportedException cex)
            {
                out.column = new MathScalar(0);
            }
        }

        if (location != null)
        {
            // A separate Point is used so moving one reference does not move the other.
            out.location = new Point(location);
        }

        return out;
    }

    public Point getLocation()
    {
        if (location == null)
        {
            return computeLocation(row, column);
        }
        else
        {
            // A separate Point is returned so callers cannot move this reference.
            return new Point(location);
        }
    }

    public void setLocation(Point location_)
    {
        checkLocation(location_);
        location = new Point(location_);
        row = new MathScalar(location.y);
        column = new MathScalar(location.x);
    }

    public Expression getColumn()
    {
        return column;
    }

    public void setColumn(Expression column_)
    {
        // The location is computed before the column is assigned, so a failed range check leaves
        // the reference unchanged.
        location = computeLocation(row, column_);
        column = column_;
    }

    public Expression getRow()
    {
        return row;
    }

    public void setRow(Expression row_)
    {
        // The location is computed before the row is assigned, so a failed range check leaves the
        // reference unchanged.
        location = computeLocation(row_, column);
        row = row_;
    }

    private void checkLocation(Point p)
    {
        if (p.x < 0 || p.x >= tableData.getNumColumns())
        {
            throw new IllegalArgumentException("Column selection is out of range");
        }

        if (p.y < 0 || p.y >= tableData.getNumRows())
        {
            throw new IllegalArgumentException("Row selection is out of range");
        }
    }

    private Point computeLocation(Expression row_, Expression col_)
    {
        Point out;

        try
        {
            // Both values are truncated to int, e.g. 2.9 selects row 2.
            int real_row = ((MathValue) row_.evaluate()).numberValue().intValue();
            int real_column = ((MathValue) col_.evaluate()).numberValue().intValue();

            out = new Point(real_column, real_row);

            checkLocation(out);
        }
        catch (ArithmeticException ex)
        {
            out = null;
        }

        return out;
    }

    /**
     * Tables are compared by identity. When no location is known, row and column are also compared
     * by identity, not by value.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof TableReference))
        {
            return false;
        }

        TableReference cmp = (TableReference) o;

        if (cmp.tableData != tableData)
        {
            return false;
        }

        if (location != null)
        {
            return location.equals(cmp.location);
        }
        else
        {
            if (column != cmp.column)
            {
                return false;
            }

            if (row != cmp.row)
            {
                return false;
            }
        }

        return true;
    }

    protected Expression copy(boolean location_only)
    {
        if (location_only)
        {
            // With location_only set, the location is refreshed from the current row and column
            // before copying.
            location = computeLocation(row, column);
        }

        if (location_only && location != null)
        {
            // This copy is pinned to fixed indices and no longer follows the row and column
            // expressions.
            return new TableReference(tableData, location.y, location.x);
        }
        else
        {
            return new TableReference(tableData, row, column);
        }
    }

    private Object encapsulateValue(Object in)
    {
        Object out;

        if (in instanceof Expression)
        {
            out = ((Expression) in).evaluate();
        }
        else if (in instanceof java.lang.Number)
        {
            out = new MathScalar((Number) in);
        }
        else if (in instanceof Number[])
        {
            out = new MathVector((Number[]) in);
        }
        else if (in instanceof Number[][])
        {
            out = new MathMatrix((Number[][]) in);
        }
        else if (in instanceof java.lang.String)
        {
            String s = (String) in;
            // Strings containing a '.' parse as a Double and others as an Integer, e.g. "3.5"
            // gives 3.5 and "3" gives 3. Text that is not numeric throws NumberFormatException.
            if (s.indexOf('.') >= 0)
            {
                out = new MathScalar(Double.valueOf(s));
            }
            else
            {
                out = new MathScalar(Integer.valueOf(s));
            }
        }
        else
        {
            throw new ClassCastException("Can't convert " + in + " to type MathValue");
        }

        return out;
    }
}

package com.klg.jclass.util;

/**
 * Read access to the cells of a table, by row and column.
 */
public interface JCTableDataModel {

    /**
     * Returns the value of the cell at <code>row</code>, <code>column</code>.
     */
    public Object getTableDataItem(int row, int column);

    /**
     * Returns the number of rows in the table.
     */
    public int getNumRows();

    /**
     * Returns the number of columns in the table.
     */
    public int getNumColumns();
}

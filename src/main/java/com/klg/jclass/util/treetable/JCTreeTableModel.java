package com.klg.jclass.util.treetable;

import javax.swing.tree.TreeModel;

/**
 * A tree model whose nodes also have values in columns, as shown by a tree table.
 */
public interface JCTreeTableModel extends TreeModel {

    /**
     * Returns the number of columns.
     */
    public int getColumnCount();

    /**
     * Returns the name of the column.
     */
    public String getColumnName(int column);

    /**
     * Returns the class of the values in the column.
     */
    public Class getColumnClass(int column);

    /**
     * Returns the value of the node in the column.
     */
    public Object getValueAt(Object node, int column);

    /**
     * Returns true if the node's value in the column can be edited.
     */
    public boolean isCellEditable(Object node, int column);

    /**
     * Sets the node's value in the column.
     */
    public void setValueAt(Object value, Object node, int column);
}

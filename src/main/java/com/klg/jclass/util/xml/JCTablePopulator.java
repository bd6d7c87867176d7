package com.klg.jclass.util.xml;

import java.util.Vector;

/**
 * Receives the table read by a JCTableXMLParser.
 */
public interface JCTablePopulator {

    /**
     * Passes the complete table: a Vector of row Vectors, the row labels, the column labels
     * and the number of rows and columns.
     */
    public void setTableData(Vector dataVec, Vector rowlabelsVec, Vector collabelsVec,
                             int rows, int cols);
}

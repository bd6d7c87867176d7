package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Told which data point the label being drawn belongs to, so that output such as an image map
 * can tie the drawing to the data.
 */
public class Mapper implements Serializable {
    /**
     * Holds one index at a time. Each set replaces the previous one, and null means the drawing
     * belongs to no point.
     */
    protected JCDataIndex dataIndex;

    /**
     * Sets the data point the following drawing belongs to (null for none).
     */
    public void setDataIndex(JCDataIndex dataIndex) { this.dataIndex = dataIndex; }

    /**
     * Returns the data point the current drawing belongs to.
     */
    public JCDataIndex getDataIndex() { return dataIndex; }
}

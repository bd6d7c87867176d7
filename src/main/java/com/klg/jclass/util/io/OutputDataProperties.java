package com.klg.jclass.util.io;

import java.io.Serializable;

/**
 * Tells a saver where and how the data of a view is written: the data file name, the name of
 * the property that holds it and the save type.
 */
public class OutputDataProperties implements Serializable {

    /**
     * Null until it is set.
     */
    protected String outputFileName = null;
    /**
     * Null until it is set.
     */
    protected String propertyName = null;
    /**
     * Defaults to 0. The setter keeps any int unchecked.
     */
    protected int saveType = 0;

    /**
     * Returns the name of the file the data is written to.
     */
    public String getOutputFileName() {
        return outputFileName;
    }

    /**
     * Sets the name of the file the data is written to.
     */
    public void setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
    }

    /**
     * Returns the name of the property that holds the data file name.
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Sets the name of the property that holds the data file name.
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * Returns the save type of the data.
     */
    public int getSaveType() {
        return saveType;
    }

    /**
     * Sets the save type of the data.
     */
    public void setSaveType(int saveType) {
        this.saveType = saveType;
    }
}

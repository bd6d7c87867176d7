package com.klg.jclass.chart.data;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads chart data in one format into a BaseDataSource. The data sources of this package set
 * <code>baseDS</code> to themselves and call <code>ctor</code> with their reader.
 */
public abstract class JCDataInterpreter {

    /** The data source the data is read into; one is created when it is null. */
    protected BaseDataSource baseDS = null;

    /**
     * Constructor
     */
    public JCDataInterpreter() {
    }

    /**
     * Constructor
     *@param bds the BaseDataSource the data is read into
     */
    public JCDataInterpreter(BaseDataSource bds) {
        // The data sources of this package overwrite this field before calling ctor, so for them
        // the value given here is replaced.
        baseDS = bds;
    }

    /**
     * Reads all the data from the reader into <code>baseDS</code>.
     *@param reader the Reader to get data from
     *@exception IOException on I/O errors or data that cannot be read
     */
    protected abstract void ctor(Reader reader) throws IOException;
}

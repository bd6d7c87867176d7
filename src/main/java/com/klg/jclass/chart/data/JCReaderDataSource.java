package com.klg.jclass.chart.data;

import java.io.IOException;
import java.io.Reader;

/**
 * A data source that reads all its data from a reader through an interpreter when it is built.
 */
public class JCReaderDataSource extends JCInputStreamDataSource {

    /**
     * Reads the data from the reader.
     *@param reader the Reader to read
     *@param interpreter the interpreter of the data format
     *@exception IOException on I/O errors or data that cannot be read
     */
    public JCReaderDataSource(Reader reader, JCDataInterpreter interpreter) throws IOException {
        // The data is read before this constructor returns; the reader is not closed here.
        super(reader, interpreter);
    }
}

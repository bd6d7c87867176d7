package com.klg.jclass.chart.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A data source that reads all its data from an input stream through an interpreter when it is
 * built, so the stream may be closed right after.
 */
public class JCInputStreamDataSource extends BaseDataSource {

    /**
     * Reads the data from the stream.
     *@param is the stream to read
     *@param interpreter the interpreter of the data format
     *@exception IOException on I/O errors or data that cannot be read
     */
    public JCInputStreamDataSource(InputStream is, JCDataInterpreter interpreter) throws IOException {
        // The stream is decoded with the platform's default charset.
        this(new InputStreamReader(is), interpreter);
    }

    /**
     * Reads the data from the reader.
     *@param reader the Reader to read
     *@param interpreter the interpreter of the data format
     *@exception IOException on I/O errors or data that cannot be read
     */
    protected JCInputStreamDataSource(Reader reader, JCDataInterpreter interpreter) throws IOException {
        // Makes the interpreter fill this object rather than create a new source; the interpreter
        // keeps this reference afterwards.
        interpreter.baseDS = this;
        interpreter.ctor(reader);
    }
}

package com.klg.jclass.util.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 *  A TableModel that gets its data from an XML file
 *  in the JCTableData format.
 */

public class JCXMLTableModel extends DefaultTableModel implements JCTablePopulator {
    /**
     * Table model filled from JCTableData XML; it serves as the populator for its own parser.
     */
    protected JCTableXMLParser parser;
    /**
     * Default charset; if the JVM lacks it, readFromStream falls back to the platform encoding.
     */
    protected String charsetName = "JISAutoDetect";	// charset name
 
    /**
     * Constructs an empty table model
     */
    public JCXMLTableModel() {
	super();
	parser = new JCTableXMLParser();
    }

    /**
     * Constructs an empty table model
     */
    public JCXMLTableModel(Locale locale) {
	super();
	parser = new JCTableXMLParser(locale);
    }

    /**
     * Constructs a table model from the specified input stream with the default charset name.
     */
    public JCXMLTableModel(InputStream is) throws IOException {
	super();
	parser = new JCTableXMLParser();
	readFromStream(is);
    }

    /**
     * Constructs a table model from the specified input stream with the default charset name.
     */
    public JCXMLTableModel(InputStream is, Locale locale) throws IOException {
	super();
	parser = new JCTableXMLParser(locale);
	readFromStream(is);
    }

    /**
     * Constructs a table model from the specified input stream using the
     * specified charset
     *
     * @param charsetName        character set name
     */
    public JCXMLTableModel(InputStream is, String charsetName) throws IOException {
	super();
	if (charsetName == null)
	    throw new IllegalArgumentException("charsetName cannot be null");
	this.charsetName = charsetName;
	parser = new JCTableXMLParser();
	readFromStream(is);
    }

    /**
     * Constructs a table model from the specified input stream using the
     * specified charset
     *
     * @param charsetName	character set name
     */
    public JCXMLTableModel(InputStream is, Locale locale, String charsetName) throws IOException {
	super();
	if (charsetName == null)
	    throw new IllegalArgumentException("charsetName cannot be null");
	this.charsetName = charsetName;
	parser = new JCTableXMLParser(locale);
	readFromStream(is);
    }

    /**
     * Read the data from the specified input stream.
     * If the charset is "JISAutoDetect" and it is not supported,
     * the input stream is opened using the default Java
     * character encoding instead
     */
    protected void readFromStream(InputStream is) throws IOException {
	if (is == null) {
	    throw new IOException("Null InputStream passed to readFromStream()");
	}
	BufferedReader reader = null;

	// first open the file using the specified charset
	try {
	    reader = new BufferedReader(new InputStreamReader(is, charsetName));
	} catch (UnsupportedEncodingException e) {
		// The fallback applies only to the default charset; an unsupported charset chosen by the
		// caller is reported.
		if (!charsetName.equals("JISAutoDetect")){
			throw e;
		}
	    reader = new BufferedReader(new InputStreamReader(is));
	}
	read(reader);
    }

    /**
     * Reads and parses the data in the reader.
     */
    public void read(Reader reader) throws IOException {
	parser.readAndParse( reader, this );
    }

    /**
     * the complete data set is passed into the populator through this method
     * populator responsible for extracting the appropriate info
     */
    public void setTableData(
	// primary data collection in the form of DefaultTableModel
	Vector dataVec,
	// row labels
	Vector rowlabelsVec,
	// column labels
	Vector collabelsVec,
	// rows, cols
	int rows, int cols)
    {
	// Row labels and the row count are ignored; the column labels are padded to cols, so
	// unlabelled columns keep their cells and get DefaultTableModel's names.
	collabelsVec.setSize(cols);
	setDataVector(dataVec, collabelsVec);
    }
}

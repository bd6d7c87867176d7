package com.klg.jclass.chart.data;

import com.klg.jclass.util.io.JCParseException;
import com.klg.jclass.util.io.LoadProperties;
import com.klg.jclass.util.xml.JCXMLDTDResolver;
import com.klg.jclass.util.xml.JCXMLErrorPrinter;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
*
*	This class is a subclass of JCDataInterpreter.  It contains a
*	function to load data from the native XML form.
*/
public
class JCXMLDataInterpreter extends JCDataInterpreter implements Serializable {
    
    protected LoadProperties	loadProperties;
    
    /**
* Constructor
*/
    public JCXMLDataInterpreter()
    {
    	loadProperties = new LoadProperties();
    }

    /**
* Constructor
*@param lp the LoadProperties to be used
*/

    public JCXMLDataInterpreter(LoadProperties lp)
    {
	loadProperties = lp;
    }

    /**
* Constructor
*@param bds the BaseDataSource to be used
*/
   
   public JCXMLDataInterpreter(BaseDataSource bds) throws IOException {
	super(bds);
    }


    /**
* Constructor
*@param bds the BaseDataSource to be used
*@param loadProperties the LoadProperties to be used
*/
   public JCXMLDataInterpreter(BaseDataSource bds, LoadProperties loadProperties) throws IOException {
	this(bds);
	this.loadProperties = loadProperties;
    }

    /**
* Accepts a Reader.
*@param reader the Reader to get data from
* @exception IOException on I/O errors
*/

    protected void ctor(Reader reader) throws IOException {
    	loadData(new InputSource(reader), true);
    }
 


    /**
* Method that parses XML and loads data.
* 
*@param input the InputSource containing the XML to parse.
*@param validate whether the parser validates the document
*@exception IOException on IO errors
*@exception JCParseException on parse errors
*/
    public synchronized  
    	void loadData(InputSource input, boolean validate) throws IOException, JCParseException {

	// A missing system id is filled in so relative references inside the document have a base to
	// resolve against; an id already on the input is kept.
	if (input.getSystemId() == null) {
	    // Note: systemId must never be set to null, or else URL resolution cannot happen
            if (loadProperties != null) {
                input.setSystemId(loadProperties.getLocalEntitySystemId());
            } else {
                // Without load properties an empty id is used, which keeps the id non-null.
                input.setSystemId("");
            }

	}

	XMLReader xmlReader = null;
	ContentHandler handler = null;

	SAXParserFactory factory = SAXParserFactory.newInstance();
	factory.setValidating(validate);
	// Create the data source if none was given


	if(this.baseDS == null) {
	    // Parsed data goes into the existing data source when there is one, so a second load adds
	    // to the same source.
	    baseDS = new BaseDataSource();
	}

	handler = new XMLDataHandler(baseDS);

       	try
            {
		SAXParser saxParser = factory.newSAXParser();
                xmlReader = saxParser.getXMLReader();
		// Chart data needs no external general entities
		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlReader.setContentHandler(handler);
	    // A handler from the load properties takes priority; otherwise errors go to a
	    // JCXMLErrorPrinter, so the reader always has an error handler.
	    ErrorHandler eHandler = loadProperties == null ? null : loadProperties.getXmlErrorHandler();
	    if (eHandler == null) eHandler = new JCXMLErrorPrinter();

	    xmlReader.setErrorHandler(eHandler);
		// The DTD is looked up next to the handler class, so validation can find it without
		// fetching it from the document's location.
		xmlReader.setEntityResolver(new JCXMLDTDResolver(DATA_DTD_NAME, handler.getClass()));
		xmlReader.parse(input);
	    }

        catch (SAXException se)
            {
                // SAX and parser setup failures both surface as JCParseException and keep the
                // original as the cause.
                throw new JCParseException(se.getMessage(), se);
            }
        catch (ParserConfigurationException pce) {
                throw new JCParseException(pce.getMessage(), pce);
	}

	
    }

    /**
     * Not final, so a caller can point later loads at a different DTD name.
     */
    public static String DATA_DTD_NAME = "JCChartData.dtd";
}

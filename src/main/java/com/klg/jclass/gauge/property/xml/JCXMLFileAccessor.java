package com.klg.jclass.gauge.property.xml;

import com.klg.jclass.gauge.graph.JCGraph;
import com.klg.jclass.gauge.property.PropertyLoadFactory;
import com.klg.jclass.gauge.property.PropertySaveFactory;
import com.klg.jclass.util.io.JCParseException;
import com.klg.jclass.util.io.LoadProperties;
import com.klg.jclass.util.property.PropertyLoadModel;
import com.klg.jclass.util.property.PropertySaveModel;
import com.klg.jclass.util.property.xml.JCAbstractXMLFileAccessor;
import com.klg.jclass.util.property.xml.JCXMLFilePersistor;
import com.klg.jclass.util.swing.JCExitFrame;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Hashtable;

import org.xml.sax.InputSource;

/**
*	This class represents an interface between gauge component
*	properties and the XML format.  This class manages retrieval
*	of properties.
*/

public class JCXMLFileAccessor  extends JCAbstractXMLFileAccessor {


/**
* 	Constructor.
*/

	public JCXMLFileAccessor () {
	}

/**
*	Constructor that accepts the container to update.
*
*	@param containerComponent	(java.awt.Component) 	- The container to update.
*/

	public JCXMLFileAccessor (Component containerComponent) {
		super(containerComponent);
	}

/**
*	Constructor that accepts the container to update and a LoadProperties object.
*
*	@param containerComponent	(java.awt.Component) 	- The container to update.
*	@param loadProperties	(LoadProperties)	- The LoadProperties object
*							  used to resolve URL's to
*							  local entities.
*							  This is used to locate
*							  DTD's that exist on the
*							  local file system.
*/

	public JCXMLFileAccessor (Component containerComponent, LoadProperties loadProperties) {
		super(containerComponent, loadProperties);
	}


/**
*	Get Properties wrapper method.  This method accepts an
*	object (String,URL,InputStream,Reader) from which to load the properties
*	from.
*
*	@param	fileName	(String or URL or InputStream or Reader) - The location of the source.
*
*	@exception	IOException, JCParseException
*/

public void getProperties(Object fileName) throws IOException, JCParseException {
    // A null source is a parse error, not a silent no-op.
    if (fileName == null) {
	throw new JCParseException("Cannot parse null object");
    }


    InputSource input = null;
    InputStream is = null;
    // Only streams opened here are closed here; streams and readers passed in stay open and belong
    // to the caller.
    boolean needToBeClosed = false;

    // A String is read as a local file path, not as a URL.
    if (fileName instanceof String) {
	is = new FileInputStream((String)fileName);
	needToBeClosed = true;
	input = new InputSource(is);
    } else if (fileName instanceof  URL) {
	is = ((URL)fileName).openStream();
	needToBeClosed = true;
	input = new InputSource(is);
    } else if (fileName instanceof InputStream) {
	input = new InputSource((InputStream)fileName);
    } else if (fileName instanceof Reader) {
	// Any other type leaves input null, so nothing is parsed, the old properties are kept, and no
	// error is raised.
	input = new InputSource( (Reader)fileName );
    } 

    try {
    if(input != null) {
	// replace the hashtable containing old properties
	source = new Hashtable();
	// Parsing always validates.
	GaugeHandler.parseXMLSource(this,input, true);
    }
    } finally {
    // Runs even when parsing throws, so a file or URL stream opened above is never left open.
    if (needToBeClosed) {
	is.close();
    }
    }

}


/**
*	Main method for generic testing.  This method is not all
*	significant, but provides a framework to call this class from a main class.
*
*	The given code creates a JCGraph component, load the properties
*	from a file into the component and saves the changes to a file.
*
*	@param	args	(String[])	- Not used.
*/

	public static void main (String args[]) {
	/* Test with this class file as a resource */

		/* Create the object that will have the
		* properties loaded into it.
		* In this example we'll use JCGraph
		*/
		JCGraph graph = new JCGraph();

		/* Get the properties from file to a JCXMLFileAccessor*/
		JCXMLFileAccessor jcxfa = new JCXMLFileAccessor(graph);
		try {
			// The file is looked up next to this class; if it is missing, getResource returns null
			// and getProperties throws, and the graph keeps its defaults.
			jcxfa.getProperties (jcxfa.getClass().getResource("pgauge.xml"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/* Get the properties from the JCXMLFileAccessor to the object(graph) */
		PropertyLoadModel	loader = PropertyLoadFactory.makeLoader (graph);
		try {
			// Loading goes on after a read failure, so the demo still shows a graph.
			loader.loadProperties (jcxfa, "graph");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/* Test the graph by showing it
		* in a JCExitFrame
		*/
		JCExitFrame exitFrame = new JCExitFrame ("Test");
		exitFrame.getContentPane().setLayout (new GridLayout (1, 1));
		exitFrame.getContentPane().add (graph);
		exitFrame.pack();
		exitFrame.setVisible (true);
		
		/* Save the properties of the Graph */
		JCXMLFilePersistor filePersistor = null;
		try {
		
			// If the persistor cannot be created it stays null and is still handed to the save
			// factory below.
			filePersistor = new JCXMLFilePersistor("output.xml", graph);
		} catch (Exception e) {
		
			e.printStackTrace();
		}
		
		
		// A fresh JCGraph is passed as a second graph alongside the one being saved.
		PropertySaveModel saver = PropertySaveFactory.makeSaver(graph, new JCGraph(), filePersistor);
		if (saver != null) {//Check if the save model has been properly created
			try {//Save the properties to the specified file
				// Any save failure is printed and the frame stays open.
				saver.saveProperties (filePersistor, null, 0);
				filePersistor.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

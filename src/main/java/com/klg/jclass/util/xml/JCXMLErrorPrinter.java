package com.klg.jclass.util.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Prints XML warnings and errors to System.err and goes on; fatal errors are rethrown.
 */
public class JCXMLErrorPrinter implements ErrorHandler {

    /**
     * Prints the warning.
     */
    public void warning(SAXParseException e) {
        print("Warning", e);
    }

    /**
     * Prints the error and goes on.
     */
    public void error(SAXParseException e) {
        print("Error", e);
    }

    /**
     * Prints the error and rethrows it.
     */
    public void fatalError(SAXParseException e) throws SAXException {
        print("Fatal error", e);
        // Rethrowing ends the parse; warnings and errors return normally, so parsing continues
        // past them.
        throw e;
    }

    /**
     * Prints one message with its line and column to System.err.
     */
    protected void print(String kind, SAXParseException e) {
        // Line and column are -1 when the parser has no location; the system id is left out when
        // null.
        System.err.println(kind + " at line " + e.getLineNumber() + ", column "
                           + e.getColumnNumber()
                           + (e.getSystemId() == null ? "" : " of " + e.getSystemId())
                           + ": " + e.getMessage());
    }
}

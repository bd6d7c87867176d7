package com.klg.jclass.page;

import java.awt.Graphics2D;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the pages of a JCDocument to a stream in one output format.
 */
public abstract class JCPrinter {

    /**
     * Subclasses write the document here. This class never closes the stream; that is left to
     * whoever passed it in.
     */
    protected OutputStream out;

    /**
     * Creates a printer writing to the given stream.
     * @param out the stream the document is written to
     */
    public JCPrinter(OutputStream out) {
        this.out = out;
    }

    /**
     * Opens a page laid out as the template and returns its Graphics, in points with the
     * origin at the top-left corner of the drawing area.
     * @param page the template page
     * @return the Graphics to draw the page with; the caller disposes of it
     */
    public abstract Graphics2D beginPage(JCPage page) throws IOException;

    /**
     * Ends the open page and writes out the document.
     */
    public abstract void endDocument() throws IOException;
}

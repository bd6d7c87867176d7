package com.klg.jclass.page.adobe.postscript;

import java.io.OutputStream;

import org.apache.xmlgraphics.java2d.ps.AbstractPSDocumentGraphics2D;
import org.apache.xmlgraphics.java2d.ps.EPSDocumentGraphics2D;

/**
 * Prints a document as Encapsulated PostScript, bounded by the template page.
 */
public class JCEPSPrinter extends JCPostScriptPrinter {

    /**
     * Creates a printer writing EPS to the given stream.
     * @param out the stream
     */
    public JCEPSPrinter(OutputStream out) {
        super(out);
    }

    protected AbstractPSDocumentGraphics2D createGraphics() {
        // Works like the PostScript printer but writes EPS; false writes text as text rather than
        // as shapes.
        return new EPSDocumentGraphics2D(false);
    }
}

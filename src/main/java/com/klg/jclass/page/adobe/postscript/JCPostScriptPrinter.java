package com.klg.jclass.page.adobe.postscript;

import com.klg.jclass.page.JCPage;
import com.klg.jclass.page.JCPrinter;

import java.awt.Graphics2D;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.xmlgraphics.java2d.GraphicContext;
import org.apache.xmlgraphics.java2d.ps.AbstractPSDocumentGraphics2D;
import org.apache.xmlgraphics.java2d.ps.PSDocumentGraphics2D;

/**
 * Prints a document as a PostScript file with one page the size of the template page.
 */
public class JCPostScriptPrinter extends JCPrinter {

    protected AbstractPSDocumentGraphics2D graphics;

    /**
     * Creates a printer writing PostScript to the given stream.
     * @param out the stream
     */
    public JCPostScriptPrinter(OutputStream out) {
        super(out);
    }

    /**
     * Returns the Graphics2D that writes the document.
     */
    protected AbstractPSDocumentGraphics2D createGraphics() {
        return new PSDocumentGraphics2D(false);
    }

    public Graphics2D beginPage(JCPage page) throws IOException {
        graphics = createGraphics();
        graphics.setGraphicContext(new GraphicContext());
        graphics.setupDocument(out, (int) Math.ceil(page.getSize().getWidthPoints()),
                               (int) Math.ceil(page.getSize().getHeightPoints()));
        return (Graphics2D) graphics.create();
    }

    public void endDocument() throws IOException {
        graphics.finish();
    }
}

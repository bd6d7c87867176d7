package com.klg.jclass.page.adobe.postscript;

import com.klg.jclass.page.JCPage;
import com.klg.jclass.page.JCPrinter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.xmlgraphics.java2d.GraphicContext;
import org.apache.xmlgraphics.java2d.ps.AbstractPSDocumentGraphics2D;
import org.apache.xmlgraphics.java2d.ps.PSDocumentGraphics2D;
import org.apache.xmlgraphics.java2d.ps.PSGraphics2D;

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
        // The graphic context must be set before setupDocument and before any drawing.
        graphics.setGraphicContext(new GraphicContext());
        // Sizes are rounded up to whole points, so 612.5 becomes 613 and the page is never smaller
        // than the template.
        graphics.setupDocument(out, (int) Math.ceil(page.getSize().getWidthPoints()),
                               (int) Math.ceil(page.getSize().getHeightPoints()));
        // Wrapping the document graphics sends scaled image draws through PageGraphics.
        return new PageGraphics(graphics);
    }

    public void endDocument() throws IOException {
        // Completes the document written to the stream; until then the output is not a whole file.
        graphics.finish();
    }

    /**
     * The page's Graphics2D. It draws an image scaled to a size as the image drawn under a
     * scaling transform, since the PostScript graphics leave such images out.
     */
    static class PageGraphics extends PSGraphics2D {

        PageGraphics(PSGraphics2D g) {
            super(g);
        }

        /**
         * Children are PageGraphics too, so the image handling also holds for graphics made with
         * create().
         */
        public Graphics create() {
            return new PageGraphics(this);
        }

        public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
            int w = img.getWidth(observer), h = img.getHeight(observer);
            // Width or height is -1 while the image is not yet loaded; then nothing is drawn and
            // false is returned.
            if (w <= 0 || h <= 0) {
                return false;
            }
            Graphics2D g = (Graphics2D) create();
            g.translate(x, y);
            // Example: a 100 by 50 image drawn at 200 by 25 is scaled by 2 and by 0.5.
            g.scale((double) width / w, (double) height / h);
            boolean drawn = g.drawImage(img, 0, 0, observer);
            g.dispose();
            return drawn;
        }
    }
}

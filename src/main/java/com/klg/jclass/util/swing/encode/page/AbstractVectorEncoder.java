package com.klg.jclass.util.swing.encode.page;

import com.klg.jclass.page.JCDocument;
import com.klg.jclass.page.JCPage;
import com.klg.jclass.page.JCUnit;
import com.klg.jclass.util.swing.encode.EncoderException;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the page encoders: draws a component or an image on the one page of the
 * document that the subclass sets up, one pixel to one point.
 */
public abstract class AbstractVectorEncoder {

    /**
     * Exactly one of comp and img is set by each public encode; comp is checked first.
     */
    protected Component comp;
    protected Image img;

    /**
     * Sets up the document and its template page for the component or image.
     * @param out the stream the document is written to
     * @return the document
     */
    public abstract JCDocument createOutput(OutputStream out) throws IOException, EncoderException;

    /**
     * Encodes the component, printed at its size, to the stream.
     * @param comp the component
     * @param out the stream
     */
    public void encode(Component comp, OutputStream out) throws IOException, EncoderException {
	this.comp = comp;
	this.img = null;
	encode(out);
    }

    /**
     * Encodes the image, drawn at its size, to the stream.
     * @param img the image
     * @param out the stream
     */
    public void encode(Image img, OutputStream out) throws IOException, EncoderException {
	// Must be cleared: encode(out) prefers comp, so a component left from an earlier call would be
	// drawn instead of the image.
	this.comp = null;
	this.img = img;
	encode(out);
    }

    protected void encode(OutputStream out) throws IOException, EncoderException {
	JCDocument document = createOutput(out);
	// The page must be drawn and its graphics disposed before document.print writes the document.
	Graphics2D g = document.newPage();
	try {
	    if (comp != null) {
		comp.print(g);
	    } else {
		// A null observer means the image must be fully loaded, or it may be drawn only partly.
		g.drawImage(img, 0, 0, null);
	    }
	} finally {
	    // Disposed even when drawing throws, so the page's graphics are always released.
	    g.dispose();
	}
	document.print();
    }

    /**
     * Throws an EncoderException with the message.
     */
    protected void error(String msg) throws EncoderException {
	throw new EncoderException(msg);
    }

    /**
     * Returns the size of the component or image, one pixel to one point.
     */
    protected JCUnit.Dimension getObjectSize() {
	if (comp != null) {
	    return new JCUnit.Dimension(JCUnit.POINTS, comp.getWidth(), comp.getHeight());
	}
	// getWidth(null) and getHeight(null) return -1 while an image is still loading.
	return new JCUnit.Dimension(JCUnit.POINTS, img.getWidth(null), img.getHeight(null));
    }

    /**
     * Creates the template page for an object of the given size.
     */
    protected JCPage createTemplatePage(JCUnit.Dimension d) {
	return new JCPage(d);
    }
}

/*
 * Tests the EPS, PostScript, PDF and PCL encoders, which turn a Swing component or an image into
 * page-description output. The PDF output is parsed with PDFBox, and the text formats are searched
 * as strings, checking headers, page or bounding-box size, page structure, drawn content and the
 * errors raised for null arguments. A shared helper lays out a 200 x 120 panel so each format
 * encodes the same component.
 */
package com.klg.jclass.util.swing.encode.page;

import static org.junit.Assert.*;

import com.klg.jclass.util.swing.encode.EncoderException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;

public class EncoderTest {

    /**
     * The runtime type picks which encode overload is called, and the output is collected in
     * memory.
     */
    private static byte[] encode(AbstractVectorEncoder e, Object o) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (o instanceof Component) {
            e.encode((Component) o, out);
        } else {
            e.encode((Image) o, out);
        }
        return out.toByteArray();
    }

    /** A laid-out 200 x 120 panel with a button in it. */
    private static byte[] encode(AbstractVectorEncoder e) throws Exception {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JButton("Encode"));
        // setSize and doLayout give the panel and its button real bounds without a window, and
        // those 200 x 120 bounds become the page or bounding-box size.
        p.setSize(200, 120);
        p.doLayout();
        return encode(e, p);
    }

    @Test
    public void eps() throws Exception {
        // ISO-8859-1 maps each byte to exactly one char, so binary parts of the output cannot
        // spoil the string searches.
        String s = new String(encode(new EPSEncoder()), "ISO-8859-1");
        assertTrue(s.startsWith("%!PS-Adobe-3.0 EPSF-3.0\n"));
        assertTrue(s.contains("\n%%BoundingBox: 0 0 200 120\n"));
        assertTrue(s.contains("\nf\n"));
    }

    @Test
    public void ps() throws Exception {
        String s = new String(encode(new PSEncoder()), "ISO-8859-1");
        assertTrue(s.startsWith("%!PS-Adobe-3.0\n"));
        int page = s.indexOf("\n%%Page: 1 1\n");
        // There is exactly one page: a %%Page line is found, and no later one follows it.
        assertTrue(page > 0 && s.indexOf("\n%%Page:", page + 1) < 0);
        // The page must end with showpage, followed by the trailer, after the page starts.
        assertTrue(s.indexOf("\nshowpage\n%%Trailer\n") > page);
        // the button's background, an image scaled to the button
        assertTrue(s.contains("%AXGBeginBitmap"));
    }

    @Test
    public void pdf() throws Exception {
        // A new TYPE_INT_RGB image starts with every pixel black, so its centre pixel (15, 10)
        // must render black.
        BufferedImage img = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        try (PDDocument doc = Loader.loadPDF(encode(new PDFEncoder()))) {
            assertEquals(1, doc.getNumberOfPages());
            // The delta of 0 requires the media box to match the panel's size exactly.
            assertEquals(200, doc.getPage(0).getMediaBox().getWidth(), 0);
            assertEquals(120, doc.getPage(0).getMediaBox().getHeight(), 0);
        }
        try (PDDocument doc = Loader.loadPDF(encode(new PDFEncoder(), img))) {
            assertEquals(30, doc.getPage(0).getMediaBox().getWidth(), 0);
            assertEquals(Color.black.getRGB(), new PDFRenderer(doc).renderImage(0).getRGB(15, 10));
        }
    }

    @Test
    public void pcl() throws Exception {
        String s = new String(encode(new PCLEncoder()), "ISO-8859-1");
        // reset, cursor 360 decipoints (0.5 in) from the corner, 300 dpi raster of 200 x 120 pt, 834 x 500 dots
        String head = "\033E\033&a360h360V\033*t300R\033*r834S\033*r1A";
        assertTrue(s.startsWith(head));
        // In each of the 500 rows, a 7-character transfer command is followed by 105 data bytes,
        // since 834 dots need 104.25 bytes and are rounded up to 105; ink ORs the data together so
        // that any set bit counts as printed.
        int p = head.length(), ink = 0;
        for (int y = 0; y < 500; y++, p += 105) {
            assertTrue(s.startsWith("\033*b105W", p));
            // This step skips the command, and the loop's p += 105 then skips the row's data.
            p += 7;
            for (int i = 0; i < 104; i++) { // the last byte ends in padding
                ink |= s.charAt(p + i);
            }
        }
        // After the last row come the end-of-raster command, a form feed and a final reset, and
        // nothing else.
        assertEquals("\033*rB\f\033E", s.substring(p));
        assertTrue(ink != 0);
    }

    @Test
    public void nulls() throws Exception {
        // All four encoders must give the same messages, including the PS prefix.
        AbstractVectorEncoder[] all = {new EPSEncoder(), new PSEncoder(), new PDFEncoder(), new PCLEncoder()};
        for (AbstractVectorEncoder e : all) {
            try {
                e.encode((Component) null, new ByteArrayOutputStream());
                fail();
            } catch (EncoderException x) {
                assertEquals("PS encoding error: Component/Image is null", x.getMessage());
            }
            try {
                e.encode(new JPanel(), null);
                fail();
            } catch (EncoderException x) {
                assertEquals("PS encoding error: OutputStream is null", x.getMessage());
            }
        }
    }
}

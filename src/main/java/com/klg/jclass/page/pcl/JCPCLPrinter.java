package com.klg.jclass.page.pcl;

import com.klg.jclass.page.JCPage;
import com.klg.jclass.page.JCPrinter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Prints a document as PCL 5: the page is drawn to a black and white raster that is
 * placed at the template page's location on the paper.
 */
public class JCPCLPrinter extends JCPrinter {

    /** Raster resolution in dots per inch. */
    public static final int RESOLUTION = 300;

    protected JCPage page;
    protected BufferedImage raster;

    /**
     * Creates a printer writing PCL to the given stream.
     * @param out the stream
     */
    public JCPCLPrinter(OutputStream out) {
        super(out);
    }

    public Graphics2D beginPage(JCPage page) throws IOException {
        this.page = page;
        // 300 dots per inch over 72 points per inch gives about 4.17 dots per point.
        double scale = RESOLUTION / 72d;
        // Example: a width of 612 points becomes 2550 dots; fractions of a dot are rounded up.
        raster = new BufferedImage((int) Math.ceil(page.getSize().getWidthPoints() * RESOLUTION / 72),
                                   (int) Math.ceil(page.getSize().getHeightPoints() * RESOLUTION / 72),
                                   BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = raster.createGraphics();
        // A new binary image is all zeros, which is black, so it is filled white to give a blank
        // page.
        g.setColor(Color.white);
        g.fillRect(0, 0, raster.getWidth(), raster.getHeight());
        // The scale comes after the fill so that callers draw in points.
        g.scale(scale, scale);
        return g;
    }

    public void endDocument() throws IOException {
        // cursor position in decipoints, 720 to the inch
        write("\033E\033&a" + Math.round(page.getLocation().getXPoints() * 10) + "h"
              + Math.round(page.getLocation().getYPoints() * 10) + "V\033*t" + RESOLUTION + "R\033*r"
              + raster.getWidth() + "S\033*r1A");
        byte[] data = ((DataBufferByte) raster.getRaster().getDataBuffer()).getData();
        // Rows are packed eight pixels to a byte and padded to a whole byte, so row y starts at y
        // * n. Example: 2550 dots give 319 bytes.
        int n = (raster.getWidth() + 7) / 8;
        byte[] row = new byte[n];
        for (int y = 0; y < raster.getHeight(); y++) {
            // the image has 0 for black, PCL 1
            for (int i = 0; i < n; i++) {
                row[i] = (byte) ~data[y * n + i];
            }
            // Each row is sent as a transfer-raster-data command followed by its n bytes.
            write("\033*b" + n + "W");
            out.write(row);
        }
        // Ends the raster, ejects the page with a form feed and resets the printer.
        write("\033*rB\f\033E");
        out.flush();
    }

    private void write(String s) throws IOException {
        out.write(s.getBytes("US-ASCII"));
    }
}

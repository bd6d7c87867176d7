package com.klg.jclass.page.adobe.pdf;

import com.klg.jclass.page.JCPage;
import com.klg.jclass.page.JCPrinter;

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D;

import java.awt.Graphics2D;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * Prints a document as a PDF file with one page the size of the template page.
 */
public class JCPDFPrinter extends JCPrinter {

    protected PDDocument doc;
    protected PDPage pdfPage;
    protected PdfBoxGraphics2D graphics;

    /**
     * Creates a printer writing PDF to the given stream.
     * @param out the stream
     */
    public JCPDFPrinter(OutputStream out) {
        super(out);
    }

    public Graphics2D beginPage(JCPage page) throws IOException {
        float w = (float) page.getSize().getWidthPoints();
        float h = (float) page.getSize().getHeightPoints();
        // Each page starts a new PDDocument, so the document holds only the page opened last.
        doc = new PDDocument();
        pdfPage = new PDPage(new PDRectangle(w, h));
        doc.addPage(pdfPage);
        // Drawing goes into a form XObject of the page's size; the caller receives a child
        // Graphics from create().
        graphics = new PdfBoxGraphics2D(doc, w, h);
        return graphics.create();
    }

    public void endDocument() throws IOException {
        // The PdfBox graphics must be disposed before getXFormObject returns the finished drawing.
        graphics.dispose();
        // try-with-resources closes the content stream before the save.
        try (PDPageContentStream content = new PDPageContentStream(doc, pdfPage)) {
            content.drawForm(graphics.getXFormObject());
        }
        doc.save(out);
        doc.close();
    }
}

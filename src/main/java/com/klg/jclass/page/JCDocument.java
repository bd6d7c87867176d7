package com.klg.jclass.page;

import java.awt.Graphics2D;
import java.io.IOException;
import java.util.List;

/**
 * A document printed through a JCPrinter, its pages laid out as template pages.
 */
public class JCDocument {

    protected JCPrinter printer;
    protected List templates;

    /**
     * Creates a document printed by the given printer.
     * @param printer the printer for the output format
     */
    public JCDocument(JCPrinter printer) {
        this.printer = printer;
    }

    /**
     * Sets the template pages of the document.
     * @param templates a list of JCPage
     */
    public void setTemplates(List templates) {
        this.templates = templates;
    }

    /**
     * Opens a page from the first template and returns its Graphics.
     * @return the Graphics to draw the page with; the caller disposes of it
     */
    public Graphics2D newPage() throws IOException {
        // Only the first template is used; the templates must be set and non-empty before this is
        // called.
        return printer.beginPage((JCPage) templates.get(0));
    }

    /**
     * Ends the page and has the printer write out the document.
     */
    public void print() throws IOException {
        // newPage must have been called first, since the printers finish the page they opened
        // there.
        printer.endDocument();
    }
}

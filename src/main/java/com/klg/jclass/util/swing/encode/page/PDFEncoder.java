/*
 * Builds a JCDocument bound to a PDF printer on the given stream, with one template page sized by
 * getObjectSize to the component or image being encoded.
 */
package com.klg.jclass.util.swing.encode.page;

import com.klg.jclass.page.JCDocument;
import com.klg.jclass.page.JCPage;
import com.klg.jclass.page.JCUnit;
import com.klg.jclass.page.adobe.pdf.JCPDFPrinter;
import com.klg.jclass.util.swing.encode.EncoderException;
import com.klg.jclass.util.swing.encode.resources.LocaleBundle;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

public class PDFEncoder extends AbstractVectorEncoder {

    public JCDocument createOutput(OutputStream out) throws IOException, EncoderException {
	// Either comp or img must be non-null, and out must be non-null; each failed check goes to
	// error() with a localized message.
	if ((comp == null) && (img == null)) {
	    error(LocaleBundle.string("PS encoding error: Component/Image is null"));
	}

	if (out == null) {
	    error(LocaleBundle.string("PS encoding error: OutputStream is null"));
	}

	JCPDFPrinter printer = new JCPDFPrinter(out);
	JCDocument document = new JCDocument(printer);

	// create the template page
	JCUnit.Dimension d = getObjectSize();
	List vec = new Vector();
	JCPage page = createTemplatePage(d);
	vec.add(page);
	document.setTemplates(vec);

	return document;
    }
}

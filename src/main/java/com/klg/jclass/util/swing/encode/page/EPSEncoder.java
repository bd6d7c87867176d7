/*
 * Builds a JCDocument bound to an EPS printer on the given stream, with one template page sized to
 * the component or image being encoded.
 */
package com.klg.jclass.util.swing.encode.page;

import com.klg.jclass.page.JCPage;
import com.klg.jclass.page.JCUnit;
import com.klg.jclass.util.swing.encode.EncoderException;
import com.klg.jclass.util.swing.encode.resources.LocaleBundle;

import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

public class EPSEncoder extends AbstractVectorEncoder {

    public com.klg.jclass.page.JCDocument createOutput(OutputStream out) throws java.io.IOException, EncoderException {
	
	// At least one of comp or img must be set, and out must be set; each failed check passes a
	// localized message to error().
	if ((comp == null) && (img == null)) {
	    error(LocaleBundle.string("PS encoding error: Component/Image is null"));
	}

	if (out == null) {
	    error(LocaleBundle.string("PS encoding error: OutputStream is null"));
	}

	// prepare for the output
	com.klg.jclass.page.adobe.postscript.JCEPSPrinter printer =
	    new com.klg.jclass.page.adobe.postscript.JCEPSPrinter(out);
	com.klg.jclass.page.JCDocument document =
	    new com.klg.jclass.page.JCDocument(printer);

	// create the template page
	JCUnit.Dimension d = getObjectSize();
	// The template list holds a single page sized by getObjectSize, and no page location is set
	// here.
	List vec = new Vector();
	JCPage page = createTemplatePage(d);
	vec.add(page);
	document.setTemplates(vec);

	return document;
    }
}

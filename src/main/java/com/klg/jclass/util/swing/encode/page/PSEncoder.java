/*
 * Builds a JCDocument bound to a PostScript printer on the given stream, with one template page
 * sized by getObjectSize to the component or image being encoded.
 */
package com.klg.jclass.util.swing.encode.page;

import com.klg.jclass.page.JCPage;
import com.klg.jclass.page.JCUnit;
import com.klg.jclass.util.swing.encode.EncoderException;
import com.klg.jclass.util.swing.encode.resources.LocaleBundle;

import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

public class PSEncoder extends AbstractVectorEncoder {

    @Override
    public com.klg.jclass.page.JCDocument createOutput(OutputStream out) throws java.io.IOException, EncoderException {
	
	// Either comp or img must be non-null, and out must be non-null; each failed check goes to
	// error() with a localized message.
	if ((comp == null) && (img == null)) {
	    error(LocaleBundle.string("PS encoding error: Component/Image is null"));
	}

	if (out == null) {
	    error(LocaleBundle.string("PS encoding error: OutputStream is null"));
	}

	// prepare for the output
	com.klg.jclass.page.adobe.postscript.JCPostScriptPrinter printer =
	    new com.klg.jclass.page.adobe.postscript.JCPostScriptPrinter(out);
	com.klg.jclass.page.JCDocument document =
	    new com.klg.jclass.page.JCDocument(printer);

	// create the template page
	JCUnit.Dimension d = getObjectSize();
	JCPage page = createTemplatePage(d);
	page.setLocation(new JCUnit.Point(JCUnit.INCHES, 0.5d, 0.5d));

	List vec = new Vector();
	page = createTemplatePage(d);
	vec.add(page);
	// setTemplates receives a one-element list, so the document has a single template page.
	document.setTemplates(vec);

	return document;
    }
}

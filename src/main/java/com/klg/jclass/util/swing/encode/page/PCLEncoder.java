/*
 * Builds a JCDocument bound to a PCL printer on the given stream, with one template page sized to
 * the encoded component or image and placed at half an inch on each axis.
 */
package com.klg.jclass.util.swing.encode.page;

import com.klg.jclass.page.JCDocument;
import com.klg.jclass.page.JCPage;
import com.klg.jclass.page.JCUnit;
import com.klg.jclass.page.pcl.JCPCLPrinter;
import com.klg.jclass.util.swing.encode.EncoderException;
import com.klg.jclass.util.swing.encode.resources.LocaleBundle;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

public class PCLEncoder extends AbstractVectorEncoder {

    public JCDocument createOutput(OutputStream out) throws IOException, EncoderException {
	// Requires a component or an image, plus a stream; each missing input is passed to error()
	// with a localized message.
	if ((comp == null) && (img == null)) {
	    error(LocaleBundle.string("PS encoding error: Component/Image is null"));
	}

	if (out == null) {
	    error(LocaleBundle.string("PS encoding error: OutputStream is null"));
	}
	// prepare for the output
	JCPCLPrinter printer = new JCPCLPrinter(out);
	JCDocument document = new JCDocument(printer);

	// create the template page
	JCUnit.Dimension d = getObjectSize();
	JCPage page = createTemplatePage(d);
	// Moves the page to the point (0.5, 0.5) in inches instead of the location createTemplatePage
	// gave it.
	page.setLocation(new JCUnit.Point(JCUnit.INCHES, 0.5d, 0.5d));

	List vec = new Vector();
	vec.add(page);
	document.setTemplates(vec);

	return document;
    }
}

/*
 * Edits a spin number box's operation property as one of two localized choices, Integer or
 * Floating Point, and writes the matching JCSpinNumberBox constant as initialization source.
 * Reading and writing text both use the same LocaleBundle keys.
 */
package com.klg.jclass.util.swing.beans;

import com.klg.jclass.util.swing.JCSpinNumberBox;
import com.klg.jclass.util.swing.beans.resources.LocaleBundle;

import java.beans.PropertyEditorSupport;

public class SpinNumberBoxOperationEditor extends PropertyEditorSupport {

    @Override
    public String[] getTags() {
	String result[] = new String[2];
	result[0] = LocaleBundle.string("Integer");
	result[1] = LocaleBundle.string("Floating Point");

	return result;
    }

    @Override
    public String getAsText() {
	// Only FLOATING_POINT shows as Floating Point; every other int, INTEGER included, shows as
	// Integer.
	Number n = (Number)getValue();
	switch (n.intValue()) {
	case JCSpinNumberBox.FLOATING_POINT:
	    return LocaleBundle.string("Floating Point");
	default:
	    return LocaleBundle.string("Integer");
	}
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
	// Text must equal one of the two current translations exactly, or an IllegalArgumentException
	// carries the rejected text.
	if (text.equals(LocaleBundle.string("Integer"))) {
	    setValue(new Integer(JCSpinNumberBox.INTEGER));

	} else if (text.equals(LocaleBundle.string("Floating Point"))) {
	    setValue(new Integer(JCSpinNumberBox.FLOATING_POINT));

	} else {
	    throw new IllegalArgumentException(text);
	}
    }

    @Override
    public String getJavaInitializationString() {
	Number n = (Number)getValue();
	switch (n.intValue()) {
	case JCSpinNumberBox.FLOATING_POINT:
	    return "com.klg.jclass.util.swing.JCSpinNumberBox.FLOATING_POINT";
	default:
	    return "com.klg.jclass.util.swing.JCSpinNumberBox.INTEGER";
	}
    }
}

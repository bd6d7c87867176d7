/*
 * Lets a bean builder edit an integer alignment property as one of five localized names, and write
 * source code for it. getTags lists the names. getAsText and setAsText convert between the stored
 * Integer and a name, using the same LocaleBundle keys. getJavaInitializationString names the
 * matching SwingConstants field. Text round-trips only within one locale, because parsing compares
 * the text against the current translation.
 */
package com.klg.jclass.util.swing.beans;

import com.klg.jclass.util.swing.beans.resources.LocaleBundle;

import java.beans.PropertyEditorSupport;

import javax.swing.SwingConstants;

public class BoxAlignmentEditor extends PropertyEditorSupport {

    @Override
    public String[] getTags() {
	String result[] = new String[5];
	result[0] = LocaleBundle.string("Left");
	result[1] = LocaleBundle.string("Top");
	result[2] = LocaleBundle.string("Center");
	result[3] = LocaleBundle.string("Bottom");
	result[4] = LocaleBundle.string("Right");

	return result;
    }

    @Override
    public String getAsText() {
	// The value must be a non-null Number; any int other than CENTER, TOP, BOTTOM or RIGHT, LEFT
	// included, falls to the default and shows as Left.
	Number n = (Number)getValue();
	switch (n.intValue()) {
	case SwingConstants.CENTER:
	    return LocaleBundle.string("Center");
	case SwingConstants.TOP:
	    return LocaleBundle.string("Top");
	case SwingConstants.BOTTOM:
	    return LocaleBundle.string("Bottom");
	case SwingConstants.RIGHT:
	    return LocaleBundle.string("Right");
	default:  // LEFT
	    return LocaleBundle.string("Left");
	}
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
	// Matching is exact and case-sensitive against each localized string, and any text that
	// matches none of the five throws.
	if (text.equals(LocaleBundle.string("Left"))) {
	    setValue(new Integer(SwingConstants.LEFT));

	} else if (text.equals(LocaleBundle.string("Top"))) {
	    setValue(new Integer(SwingConstants.TOP));

	} else if (text.equals(LocaleBundle.string("Center"))) {
	    setValue(new Integer(SwingConstants.CENTER));

	} else if (text.equals(LocaleBundle.string("Bottom"))) {
	    setValue(new Integer(SwingConstants.BOTTOM));

	} else if (text.equals(LocaleBundle.string("Right"))) {
	    setValue(new Integer(SwingConstants.RIGHT));

	} else {
	    throw new IllegalArgumentException(text);
	}
    }

    @Override
    public String getJavaInitializationString() {
	// Uses the same mapping as getAsText, so an unrecognized int produces the LEFT constant.
	Number n = (Number)getValue();
	switch (n.intValue()) {
	case SwingConstants.CENTER:
	    return "javax.swing.SwingConstants.CENTER";
	case SwingConstants.TOP:
	    return "javax.swing.SwingConstants.TOP";
	case SwingConstants.BOTTOM:
	    return "javax.swing.SwingConstants.BOTTOM";
	case SwingConstants.RIGHT:
	    return "javax.swing.SwingConstants.RIGHT";
	default:  // LEFT
	    return "javax.swing.SwingConstants.LEFT";
	}
    }
}

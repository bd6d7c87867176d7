/*
 * Supplies the bean editors' strings as key and text pairs for LocaleBundle to look up; here each
 * text equals its key.
 */
package com.klg.jclass.util.swing.beans.resources;

import java.util.ListResourceBundle;

/**
 * The strings of the bean property editors.
 */
public class LocaleInfo extends ListResourceBundle {

	static final Object[][] strings = {
		{"Left", "Left"},
		{"Top", "Top"},
		{"Center", "Center"},
		{"Bottom", "Bottom"},
		{"Right", "Right"},
		{"Integer", "Integer"},
		{"Floating Point", "Floating Point"},
	};

	public Object[][] getContents() {
		return strings;
	}
}

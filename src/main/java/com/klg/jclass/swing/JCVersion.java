package com.klg.jclass.swing;

/**
 * The version of the com.klg.jclass.swing components.
 */
public class JCVersion {

	/** The version number. */
	public static final String VERSION = "1.0";

	/**
	 * Returns the text naming these components and their version.
	 */
	public static String getVersionString() {
		// For example, this returns "com.klg.jclass.swing version 1.0".
		return "com.klg.jclass.swing version " + VERSION;
	}
}

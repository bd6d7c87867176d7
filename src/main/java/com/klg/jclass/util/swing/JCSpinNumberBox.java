package com.klg.jclass.util.swing;

/**
 * The operations of a spin number box: whole numbers or floating point numbers.
 */
public class JCSpinNumberBox {

	/** The box steps through whole numbers. */
	public static final int INTEGER = 1;

	/** The box steps through floating point numbers. */
	public static final int FLOATING_POINT = 2;
}

package com.klg.jclass.util.swing;

import java.util.EventObject;

/**
 * Event sent when a popup editor commits its value.
 */
public class JCPopupEvent extends EventObject {

	/**
	 * Held exactly as passed to the constructor; null is allowed and is returned as is.
	 */
	protected Object value;

	/**
	 * @param source The popup editor.
	 * @param value The value it commits.
	 */
	public JCPopupEvent(Object source, Object value) {
		super(source);
		this.value = value;
	}

	/** Returns the committed value. */
	public Object getValue() {
		return value;
	}
}

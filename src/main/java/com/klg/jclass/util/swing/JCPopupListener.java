package com.klg.jclass.util.swing;

import java.util.EventListener;

/**
 * Receives the value a popup editor commits.
 */
public interface JCPopupListener extends EventListener {

	/** Called when the popup editor commits its value. */
	public void commit(JCPopupEvent event);
}

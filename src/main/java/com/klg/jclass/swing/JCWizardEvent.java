package com.klg.jclass.swing;

import java.awt.Component;
import java.util.EventObject;

/**
 * Event sent by a wizard to its <code>JCWizardListener</code>s.
 */
public class JCWizardEvent extends EventObject {

	/**
	 * newPage and allowChange have setters, so listeners can redirect or veto the move; oldPage
	 * and isLastPage are fixed here.
	 */
	protected Component oldPage;
	protected Component newPage;
	protected boolean isLastPage;
	protected boolean allowChange;

	/**
	 * @param source The wizard.
	 * @param oldPage The page shown when the event was made.
	 * @param newPage The page the wizard moves to, or null.
	 * @param isLastPage Whether the page is the last one.
	 * @param allowChange Whether the change may happen.
	 */
	public JCWizardEvent(Object source, Component oldPage, Component newPage, boolean isLastPage, boolean allowChange) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		this.oldPage = oldPage;
		this.newPage = newPage;
		this.isLastPage = isLastPage;
		this.allowChange = allowChange;
	}

	/** Returns the page shown when the event was made. */
	public Component getOldPage() { return oldPage; }

	/** Returns the page the wizard moves to. */
	public Component getNewPage() { return newPage; }

	/** Redirects the move to another page of the wizard. */
	public void setNewPage(Component page) { newPage = page; }

	/** Returns whether the page is the last one. */
	public boolean isLastPage() { return isLastPage; }

	/** Returns whether the change may happen. */
	public boolean getAllowChange() { return allowChange; }

	/** Allows or vetoes the change. */
	public void setAllowChange(boolean allow) { allowChange = allow; }
}

package com.klg.jclass.swing;

import java.util.EventListener;

/**
 * Receives the events of a wizard. In <code>nextBegin</code> and
 * <code>previousBegin</code> a listener may veto the move with
 * <code>setAllowChange(false)</code> or redirect it with <code>setNewPage</code>;
 * in <code>canceled</code> and <code>finished</code> it decides whether the
 * wizard may be closed.
 */
public interface JCWizardListener extends EventListener {

	/** Called before the wizard moves to the next page. */
	public void nextBegin(JCWizardEvent e);

	/** Called after the wizard has moved to the next page. */
	public void nextComplete(JCWizardEvent e);

	/** Called before the wizard moves to the previous page. */
	public void previousBegin(JCWizardEvent e);

	/** Called after the wizard has moved to the previous page. */
	public void previousComplete(JCWizardEvent e);

	/** Called when the wizard is canceled. */
	public void canceled(JCWizardEvent e);

	/** Called when help is asked for. */
	public void help(JCWizardEvent e);

	/** Called when the wizard is finished. */
	public void finished(JCWizardEvent e);
}

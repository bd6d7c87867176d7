package com.klg.jclass.swing;

import com.klg.jclass.util.JCListenerList;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Base of the wizards: the pages are cards of <code>cardOwner</code>, shown
 * one at a time by <code>cardLayout</code>, and the wizard's buttons call
 * <code>next</code>, <code>previous</code>, <code>finish</code>,
 * <code>cancel</code> and <code>help</code> through the button listeners.
 */
public abstract class BaseWizard extends JPanel {

	/**
	 * Set as this panel's layout. If cardOwner points to another container, that container must
	 * use this same layout for first() to work.
	 */
	protected CardLayout cardLayout = new CardLayout();

	/** The container whose cards are the pages. */
	protected Container cardOwner = this;

	/**
	 * Stays null until the first listener is added; add and remove return the list to keep.
	 */
	protected JCListenerList listeners = null;

	/**
	 * The button listeners call the abstract methods and ignore their results.
	 */
	protected ActionListener nextListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) { next(); }
	};

	protected ActionListener previousListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) { previous(); }
	};

	protected ActionListener finishListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) { finish(); }
	};

	protected ActionListener cancelListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) { cancel(); }
	};

	protected ActionListener helpListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) { help(); }
	};

	public BaseWizard() {
		setLayout(cardLayout);
	}

	/** Adds a listener for the events of this wizard. */
	public void addWizardListener(JCWizardListener l) {
		listeners = JCListenerList.add(listeners, l);
	}

	/** Removes a listener for the events of this wizard. */
	public void removeWizardListener(JCWizardListener l) {
		listeners = JCListenerList.remove(listeners, l);
	}

	/** Displays the next page; returns true if it was displayed. */
	public abstract boolean next();

	/** Displays the previous page; returns true if it was displayed. */
	public abstract boolean previous();

	/** Finishes the wizard; returns whether it may be closed. */
	public abstract boolean finish();

	/** Cancels the wizard; returns whether it may be closed. */
	public abstract boolean cancel();

	/** Displays help for the wizard. */
	public abstract void help();

	/** Returns the page displayed. */
	public abstract Component getCurrentPage();

	/** Adds a page with the given name. */
	public abstract void addPage(Component wizardPage, String nm);

	/**
	 * Displays the first page.
	 */
	public void first() {
		cardLayout.first(cardOwner);
	}

	/**
	 * Returns true when <code>c</code> is the last page.
	 */
	protected boolean isLastPage(Component c) {
		int cnt = cardOwner.getComponentCount();
		// Goes by component order; with no pages there is no last page and the result is false.
		return cnt > 0 && cardOwner.getComponent(cnt - 1) == c;
	}
}

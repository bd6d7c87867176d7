package com.klg.jclass.swing;

import com.klg.jclass.util.JCListenerList;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * <code>JCSplitWizard</code> is a complete wizard component. It has all the
 * UI logic to control the wizard, as well as the look and feel features to
 * provide an easy to use component. To use this class, create an instance of
 * it and add components to the wizard as necessary using <code>addPage(Component, String)</code>.<br><br>
 *
 * The wizard shows a navigation panel on the left hand side and the pages,
 * one at a time, in a card layout on the right hand side.
 */
public class JCSplitWizard extends BaseWizard {

	protected SplitWizardPage splitWizardPage;

	protected JPanel rightPanel;

	/**
	 * Instantiates a new <code>JCSplitWizard</code> of the specified type.
	 * @param type The type of the navigation panel of this <code>JCSplitWizard</code>.
	 * @param title The text to put above the steps (or tree).
	 */
	public JCSplitWizard(int type,String title) {
		setLayout(new GridLayout(1,1));
		splitWizardPage=new SplitWizardPage(type,title);
		JButton b=splitWizardPage.getNextButton();
		if (b != null) {
			b.addActionListener(nextListener);
			b=null;
		}
		b=splitWizardPage.getPreviousButton();
		if (b != null) {
			b.addActionListener(previousListener);
			// No page is before the first one and finishing is only enabled on the last page, so
			// both start disabled.
			b.setEnabled(false);
			b=null;
		}
		b=splitWizardPage.getFinishButton();
		if (b != null) {
			b.addActionListener(finishListener);
			b.setEnabled(false);
			b=null;
		}
		b=splitWizardPage.getCancelButton();
		if (b != null) {
			b.addActionListener(cancelListener);
			b=null;
		}
		b=splitWizardPage.getHelpButton();
		if (b != null) {
			b.addActionListener(helpListener);
			b=null;
		}
		b=null;

		rightPanel=splitWizardPage.getRightPanel();
		// The page panel shares the base class card layout, and cardOwner tells the base class
		// which container it switches.
		rightPanel.setLayout(cardLayout);
		cardOwner=rightPanel;

		add(splitWizardPage);

	}

	/**
	 * Returns the 'Next' button displayed on this <code>JCSplitWizard</code>.
	 */
	public JButton getNextButton() { return splitWizardPage.getNextButton();	}

	/**
	 * Returns the 'Previous' button displayed on this <code>JCSplitWizard</code>.
	 */
	public JButton getPreviousButton() { return splitWizardPage.getPreviousButton(); }

	/**
	 * Returns the 'Finish' button displayed on this <code>JCSplitWizard</code>.
	 */
	public JButton getFinishButton() { return splitWizardPage.getFinishButton(); }

	/**
	 * Returns the 'Cancel' button displayed on this <code>JCSplitWizard</code>.
	 */
	public JButton getCancelButton() { return splitWizardPage.getCancelButton(); }

	/**
	 * Returns the 'Help' <code>JButton</code> displayed on this <code>JCSplitWizard</code>.
	 */
	public JButton getHelpButton() { return splitWizardPage.getHelpButton(); }

	public JPanel getLeftPanel() { return splitWizardPage.getLeftPanel(); }

	/**
	 * Displays the first page of the <code>JCSplitWizard</code>.
	 */
	public void first() {
		super.first();
		updatePage();
	}

	/**
	 * Displays the next page of the <code>JCSplitWizard</code>.
	 * @return boolean True if the next page was displayed.
	 */
	public boolean next() {
		boolean isLast=false;
		Component nextPage=null;
		Component oldPage=null;
		int cnt=rightPanel.getComponentCount();
		// The visible card is the current page; the loop stops at it and takes the following card,
		// wrapping to card 0 when it is the last.
		for (int i=0;i < cnt;++i) {
			Component comp=rightPanel.getComponent(i);
			if (!comp.isVisible()) continue;
			oldPage=comp;
			if (i == cnt-1) {
				isLast=true;
				nextPage=rightPanel.getComponent(0);
				break;
			}
			nextPage=rightPanel.getComponent(i+1);
			break;
		}
		// The event is built before any page changes so nextBegin listeners can veto or redirect
		// the move.
		JCWizardEvent event=new JCWizardEvent(this,oldPage,nextPage,isLast,!isLast);
		if (event != null) {
			Enumeration elements=JCListenerList.elements(listeners);
			while (elements.hasMoreElements()) ((JCWizardListener)elements.nextElement()).nextBegin(event);
		}
		// A listener cleared allowChange, so the page stays put and no nextComplete is sent.
		if (!event.getAllowChange()) {
			cnt=0;
			oldPage=null;
			nextPage=null;
			event=null;
			return false;
		}
		else {//May have been changed
			// A listener replaced the target page, so that card is shown by its name; otherwise
			// the layout simply steps forward.
			if (nextPage != event.getNewPage()) cardLayout.show(rightPanel,event.getNewPage().getName());
			else cardLayout.next(rightPanel);
			// Buttons and step selection are updated before nextComplete so listeners see the new
			// state.
			updatePage();
			cnt=0;
			oldPage=null;
			nextPage=null;
			if (event != null) {
				Enumeration elements=JCListenerList.elements(listeners);
				while (elements.hasMoreElements()) ((JCWizardListener)elements.nextElement()).nextComplete(event);
			}
			event=null;
			return true;
		}
	}

	/**
	 * Displays the previous page of the <code>JCSplitWizard</code>.
	 * @return boolean True if the previous page was displayed.
	 */
	public boolean previous() {
		boolean isLast=false;
		Component prevPage=null;
		Component currentPage=null;
		int cnt=rightPanel.getComponentCount();
		for (int i=0;i < cnt;++i) {
			Component comp=rightPanel.getComponent(i);
			if (!comp.isVisible()) continue;
			currentPage=comp;
			// From the first card the previous page wraps to the last card, and isLast here marks
			// that wrap, not the last page.
			if (i == 0) {
				isLast=true;
				prevPage=rightPanel.getComponent(cnt-1);
				break;
			}
			prevPage=rightPanel.getComponent(i-1);
			break;
		}
		// The fourth argument reports whether the page being left is the last one, unlike next,
		// which passes the wrap flag.
		JCWizardEvent event=new JCWizardEvent(this,currentPage,prevPage,isLastPage(currentPage),!isLast);
		if (event != null) {
			Enumeration elements=JCListenerList.elements(listeners);
			while (elements.hasMoreElements()) ((JCWizardListener)elements.nextElement()).previousBegin(event);
		}
		if (!event.getAllowChange()) {
			currentPage=null;
			prevPage=null;
			event=null;
			return false;
		}
		else {
			// Same redirect rule as next: a replaced target is shown by name, otherwise the layout
			// steps back.
			if (prevPage != event.getNewPage()) cardLayout.show(rightPanel,event.getNewPage().getName());
			else cardLayout.previous(rightPanel);
			updatePage();
			prevPage=null;
			currentPage=null;
			if (event != null) {
				Enumeration elements=JCListenerList.elements(listeners);
				while (elements.hasMoreElements()) ((JCWizardListener)elements.nextElement()).previousComplete(event);
			}
			event=null;
			return true;
		}
	}

	// Update the title and the step selection
	// And whether or not next or finish is active.
	protected void updatePage() {
		splitWizardPage.setRightPanelTitle(getCurrentPage().getName());
		splitWizardPage.updateStepSelection(getCurrentPage().getName());
		JButton b=splitWizardPage.getPreviousButton();
		Component comp=getCurrentPage();
		// Previous is enabled except on card 0; Next and Finish are opposites decided by whether
		// the current card is the last one.
		if (b != null) { b.setEnabled(comp != rightPanel.getComponent(0));	}
		b=splitWizardPage.getNextButton();
		if (b != null) {b.setEnabled(comp != rightPanel.getComponent(rightPanel.getComponentCount()-1));}
		b=splitWizardPage.getFinishButton();
		if (b != null) {b.setEnabled(comp == rightPanel.getComponent(rightPanel.getComponentCount()-1));}
		comp=null;
	}

	/**
	 * Cancels the <code>JCSplitWizard</code>.
	 * @return boolean True if the wizard was allowed to disappear.
	 */
	public boolean cancel() {
		Component currentPage=getCurrentPage();
		JCWizardEvent event=new JCWizardEvent(this,currentPage,null,isLastPage(currentPage),true);
		if (event != null) {
			Enumeration elements=JCListenerList.elements(listeners);
			while (elements.hasMoreElements()) ((JCWizardListener)elements.nextElement()).canceled(event);
		}
		// Listeners decide through allowChange whether the wizard may close; the page itself is
		// left unchanged.
		return event.getAllowChange();
	}

	/**
	 * Displays help for this <code>JCSplitWizard</code>.
	 */
	public void help() {
		Component currentPage=getCurrentPage();
		JCWizardEvent event=new JCWizardEvent(this,currentPage,null,isLastPage(currentPage),true);
		if (event != null) {
			Enumeration elements=JCListenerList.elements(listeners);
			while (elements.hasMoreElements()) ((JCWizardListener)elements.nextElement()).help(event);
		}
		event=null;
	}

	/**
	 * Finishes this <code>JCSplitWizard</code>. This causes the
	 * <code>finished</code> method for the listeners on this <code>JCSplitWizard</code>
	 * to be executed.
	 * @return boolean Whether or not to allow this wizard to be closed.
	 */
	public boolean finish() {
		Component currentPage=getCurrentPage();
		JCWizardEvent event=new JCWizardEvent(this,currentPage,null,isLastPage(currentPage),true);
		if (event != null) {
			Enumeration elements=JCListenerList.elements(listeners);
			while (elements.hasMoreElements()) ((JCWizardListener)elements.nextElement()).finished(event);
		}
		return event.getAllowChange();
	}

	/**
	 * Returns the current <code>Component</code> displayed in the CardLayout
	 * of the <code>JCSplitWizard</code>.
	 */
	public Component getCurrentPage() {
		int cnt=rightPanel.getComponentCount();
		for (int i=0;i < cnt;i++) {
			Component comp=rightPanel.getComponent(i);
			// Card layout keeps exactly one child visible, so the first visible one is the current
			// page; null when no page was added.
			if (comp.isVisible()) return comp;
		}
		return null;
	}

	/**
	 * Adds a component to this <code>JCSplitWizard</code>.
	 * @param wizardPage <code>Component</code> The component to add to this <code>JCSplitWizard</code>. Each page of the <code>JCSplitWizard</code>
	 * is composed of one <code>Component</code>.
	 * @param nm The name of this page.
	 */
	public void addPage(Component wizardPage,String nm) {
		rightPanel.add(wizardPage,nm);
		// The card key and the component name are kept equal because next and previous show
		// redirected pages through getName.
		if (nm != null) if (!nm.equals(wizardPage.getName())) wizardPage.setName(nm);
		// The first page added is shown at first, so its name becomes the right panel title.
		if (rightPanel.getComponentCount() == 1) splitWizardPage.setRightPanelTitle(nm);
		splitWizardPage.addToNavList(nm);
		// Laying out now makes the card layout hide all cards except the first, which
		// getCurrentPage relies on.
		cardLayout.layoutContainer(rightPanel);
		updatePage();
		wizardPage=null;
		nm=null;
	}

}

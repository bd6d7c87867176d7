package com.klg.jclass.swing;

import com.klg.jclass.swing.resources.LocaleBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The panel a <code>JCSplitWizard</code> shows: the navigation panel on the
 * left, with its title above the list of steps; the page panel on the right,
 * under the title of the page shown; and the Previous, Next, Finish, Cancel
 * and Help buttons below.
 */
public class SplitWizardPage extends JPanel {

	/**
	 * In BorderLayout the title goes above and the step list fills the rest.
	 */
	protected JPanel leftPanel = new JPanel(new BorderLayout());
	/**
	 * Only pages are added here; the page title sits in pagePanel above it.
	 */
	protected JPanel rightPanel = new JPanel();
	protected JLabel rightPanelTitle = new JLabel();
	/**
	 * This model backs stepList, so the steps appended through addToNavList show up in the list.
	 */
	protected DefaultListModel steps = new DefaultListModel();
	protected JList stepList = new JList(steps);
	/**
	 * LocaleBundle gives back the key itself when no entry is found, so a missing entry still
	 * labels the button, for example "Next".
	 */
	protected JButton previousButton = new JButton(LocaleBundle.string("Previous"));
	protected JButton nextButton = new JButton(LocaleBundle.string("Next"));
	protected JButton finishButton = new JButton(LocaleBundle.string("Finish"));
	protected JButton cancelButton = new JButton(LocaleBundle.string("Cancel"));
	protected JButton helpButton = new JButton(LocaleBundle.string("Help"));

	/**
	 * @param type The type of the navigation panel; every type shows the list of steps.
	 * @param title The text to put above the steps.
	 */
	public SplitWizardPage(int type, String title) {
		super(new BorderLayout());
		leftPanel.add(new JLabel(title), BorderLayout.NORTH);
		leftPanel.add(new JScrollPane(stepList), BorderLayout.CENTER);
		JPanel pagePanel = new JPanel(new BorderLayout());
		pagePanel.add(rightPanelTitle, BorderLayout.NORTH);
		pagePanel.add(rightPanel, BorderLayout.CENTER);
		// The 5-pixel left gap separates the pages from the navigation panel.
		pagePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		// The buttons are right-aligned and keep the order in which they are added.
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(previousButton);
		buttons.add(nextButton);
		buttons.add(finishButton);
		buttons.add(cancelButton);
		buttons.add(helpButton);
		// WEST gets the navigation panel's preferred width; CENTER gets the space that is left.
		add(leftPanel, BorderLayout.WEST);
		add(pagePanel, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	public JButton getPreviousButton() { return previousButton; }

	public JButton getNextButton() { return nextButton; }

	public JButton getFinishButton() { return finishButton; }

	public JButton getCancelButton() { return cancelButton; }

	public JButton getHelpButton() { return helpButton; }

	/** Returns the navigation panel. */
	public JPanel getLeftPanel() { return leftPanel; }

	/** Returns the panel holding the pages, and nothing else. */
	public JPanel getRightPanel() { return rightPanel; }

	/** Sets the title shown above the pages. */
	public void setRightPanelTitle(String title) {
		rightPanelTitle.setText(title);
	}

	/** Appends a step to the navigation list. */
	public void addToNavList(String step) {
		steps.addElement(step);
	}

	/** Selects the named step in the navigation list. */
	public void updateStepSelection(String step) {
		// The true argument scrolls the list so the selected step can be seen; a null step clears
		// the selection.
		stepList.setSelectedValue(step, true);
	}
}

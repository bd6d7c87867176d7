package com.klg.jclass.swing;

import com.klg.jclass.util.JCListenerList;
import com.klg.jclass.util.swing.JCPopupEvent;
import com.klg.jclass.util.swing.JCPopupListener;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * The month calendar shown in the popup of a <code>JCPopupCalendar</code>.
 * It shows the month of its date with that day selected; the arrows change
 * the month shown, and a click on a day sets the date to that day and commits
 * it to the popup listeners.
 */
public class JCPopupCalendarEditor {

	protected JPanel editorComponent = new JPanel(new BorderLayout());
	protected JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
	/**
	 * 6 weeks of 7 days covers any month: a 31-day month whose first day falls in the last column
	 * needs 6 + 31 = 37 cells.
	 */
	protected JToggleButton[] dayButtons = new JToggleButton[42];
	protected DateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");
	/** The first day of the month shown. */
	protected Calendar month = Calendar.getInstance();
	protected Date value = null;
	protected JCListenerList listeners = null;

	public JCPopupCalendarEditor() {
		JPanel header = new JPanel(new BorderLayout());
		header.add(monthButton("<", -1), BorderLayout.WEST);
		header.add(monthLabel, BorderLayout.CENTER);
		header.add(monthButton(">", 1), BorderLayout.EAST);
		JPanel grid = new JPanel(new GridLayout(0, 7));
		String[] names = new DateFormatSymbols().getShortWeekdays();
		for (int i = 0; i < 7; i++) {
			// getShortWeekdays is indexed 1 to 7, with SUNDAY = 1. With MONDAY (2) as the first
			// day, i = 0 gives 2 and i = 6 gives (2 + 6 - 1) % 7 + 1 = 1.
			grid.add(new JLabel(names[(month.getFirstDayOfWeek() + i - 1) % 7 + 1], SwingConstants.CENTER));
		}
		ActionListener pick = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The time of day of the current value is kept and only the date changes; with no
				// value, the current time is used.
				Calendar c = Calendar.getInstance();
				if (value != null) c.setTime(value);
				c.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH),
					Integer.parseInt(((AbstractButton)e.getSource()).getText()));
				// The value is set first, so the event built by firePopupEvent carries the picked
				// day.
				setValue(c.getTime());
				firePopupEvent();
			}
		};
		for (int i = 0; i < dayButtons.length; i++) {
			dayButtons[i] = new JToggleButton();
			dayButtons[i].setMargin(new Insets(1, 1, 1, 1));
			dayButtons[i].addActionListener(pick);
			grid.add(dayButtons[i]);
		}
		editorComponent.add(header, BorderLayout.NORTH);
		editorComponent.add(grid, BorderLayout.CENTER);
		// showMonth takes the offset from the weekday of month, so month must be on day 1 first.
		month.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();
		editorComponent.setSize(editorComponent.getPreferredSize());
	}

	protected JButton monthButton(String text, final int step) {
		JButton b = new JButton(text);
		b.setMargin(new Insets(1, 1, 1, 1));
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Adding months carries into the year; day 1 exists in every month, so it is never
				// clamped.
				month.add(Calendar.MONTH, step);
				showMonth();
			}
		});
		return b;
	}

	/**
	 * Shows the days of <code>month</code>, with the day of the value selected.
	 */
	protected void showMonth() {
		monthLabel.setText(monthFormat.format(month.getTime()));
		// This counts the empty cells before day 1. A month starting on WEDNESDAY (4) with SUNDAY
		// (1) first gives 3; the + 7 keeps it non-negative, as in SUNDAY with MONDAY first: (1 - 2
		// + 7) % 7 = 6.
		int offset = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Stays 0 when the value is outside the shown month, so no visible day is selected.
		int selected = 0;
		if (value != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(value);
			if (c.get(Calendar.YEAR) == month.get(Calendar.YEAR) && c.get(Calendar.MONTH) == month.get(Calendar.MONTH))
				selected = c.get(Calendar.DAY_OF_MONTH);
		}
		for (int i = 0; i < dayButtons.length; i++) {
			int day = i - offset + 1;
			boolean inMonth = day >= 1 && day <= days;
			dayButtons[i].setText(inMonth ? String.valueOf(day) : "");
			// GridLayout places hidden children too, so the hidden cells keep the days under their
			// weekday columns.
			dayButtons[i].setVisible(inMonth);
			dayButtons[i].setSelected(day == selected);
		}
	}

	/** Returns the calendar component placed in the popup. */
	public JComponent getEditorComponent() {
		return editorComponent;
	}

	/** Returns the date of the calendar. */
	public Date getValue() {
		return value;
	}

	/** Sets the date of the calendar and shows its month. */
	public void setValue(Date date) {
		// A null value clears the selection but keeps the month shown.
		value = date;
		if (date != null) {
			month.setTime(date);
			month.set(Calendar.DAY_OF_MONTH, 1);
		}
		showMonth();
	}

	public void addPopupListener(JCPopupListener l) {
		// Listener lists are immutable, so the returned list must be stored.
		listeners = JCListenerList.add(listeners, l);
	}

	public void removePopupListener(JCPopupListener l) {
		listeners = JCListenerList.remove(listeners, l);
	}

	/**
	 * Commits the date of the calendar to the popup listeners.
	 */
	public void firePopupEvent() {
		JCPopupEvent event = new JCPopupEvent(this, value);
		Enumeration elements = JCListenerList.elements(listeners);
		while (elements.hasMoreElements()) ((JCPopupListener)elements.nextElement()).commit(event);
	}
}

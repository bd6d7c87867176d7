package com.klg.jclass.swing;

import com.klg.jclass.swing.plaf.CalendarPopup;
import com.klg.jclass.util.swing.JCPopupEvent;
import com.klg.jclass.util.swing.JCPopupListener;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * A date field: a combo box showing a date, whose popup is a month calendar.
 * Picking a day in the calendar sets the date and closes the popup.
 */
public class JCPopupCalendar extends JComboBox {

	/** The calendar shown in the popup; made when the first UI is installed. */
	protected JCPopupCalendarEditor calendarEditor;

	/** The format the date is shown in. */
	protected DateFormat format = DateFormat.getDateInstance();

	/**
	 * Creates a field holding the current date.
	 */
	public JCPopupCalendar() {
		// Date items are drawn through format; any other value, such as null when the combo is
		// empty, goes to the default renderer as it is.
		setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index,
														  boolean isSelected, boolean cellHasFocus) {
				if (value instanceof Date) value = format.format((Date)value);
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		});
		// The calendar's editor fires commit after a day is picked; a null value leaves the field
		// unchanged.
		getCalendarEditor().addPopupListener(new JCPopupListener() {
			public void commit(JCPopupEvent e) {
				if (e.getValue() != null) setValue((Date)e.getValue());
			}
		});
		setValue(new Date());
	}

	/**
	 * Installs the UI whose popup is the calendar.
	 */
	public void updateUI() {
		setUI(new CalendarComboBoxUI());
	}

	/**
	 * The JComboBox constructor installs the UI, which reaches here before this class's field
	 * initializers run, so calendarEditor must keep no initializer.
	 */
	protected JCPopupCalendarEditor getCalendarEditor() {
		if (calendarEditor == null) calendarEditor = new JCPopupCalendarEditor();
		return calendarEditor;
	}

	/** Returns the date of the field. */
	public Date getValue() {
		return (Date)getSelectedItem();
	}

	/** Sets the date of the field and of its calendar. */
	public void setValue(Date date) {
		if (date.equals(getValue())) return;
		// The model only ever holds the one date; once emptied, the date added becomes the
		// selected item.
		removeAllItems();
		addItem(date);
		// The editor's setValue fires no event, so this cannot loop back into the commit listener.
		getCalendarEditor().setValue(date);
	}

	/**
	 * The UI of the field: its popup is a <code>CalendarPopup</code> showing
	 * the field's calendar.
	 */
	protected static class CalendarComboBoxUI extends BasicComboBoxUI {
		protected ComboPopup createPopup() {
			// createPopup runs while the UI is installed, so the editor is reached through the
			// combo box itself.
			return new CalendarPopup(comboBox, ((JCPopupCalendar)comboBox).getCalendarEditor());
		}
	}
}

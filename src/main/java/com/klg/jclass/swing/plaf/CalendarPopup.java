/*
 * Shows a JCPopupCalendarEditor's component as the drop-down of a JCPopupCalendar combo box,
 * loading the combo's current date into the editor before opening. The popup's bounds are computed
 * in combo-relative coordinates and shifted so they stay within the usable screen area. When the
 * editor commits through its popup listener, the popup hides itself, and the inCommit flag keeps
 * hide from firing the editor's popup event during that commit.
 */
package com.klg.jclass.swing.plaf;

import com.klg.jclass.swing.JCPopupCalendar;
import com.klg.jclass.swing.JCPopupCalendarEditor;
import com.klg.jclass.util.swing.JCPopupEvent;
import com.klg.jclass.util.swing.JCPopupListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.Serializable;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;

public class CalendarPopup extends BasicComboPopup implements Serializable {

	protected JCPopupCalendarEditor popup = null;
	/**
	 * Same object as the inherited comboBox, cast to its calendar type; the constructor throws
	 * ClassCastException for any other combo box.
	 */
	protected JCPopupCalendar popupCalendar;
	protected PopupListener popupListener = new PopupListener();
	/**
	 * Combo value taken at the last show; it is null until the first show.
	 */
	protected Date originalDate = null;


	public CalendarPopup(JComboBox comboBox, JCPopupCalendarEditor editor) {
		super(comboBox);
		popupCalendar = (JCPopupCalendar)comboBox;
		setPopupCalendarEditor(editor);
	}

	/**
	 * A null editor is ignored. A previous editor loses both its listener and its component before
	 * the new one is added.
	 */
	public void setPopupCalendarEditor(JCPopupCalendarEditor editor) {
		if (editor == null) return;

		if(popup != null) {
			popup.removePopupListener(popupListener);
			// Remove the editor component
			remove(popup.getEditorComponent());
		}
		popup = editor;
		popup.addPopupListener(popupListener);
		JComponent popupComponent = popup.getEditorComponent();
		add(popupComponent);

		// set focusable to false from this popup down to the editor component
		setFocusableOnTree(popupComponent, false);
		popupComponent = null;
	}

	/**
	 * Recurses depth-first, setting the same focusable flag on the component and on every
	 * descendant container child.
	 */
	protected void setFocusableOnTree(Component component, boolean focus) {
		if(component == null) return;

		component.setFocusable(focus);
		if(component instanceof Container) {
			Component[] cs = ((Container)component).getComponents();
			for(int i = 0; i < cs.length; i++) {
				setFocusableOnTree(cs[i], focus);
			}
			return;
		}
	}

	/**
	 * Stacks the editor component vertically inside a black line border.
	 */
	protected void configurePopup() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorderPainted(true);
		setBorder(BorderFactory.createLineBorder(Color.black));
		setOpaque(false);
		setDoubleBuffered(true);
		setRequestFocusEnabled(false);
	}


	/**
	 * Does nothing while there is no editor or editor component.
	 */
	public void show() {
		if (popup == null || popup.getEditorComponent() == null) return;

		originalDate = popupCalendar.getValue();
		if (originalDate != null) popup.setValue(originalDate);

		// Place the editor component below the combo box
		JComponent popupComponent = popup.getEditorComponent();
		// A y equal to the combo's height places the popup's top edge just below the combo box.
		Rectangle bounds = computePopupBounds(0, popupCalendar.getBounds().height, popupComponent.getWidth(), popupComponent.getHeight());
		setLightWeightPopupEnabled(popupCalendar.isLightWeightPopupEnabled());
		show(popupCalendar, bounds.x, bounds.y);
		popupComponent = null;
		bounds = null;
	}

	public Date getOriginalDate() {
		return originalDate;
	}

	// Keeps the popup on screen, relative to the combo box.
	protected Rectangle computePopupBounds(int px,int py,int pw,int ph) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Point p = new Point();

		// Converting (0,0) from screen gives the negated screen position of the combo box, so
		// adding it to screenBounds expresses the screen in combo-relative coordinates.
		SwingUtilities.convertPointFromScreen(p, this.comboBox);

		GraphicsConfiguration gc = this.comboBox.getGraphicsConfiguration();
		Rectangle screenBounds;

		// Get screen bounds if available
		if (gc != null) {
			screenBounds = gc.getBounds();

			// Take insets into account
			Insets screenInsets = toolkit.getScreenInsets(gc);

			screenBounds.width -= (screenInsets.left + screenInsets.right);
			screenBounds.height -= (screenInsets.top + screenInsets.bottom);
			screenBounds.x += (p.x + screenInsets.left);
			screenBounds.y += (p.y + screenInsets.top);
		}

		// else Get bounds of virtual desktop
		else {
			Dimension screenSize = toolkit.getScreenSize();

			screenBounds = new Rectangle(p,screenSize);
		}

		Rectangle rect = new Rectangle(px,py,pw,ph);

		if (isRectangleContainingRectangle(screenBounds,rect)) {
			return rect;
		}

		Insets insets = getInsets();

		if(!isRectangleContainingRectangleFitRight(screenBounds, rect)) {
			rect.x += screenBounds.x + screenBounds.width - (rect.width + insets.left + insets.right);
		}

		if(!isRectangleContainingRectangleFitLeft(screenBounds, rect)) {
			rect.x = screenBounds.x;
		}

		// Example: combo at screen (100,500), a 1024x768 screen without insets, a 200x300 popup
		// and a 20-pixel combo: screenBounds is (-100,-500,1024,768), and the bottom at 320 passes
		// the screen's 268, so y becomes -(300 plus vertical insets) and the popup opens above the
		// combo.
		if(!isRectangleContainingRectangleFitDown(screenBounds, rect)) {
			rect.y = -(rect.height + insets.top + insets.bottom);
		}

		return rect;
	}

    /**
     * Check whether or not the <code>big</code> <code>Rectangle</code> contains
     * the entire <code>Rectangle</code> specified by the
     * <code>small</code> <code>Rectangle</code> argument.
     * @param big <code>Rectangle</code> The bigger <code>Rectangle</code>.
     * @param small <code>Rectangle</code> The smaller <code>Rectangle</code>.
     * @return boolean True if the bigger <code>Rectangle</code> completely contains
     * the smaller <code>Rectangle</code>.
     */
    public final boolean isRectangleContainingRectangle(Rectangle big,  Rectangle small) {
        return
            small.x >= big.x &&
            (small.x + small.width) <= (big.x + big.width) &&
            small.y >= big.y &&
            (small.y + small.height) <= (big.y + big.height);
    }

    public final boolean isRectangleContainingRectangleFitLeft(Rectangle big,  Rectangle small) {
		return small.x >= big.x;
	}

    /**
     * Uses a strict less-than, so a rectangle ending exactly on the right edge counts as not
     * fitting.
     */
    public final boolean isRectangleContainingRectangleFitRight(Rectangle big,  Rectangle small) {
		return small.x + small.width < big.x + big.width;
	}

    /**
     * Checks the top and bottom edges together.
     */
    public final boolean isRectangleContainingRectangleFitDown(Rectangle big,  Rectangle small) {
		return small.y >= big.y && (small.y + small.height) <= (big.y + big.height);
	}


	/**
	 * The popup event is skipped while a commit is hiding the popup.
	 */
	public void hide() {
		super.hide();
		if (!popupListener.inCommit && popup != null) popup.firePopupEvent();
	}

	/**
	 * Sets inCommit only while the hide that commit triggers is running.
	 */
	class PopupListener implements JCPopupListener,Serializable {
		boolean inCommit = false;

		public void commit(JCPopupEvent event) {
			inCommit = true;
			CalendarPopup.this.hide();
			inCommit = false;
		}
	}

}

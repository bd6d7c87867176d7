package com.klg.jclass.swing.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout that sizes its container to wrap its children: the preferred and
 * minimum sizes are the largest of the visible children's plus the insets,
 * and each child is given the whole area inside the insets.
 */
public class ShrinkWrapLayout implements LayoutManager {

	/**
	 * No constraints are kept; the children are read from the container each time.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		return wrap(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return wrap(parent, false);
	}

	protected Dimension wrap(Container parent, boolean preferred) {
		Dimension d = new Dimension(0, 0);
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			// Hidden children do not count toward the size.
			if (!c.isVisible()) continue;
			Dimension s = preferred ? c.getPreferredSize() : c.getMinimumSize();
			// This takes the largest size rather than the sum, since the children overlap. For
			// example, 100x20 and 60x40 give 100x40 before the insets.
			d.width = Math.max(d.width, s.width);
			d.height = Math.max(d.height, s.height);
		}
		Insets in = parent.getInsets();
		d.width += in.left + in.right;
		d.height += in.top + in.bottom;
		return d;
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		for (int i = 0; i < parent.getComponentCount(); i++) {
			// Every child, visible or not, gets the same bounds, stacked one over the other.
			parent.getComponent(i).setBounds(in.left, in.top,
				parent.getWidth() - in.left - in.right, parent.getHeight() - in.top - in.bottom);
		}
	}
}

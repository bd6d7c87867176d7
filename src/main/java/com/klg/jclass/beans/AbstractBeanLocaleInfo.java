package com.klg.jclass.beans;

import java.util.ListResourceBundle;

/**
 * Locale information for beans: the strings of a package, given by
 * <code>getContents()</code>, and a table of items giving each bean property
 * a display name and a description, given by <code>getItems()</code>.
 * Subclasses fill both tables.
 */
public abstract class AbstractBeanLocaleInfo extends ListResourceBundle {

	/**
	 * The display name and description of one bean property.
	 */
	public static class Item {

		protected String name;
		protected String displayName;
		protected String description;

		/**
		 * @param name The name of the property.
		 * @param displayName The name shown for it.
		 * @param description The text describing it.
		 */
		public Item(String name, String displayName, String description) {
			this.name = name;
			this.displayName = displayName;
			this.description = description;
		}

		/** Returns the name of the property. */
		public String getName() { return name; }

		/** Returns the name shown for the property. */
		public String getDisplayName() { return displayName; }

		/** Returns the text describing the property. */
		public String getDescription() { return description; }
	}

	/**
	 * Returns the item table; the default bean item set is empty.
	 */
	protected Item[] getItems() {
		// A fresh empty table, so getItem finds nothing and returns null unless a subclass
		// overrides this.
		return new Item[0];
	}

	/**
	 * Returns the item for the named property, or null when the table has none.
	 */
	public Item getItem(String name) {
		// The table is fetched again on every lookup. The search is linear, and the first item
		// with a matching name wins if names repeat.
		Item[] items = getItems();
		for (int i = 0; i < items.length; i++) {
			// The item's name is the receiver, so an item with a null name throws
			// NullPointerException; a null argument matches nothing.
			if (items[i].getName().equals(name)) return items[i];
		}
		return null;
	}
}

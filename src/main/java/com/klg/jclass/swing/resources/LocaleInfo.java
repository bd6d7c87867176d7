/*
 * Gives the base bean locale class two tables. The first is an array of property items, each built
 * from a property name, a second name equal to it, and a short description. The second is a
 * two-column table of message strings: the first column is the key callers look up, and the second
 * is the text shown. Most rows repeat the key text as the value, but a few differ in spacing.
 * getItems and getContents hand these tables out unchanged.
 */
package com.klg.jclass.swing.resources;

import com.klg.jclass.beans.AbstractBeanLocaleInfo;

/**
 * This class contains locale information.  It remaps the default
 * Bean locale information to the one used by the JClass Swing classes.
 **/
public class LocaleInfo extends AbstractBeanLocaleInfo {

  /**
   * Item constructor arguments are the property name, the same name again, and its description.
   * The JList group at the end covers four list properties. The comma after the last entry is
   * legal Java and adds no element.
   */
  protected AbstractBeanLocaleInfo.Item[] items = {

      new AbstractBeanLocaleInfo.Item ("frameManipulationStyle", "frameManipulationStyle",
                              "Property that controls the style in which internal frames are " +
                              "resized and dragged"),

      new AbstractBeanLocaleInfo.Item ("InternalFrame", "InternalFrame",
                              "WindowListener for Internal Frames"),

      new AbstractBeanLocaleInfo.Item ("selectionForeground", "selectionForeground",
                              "Selection foreground"),
      new AbstractBeanLocaleInfo.Item ("selectionBackground", "selectionBackground",
                              "Selection background"),

      // JList properties
      new AbstractBeanLocaleInfo.Item ("prototypeCellValue", "prototypeCellValue",
                                        "Prototype cell value"),
      new AbstractBeanLocaleInfo.Item ("fixedCellWidth", "fixedCellWidth",
                                        "Fixed cell width"),
      new AbstractBeanLocaleInfo.Item ("fixedCellHeight","fixedCellHeight",
                                        "Fixed cell height"),
      new AbstractBeanLocaleInfo.Item ("model", "model",
                                        "Model"),

  };

  /*
   * Some common strings.
   */
  public static final Object[][] strings = {
    {"JCWizardPages Do Not Support a Progress List", "JCWizardPages Do Not Support a Progress List" },
    {"Trying to restore the wrong container" , "Trying to restore the wrong container" },
    {"Invalid parameter: ", "Invalid parameter: " },
    {"Add selected", "Add selected" },
    {"Add all", "Add all" },
    {"Remove selected", "Remove selected" },
    {"Remove all", "Remove all" },
    {", the list is: ", ", the list is: " },
    {"Cannot add to layout: constraint must be a string or null",
     "Cannot add to layout: constraint must be a string or null" },
    {"Cannot add to layout: unknown constraint: ",
     "Cannot add to layout: unknown constraint: " },
    { "JCPopupCalendar is incompatible with JDKs prior to 1.4.0",
      "JCPopupCalendar is incompatible with JDKs prior to 1.4.0" },
    { "Bad calendar type.  Must be one of JCPopupCalendar.DATE_TIME or JCPopupCalendar.DATE",
      "Bad calendar type. Must be one of JCPopupCalendar.DATE_TIME or JCPopupCalendar.DATE" },
    { "Switch types", "Switch types" },
    { "Object must be of type Date", "Object must be of type Date" },
    { "Format cannot be null", "Format cannot be null" },
    { "Image could not be found: ", "Image could not be found: " },
    { "Image specified is invalid.", "Image specified is invalid." },
    { "TreeTableModel MUST implement both javax.swing.tree.TreeModel and\n\tjavax.swing.table.TableModel",
      "TreeTableModel MUST implement both javax.swing.tree.TreeModel and\n\tjavax.swing.table.TableModel" },
    { "Invalid switch policy.  Must be one of: SWITCH_VIEW_NEVER,  SWITCH_VIEW_TO_TABLE_ON_SORT, " +
      "SWITCH_VIEW_ON_ICON_ONLY, or SWITCH_BUTTON_DONT_SHOW",
      "Invalid switch policy.  Must be one of: SWITCH_VIEW_NEVER, " +
      "SWITCH_VIEW_TO_TABLE_ON_SORT, SWITCH_VIEW_ON_ICON_ONLY, or SWITCH_BUTTON_DONT_SHOW" },
    { "Icon cannot be null.", "Icon cannot be null." },
    { "View must be one of JCTreeTable.TREE or JCTreeTable.Table", "View must be one of JCTreeTable.TREE or JCTreeTable.Table" },
    { "Content pane must be non-null", "Content pane must be non-null" },
  };

  /**
   * Returns this object's own array, not a copy, so a caller that writes into it changes the items
   * this instance reports.
   */
  protected AbstractBeanLocaleInfo.Item[] getItems () {
    return items;
  }

  /**
   * The field is final, but its rows are not. Every instance returns the same static table, so a
   * change made through any caller is seen by all of them.
   */
  public Object[][] getContents () {
    return strings;
  }
}

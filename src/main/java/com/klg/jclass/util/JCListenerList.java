package com.klg.jclass.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An immutable list of listeners used through its static methods, where
 * <code>null</code> stands for the empty list. Adding or removing a listener
 * returns a new list, so an enumeration in progress is never disturbed.
 */
public class JCListenerList implements Serializable {

    /**
     * This vector is never changed after construction; each change works on a clone.
     */
    private final Vector listeners;

    private JCListenerList(Vector listeners) {
        this.listeners = listeners;
    }

    /**
     * Returns a list holding the listeners of <code>list</code> and <code>listener</code>.
     * A listener already in the list is not added twice.
     */
    public static JCListenerList add(JCListenerList list, Object listener) {
        // The clone is edited, so lists handed out earlier keep their contents.
        Vector v = list == null ? new Vector() : (Vector) list.listeners.clone();
        // Null is dropped, and duplicates are found by equals.
        if (listener != null && !v.contains(listener)) {
            v.addElement(listener);
        }
        // Never returns null, even when nothing was added.
        return new JCListenerList(v);
    }

    /**
     * Returns a list holding the listeners of <code>list</code> without
     * <code>listener</code>, or <code>null</code> when none are left.
     */
    public static JCListenerList remove(JCListenerList list, Object listener) {
        if (list == null) {
            return null;
        }
        Vector v = (Vector) list.listeners.clone();
        v.removeElement(listener);
        // An empty list becomes null, so null is the only form of the empty list.
        return v.isEmpty() ? null : new JCListenerList(v);
    }

    /**
     * Returns the listeners of <code>list</code>; an empty enumeration for <code>null</code>.
     */
    public static Enumeration elements(JCListenerList list) {
        // Enumerates the list's own vector, which nothing changes afterwards.
        return list == null ? new Vector().elements() : list.listeners.elements();
    }
}

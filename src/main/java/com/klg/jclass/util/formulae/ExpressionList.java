/*
 * Base for read-only lists that stand in for one expression. Every List mutator here throws
 * UnsupportedOperationException; subclasses supply the read side, such as get, size, iterator and
 * contains. Operators like Add and Divide build their results by calling add on a
 * MathExpressionList, which works only where a subclass overrides add.
 */
package com.klg.jclass.util.formulae;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * For use with things that are collections of other expressions, but
 * can be treated as one expression.<p>
 *
 * An expression list cannot be modified via the List add/remove/etc
 * methods; these throw UnsupportedOperationExceptions.<p>
 *
 * Each item in an expression list can be any sort of Expression.
 */

public abstract class ExpressionList
  implements Result, List, Cloneable
{

  /**
   * A list evaluates to itself, so operators can match it with instanceof ExpressionList and then
   * recurse over its elements.
   */
  public Result evaluate() {
    return this;
  }

  /**
   * Object.clone makes a field-by-field copy, so any collection a subclass holds in a field is
   * shared with the clone, not duplicated. The class implements Cloneable, so this call does not
   * raise CloneNotSupportedException.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public void add(int index, Object element) {
    throw new UnsupportedOperationException("ExpressionList object do not"+
                                            " implement add(int, Object)");
  }

  public boolean add(Object element) {
    throw new UnsupportedOperationException("ExpressionList object do not"+
                                            " implement add(Object)");
  }

  public boolean addAll(Collection c) {
    throw new UnsupportedOperationException("ExpressionList object do not"+
                                            " implement addAll(Collection)");
  }

  public boolean addAll(int index, Collection c) {
    throw new UnsupportedOperationException("ExpressionList object do not"+
                                            " implement addAll(int, Collection)");
  }

  public void clear() {
    throw new UnsupportedOperationException("ExpressionList object do not"+
                                            " implement clear()");
  }

  public abstract boolean contains(Object o);

  /**
   * Stops at the first element that contains rejects. An empty collection yields true, and a null
   * collection throws NullPointerException at c.iterator().
   */
  public boolean containsAll(Collection c) {
    Iterator ce = c.iterator();
    boolean result = true;

    while(ce.hasNext() && result) {
      result = contains(ce.next());
    }

    return result;
  }

  public abstract boolean equals(Object o);

  public abstract Object get(int i);

  public abstract int indexOf(Object o);

  public boolean isEmpty() {
    return (size() == 0);
  }

  public abstract Iterator iterator();

  public abstract int lastIndexOf(Object o);

  /**
   * Equal to listIterator(0), so iteration starts before the first element.
   */
  public ListIterator listIterator() {
    return listIterator(0);
  }

  public abstract ListIterator listIterator(int index);

  public Object remove(int index) {
    throw new UnsupportedOperationException("ExpressionList object do not"+
                                            " implement remove(int)");
  }

  public boolean remove(Object o) {
    throw new UnsupportedOperationException("ExpressionList object do not"+
                                            " implement remove(Object)");
  }

  public boolean removeAll(Collection c) {
    throw new UnsupportedOperationException("ExpressionList object do not"+
                                            " implement removeAll(Collection)");
  }

  public boolean retainAll(Collection c) {
    throw new UnsupportedOperationException("ExpressionList object do not"+
                                       " implement retainAll(Collection)");
  }

  public Object set(int i, Object o) {
    throw new UnsupportedOperationException("ExpressionList object do not"+
                                            " implement set(int, Object)");
  }

  public abstract int size();

  public abstract List subList(int fromIndex, int toIndex);

  /**
   * Allocates an array of exactly size() slots and lets the subclass's toArray(Object[]) fill it.
   * For a three-element list, this passes a new Object[3].
   */
  public Object [] toArray() {
    Object [] retarray = new Object[size()];
    return toArray(retarray);
  }

  public abstract Object[] toArray(Object[] o);
}

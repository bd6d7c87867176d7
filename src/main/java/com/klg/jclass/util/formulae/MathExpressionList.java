package com.klg.jclass.util.formulae;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * The list of Expressions that the operators build. Elements are appended
 * with add(Object); its list iterator can replace elements, so the list can
 * be sorted.
 */
public class MathExpressionList
  extends ExpressionList
{
  /**
   * Every operation forwards to this ArrayList.
   */
  private List list = new ArrayList();

  public boolean add(Object element) {
    return list.add(element);
  }

  public boolean contains(Object o) {
    return list.contains(o);
  }

  /**
   * Equal to any List holding equal elements in the same order.
   */
  public boolean equals(Object o) {
    // List.equals compares elements in order, and hashCode below uses the List formula, so equal
    // lists hash alike.
    return (o instanceof List) && list.equals(o);
  }

  public int hashCode() {
    return list.hashCode();
  }

  public Object get(int i) {
    return list.get(i);
  }

  public int indexOf(Object o) {
    return list.indexOf(o);
  }

  public Iterator iterator() {
    return list.iterator();
  }

  public int lastIndexOf(Object o) {
    return list.lastIndexOf(o);
  }

  public ListIterator listIterator(int index) {
    // The ArrayList iterator supports set, which sorting needs.
    return list.listIterator(index);
  }

  public int size() {
    return list.size();
  }

  public List subList(int fromIndex, int toIndex) {
    // This is a view backed by the list, not a copy.
    return list.subList(fromIndex, toIndex);
  }

  public Object[] toArray(Object[] o) {
    return list.toArray(o);
  }
}

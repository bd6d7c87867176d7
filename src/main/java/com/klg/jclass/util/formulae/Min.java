package com.klg.jclass.util.formulae;

import java.util.Comparator;
import java.util.Iterator;

/**
 * The smallest of all the scalar values of its operands; nested lists are
 * flattened.
 */
public class Min
  extends Operation
{
  public Min(Expression expression, Expression expression2) { super(expression, expression2); }

  /**
   * Returns the smallest value as a MathScalar.
   * <p>
   * @throws IllegalArgumentException if the operand(s) are bad or hold no value,
   */
  public Result evaluate() {
    Comparator c = new RealComparator();
    MathScalar min = null;
    Iterator iter = getValues().iterator();
    while (iter.hasNext()) {
      Object value = iter.next();
      // Any vector or matrix among the values stops the search.
      if (!(value instanceof MathScalar))
        throw new OperandMismatchException("Min is only defined on scalars");
      // Only a strictly smaller value replaces min, so the first of equal values is kept.
      if ((min == null) || (c.compare(value, min) < 0))
        min = (MathScalar)value;
    }
    // Reached when both operands are absent or hold only empty lists.
    if (min == null)
      throw new IllegalArgumentException("Min is not defined on zero values");
    return min;
  }
}

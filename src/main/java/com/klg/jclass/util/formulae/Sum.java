package com.klg.jclass.util.formulae;

import java.util.Iterator;

/**
 * The sum of all the values of its operands; nested lists are flattened.
 * With no values the sum is 0.
 */
public class Sum
  extends Operation
{
  public Sum(Expression expression, Expression expression2) { super(expression, expression2); }

  /**
   * Returns the sum of the values, added as Add adds them.
   * <p>
   * @throws IllegalArgumentException if the operand(s) are bad,
   */
  public Result evaluate() {
    Iterator iter = getValues().iterator();
    if (!iter.hasNext())
      return new MathScalar(new Integer(0));
    // The first value is the starting sum, so a single value is returned without being added to
    // anything.
    Result sum = (Result)iter.next();
    while (iter.hasNext())
      sum = new Add(sum, (Expression)iter.next()).evaluate();
    return sum;
  }
}

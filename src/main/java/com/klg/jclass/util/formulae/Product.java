package com.klg.jclass.util.formulae;

import java.util.Iterator;

/**
 * The product of all the scalar values of its operands; nested lists are
 * flattened. With no values the product is 1.
 */
public class Product
  extends Operation
{
  public Product(Expression expression, Expression expression2) { super(expression, expression2); }

  /**
   * Returns the product of the values: a Double if any value is a Double,
   * otherwise an Integer.
   * <p>
   * @throws IllegalArgumentException if the operand(s) are bad,
   */
  public Result evaluate() {
    // Starting from Integer 1 makes an empty list give 1, and the product stays an Integer until a
    // Double value appears.
    Number product = new Integer(1);
    Iterator iter = getValues().iterator();
    while (iter.hasNext()) {
      Object value = iter.next();
      // Each value is checked, so one non-scalar value anywhere fails the whole product.
      if (!(value instanceof MathScalar))
        throw new OperandMismatchException("Can only multiply scalars");
      Number number = ((MathScalar)value).realValue;
      // Once the product is a Double it stays one. For example, 2 * 1.5 gives 3.0, and 3.0 * 2
      // gives 6.0.
      if ((product instanceof Double) || (number instanceof Double))
        product = new Double(product.doubleValue() * number.doubleValue());
      else
        product = new Integer(product.intValue() * number.intValue());
    }
    return new MathScalar(product);
  }
}

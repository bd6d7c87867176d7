package com.klg.jclass.util.formulae;

/**
 * Raises the left operand (the base) to the power of the right operand.
 */
public class Power
  extends Operation
{
  public Power(Expression base, Expression exponent) { super(base, exponent); }

  /**
   * Returns base to the power exponent: a Double if either is a Double,
   * otherwise an Integer.
   * <p>
   * @throws IllegalArgumentException if the operand(s) are bad,
   */
  public Result evaluate() {
    // Unlike Min, both operands are required here.
    if ((leftOperand == null) || (rightOperand == null))
      throw new IllegalArgumentException("Power needs a base and an exponent");
    Expression base = leftOperand;
    Expression exponent = rightOperand;
    // Nested operations and references are evaluated once, so only scalars remain to check.
    if ((base instanceof Operation) || (base instanceof ExpressionReference))
      base = base.evaluate();
    if ((exponent instanceof Operation) || (exponent instanceof ExpressionReference))
      exponent = exponent.evaluate();
    if (!(base instanceof MathScalar) || !(exponent instanceof MathScalar))
      throw new OperandMismatchException("Can only raise a scalar to a scalar power");
    Number left = ((MathScalar)base).realValue;
    Number right = ((MathScalar)exponent).realValue;
    // Always computed in double, whatever the operand types.
    double result = Math.pow(left.doubleValue(), right.doubleValue());
    if ((left instanceof Double) || (right instanceof Double))
      return new MathScalar(new Double(result));
    // The cast truncates toward zero and saturates at the int range, so 2 to the -1 gives 0 and 2
    // to the 40 gives 2147483647.
    return new MathScalar(new Integer((int)result));
  }
}

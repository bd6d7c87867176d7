package com.klg.jclass.util.formulae;

import java.util.Iterator;

/**
 * The absolute value operator.
 */
public class Abs
  extends Operation
{
  public Abs(Expression expression) { super(expression); }
  public Abs(Number number) { super(number); }

  /**
   * Returns the absolute value of the operand.
   * <p>
   * @throws IllegalArgumentException if the operand(s) are bad,
   */
  public Result evaluate() {
    // Exactly one operand must be present; both absent and both present are rejected.
    if ((leftOperand == null) && (rightOperand == null))
      throw new IllegalArgumentException("Absolute value is not defined on zero operands");
    if ((leftOperand != null) && (rightOperand != null))
      throw new IllegalArgumentException("Absolute value is not a binary operator");
    // Whichever side holds the operand is used, so Abs(x) behaves the same whichever constructor
    // stored it.
    Expression operand = (leftOperand == null) ? rightOperand : leftOperand;
    return getResult(operand);
  }

  /**
   * Retrieves the value for the operation.
   * <p>
   * @param operand operand to get value from.
   * @return the value.
   * @throws IllegalArgumentException if the operand(s) are bad,
   */
  private Result getResult(Expression operand) {
    // If Expression is an Operation, evaluate it.
    if ((operand instanceof Operation) || (operand instanceof ExpressionReference))
      operand = operand.evaluate();
    // If it is a MathValue, just do the operation on it.
    if (operand instanceof MathValue)
      return doAbs((MathValue)operand);
    // If it is an ExpressionList, apply the getResult function to each element.
    if (operand instanceof ExpressionList) {
      // Applies itself to each element recursively, so nested lists keep their shape. For example,
      // abs of (-1, (2, -3)) gives (1, (2, 3)).
      Iterator iter = ((ExpressionList)operand).iterator();
      ExpressionList result = new MathExpressionList();
      while (iter.hasNext())
        result.add(getResult((Expression)iter.next()));
      return result;
    }
    // Otherwise, we're hopelessly confused.
    throw new IllegalArgumentException("Unrecognised math type to Absolute value");
  }

  /**
   * Performs the Abs operation on the operand.
   * <p>
   * @param mathvalue MathValue to get the value from.
   * @throws IllegalArgumentException if the operand(s) are bad, or
   *   an invalid parameter is passed in
   */
  private MathValue doAbs(MathValue mathvalue) {
    // Only scalars are accepted; vectors and matrices are rejected even though they are
    // MathValues.
    if (mathvalue instanceof MathScalar) {
      MathScalar mathscalar = (MathScalar)mathvalue;
      Number result = absSimple(mathscalar.realValue);
      return new MathScalar(result);
    }
    else {
      throw new IllegalArgumentException("Can't compute the absolute value of a vector or matrix.");
    }
  }

  /**
   * Performs the simple math operation specific to the derived class
   * on the operands.
   * <p>
   * @param number Number to get the value from.
   * @throws IllegalArgumentException if the operand(s) are bad, or
   *   an invalid parameter is passed in
   */
  private Number absSimple(Number number) {
    // Only Integer and Double are handled; any other Number type gives null.
    Number result = null;
    if (number instanceof Integer)
      result = new Integer(Math.abs(number.intValue()));
    if (number instanceof Double)
      result = new Double(Math.abs(number.doubleValue()));
    return result;
  }
}

package com.klg.jclass.util.formulae;

import java.util.Iterator;

/**
 * The ceiling method operator.
 */
public class Ceiling
  extends Operation
{
  public Ceiling(Expression expression) { super(expression); }
  public Ceiling(Number number) { super(number); }

  /**
   * Use the operand directly as the starting value.
   * <p>
   * @throws IllegalArgumentException if the operand(s) are bad,
   */
  public Result evaluate() {
    // Exactly one operand must be present; both absent and both present are rejected.
    if ((leftOperand == null) && (rightOperand == null))
      throw new IllegalArgumentException("Ceiling is not defined on zero operands");
    if ((leftOperand != null) && (rightOperand != null))
      throw new IllegalArgumentException("Ceiling is not a binary operator");
    else {
      Expression operand = (leftOperand == null) ? rightOperand : leftOperand;
      return getResult(operand);
    }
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
      return doCeiling((MathValue)operand);
    // If it is an ExpressionList, apply the getResult function to each element.
    if (operand instanceof ExpressionList) {
      // Applies itself to each element recursively and keeps the list's nesting.
      Iterator iter = ((ExpressionList)operand).iterator();
      ExpressionList result = new MathExpressionList();
      while (iter.hasNext())
        result.add(getResult((Expression)iter.next()));
      return result;
    }
    // Otherwise, we're hopelessly confused.
    throw new IllegalArgumentException("Unrecognised math type to Ceiling");
  }

  /**
   * Performs the Ceiling operation on the operand.
   * <p>
   * @param mathvalue MathValue to get the value from.
   * @throws IllegalArgumentException if the operand(s) are bad, or
   *   an invalid parameter is passed in
   */
  private MathValue doCeiling(MathValue mathvalue) {
    // Only scalars are accepted; vectors and matrices throw.
    if (mathvalue instanceof MathScalar) {
      MathScalar mathscalar = (MathScalar)mathvalue;
      Number result = ceilingSimple(mathscalar.realValue);
      return new MathScalar(result);
    }
    else {
      throw new IllegalArgumentException("Can't take the Ceiling of a vector or matrix.");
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
  private Number ceilingSimple(Number number) {
    // Only Integer and Double are handled; any other Number type gives null.
    Number result = null;
    // An Integer is already whole, so it is returned unchanged.
    if (number instanceof Integer)
      result = new Integer(number.intValue());
    if (number instanceof Double)
      result = new Double(Math.ceil(number.doubleValue()));
    return result;
  }
}

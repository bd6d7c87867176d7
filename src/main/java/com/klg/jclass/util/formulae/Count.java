package com.klg.jclass.util.formulae;

import java.util.Iterator;

/**
 * Counts the number of elements in operands.
 * For ExpressionLists, this is the size of the list.  For other types, it is
 * one or zero.
 */
public class Count
  extends Operation
{
  public Count(Expression expression) { super(expression); }
  public Count(Expression expression, Expression expression2) { super(expression, expression2); }

  /**
   * Returns the number of elements in the operands.
   * <p>
   * @throws IllegalArgumentException if the operand(s) are bad,
   */
  public Result evaluate() {
    // Absent operands add nothing, so Count() with no operands returns 0 rather than throwing.
    int operands = 0;
    if (leftOperand != null)
      operands += countOperands(leftOperand);
    if (rightOperand != null)
      operands += countOperands(rightOperand);
    return new MathScalar(new Integer(operands));
  }

  private int countOperands(Expression operand) {
    // Operations and references count as 1 without being evaluated, even if they would evaluate to
    // a list.
    if ((operand instanceof MathValue)
      || (operand instanceof ExpressionReference)
      || (operand instanceof Operation))
      return 1;
    // Nested lists are flattened when counted. For example, (1,(2,3)) counts 3.
    if (operand instanceof ExpressionList) {
      int counter = 0;
      Iterator iterator = ((ExpressionList)operand).iterator();
      while (iterator.hasNext())
        counter += countOperands((Expression)iterator.next());
      return counter;
    }
    throw new IllegalArgumentException("Unrecognized operand type to Count");
  }
}

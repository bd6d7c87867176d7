package com.klg.jclass.util.formulae;

import java.util.Iterator;

/**
 * The base of every operator: an Expression over a left and a right operand.
 * Either operand may be absent; a Number operand is held as a MathScalar.
 */
public abstract class Operation
  implements Expression
{
  protected Expression leftOperand;
  protected Expression rightOperand;

  protected Operation(Expression expression) { leftOperand = expression; }
  /**
   * The bare Number is wrapped so that both operands are always Expressions.
   */
  protected Operation(Number number) { this(new MathScalar(number)); }
  protected Operation(Expression leftExpression, Expression rightExpression) {
    leftOperand = leftExpression;
    rightOperand = rightExpression;
  }
  protected Operation(Expression leftExpression, Number rightNumber) { this(leftExpression, new MathScalar(rightNumber)); }
  protected Operation(Number leftNumber, Expression rightExpression) { this(new MathScalar(leftNumber), rightExpression); }
  protected Operation(Number leftNumber, Number rightNumber) { this(new MathScalar(leftNumber), new MathScalar(rightNumber)); }

  /**
   * Creates a copy of this operation holding clones of its operands.
   */
  public Object clone() throws CloneNotSupportedException {
    // super.clone shares the operands, so each one is cloned and the copy holds no operand tree in
    // common with this one.
    Operation out = (Operation)super.clone();
    if (leftOperand != null)
      out.leftOperand = (Expression)leftOperand.clone();
    if (rightOperand != null)
      out.rightOperand = (Expression)rightOperand.clone();
    return out;
  }

  /**
   * Collects the values of both operands into one list, as Median and Sort do:
   * lists are flattened, operations and references are evaluated and absent
   * operands add nothing.
   * <p>
   * @throws IllegalArgumentException if the operand(s) are bad,
   */
  protected ExpressionList getValues() {
    ExpressionList values = new MathExpressionList();
    // Left values come before right ones; Median and Sort see them in this order.
    addValues(values, leftOperand);
    addValues(values, rightOperand);
    return values;
  }

  private void addValues(ExpressionList values, Expression operand) {
    // Values are added as they are, not copied; operations and references are evaluated once here;
    // nested lists are flattened by recursion; a null operand adds nothing.
    if (operand instanceof MathValue)
      values.add(operand);
    else if ((operand instanceof Operation) || (operand instanceof ExpressionReference))
      values.add(operand.evaluate());
    else if (operand instanceof ExpressionList) {
      Iterator iter = ((ExpressionList)operand).iterator();
      while (iter.hasNext())
        addValues(values, (Expression)iter.next());
    }
    else if (operand != null)
      throw new IllegalArgumentException("Unrecognised math type in operands");
  }
}

package com.klg.jclass.util.formulae;

/**
 * Computes the average of an expression list.
 * If one is left or right operand is omitted, the average is computed on the
 * value of the other operand only.
 */
public class Average
  extends Operation
{
  public Average(Expression expression) { super(expression); }
  public Average(Expression expression, Expression expression2) { super(expression, expression2); }
  public Average(Expression expression, Number number) { super(expression, number); }
  public Average(Number number, Expression expression) { super(number, expression); }
  public Average(Number number, Number number2) { super(number, number2); }

  /**
   * Returns the average of its two elements.
   * <p>
   * @throws IllegalArgumentException if the operand(s) are bad,
   */
  public Result evaluate() {
    // For simplicity, rely on existing routines to compute the sum and count.
    Sum sum = new Sum(leftOperand, rightOperand);
    // Count uses the same operands as Sum, so the average is sum/count. For example, (2,4,6) gives
    // 12/3 = 4.
    Count count = new Count(leftOperand, rightOperand);

    // And perform a divide on the two.
    Divide divide = new Divide(sum, count);
    // When all the values are Integer, the division truncates. For example, (1,2) averages to 3/2
    // = 1, not 1.5.
    return divide.evaluate();
  }
}

package com.klg.jclass.util.formulae;

import java.util.Iterator;

/**
 * The division operator.  If one operand is omitted, the other is divided into 1.
 */
public class Divide
  extends Operation
{
  public Divide(Expression leftExpression, Expression rightExpression) { super(leftExpression, rightExpression); }
  public Divide(Expression leftExpression, Number rightNumber) { super(leftExpression, rightNumber); }
  public Divide(Number leftNumber, Expression rightExpression) { super(leftNumber, rightExpression); }
  public Divide(Number leftNumber, Number rightNumber) { super(leftNumber, rightNumber); }

  /**
   * Returns the value of the division operation.  A scalar can be
   * divided into a vector or a matrix.  Scalars can be divided
   * with other scalars.  You cannot divide vectors or matrices
   * within or into other vectors or matrices.
   */
  public Result evaluate() {
    // With a single operand the result is its reciprocal. For example, Divide(4.0) gives 1/4.0 =
    // 0.25, and Divide(4) gives the Integer 0.
    if ((leftOperand == null) && (rightOperand == null))
      throw new IllegalArgumentException("Division is not defined on zero operands");
    else if (leftOperand == null)
      return getResult(new MathScalar(new Integer(1)), rightOperand);
    else if (rightOperand == null)
      return getResult(new MathScalar(new Integer(1)), leftOperand);
    else
      return getResult(leftOperand, rightOperand);
  }

  /**
   * Retrieves the value for the operation.
   * <p>
   * @param leftExpression Expression to get left value from.
   * @param rightExpression Expression to get right value from.
   * @return the value.
   * @throws IllegalArgumentException if the operand(s) are bad,
   */
  private Result getResult(Expression leftExpression, Expression rightExpression) {
    // If either Expression is an Operation, evaluate it.
    if ((leftExpression instanceof Operation) || (leftExpression instanceof ExpressionReference))
      leftExpression = leftExpression.evaluate();
    // Both sides are reduced first, so the dispatch below only sees values and lists.
    if ((rightExpression instanceof Operation) || (rightExpression instanceof ExpressionReference))
      rightExpression = rightExpression.evaluate();
    // If they are both MathValues, just do the operation on them.
    if ((leftExpression instanceof MathValue) && (rightExpression instanceof MathValue))
      return doDivision((MathValue)leftExpression, (MathValue)rightExpression);
    // If they are both ExpressionLists, apply the getResult function on its
    // properly associated elements of each.
    if ((leftExpression instanceof ExpressionList) && (rightExpression instanceof ExpressionList)) {
      ExpressionList leftExpressionList = (ExpressionList)leftExpression;
      ExpressionList rightExpressionList = (ExpressionList)rightExpression;
      // Lists divide element by element and must be the same size. For example, (6,8)/(2,4) gives
      // (3,2).
      if (leftExpressionList.size() != rightExpressionList.size())
        throw new OperandMismatchException("Cannot divide lists of different sizes");
      Iterator leftIter = leftExpressionList.iterator();
      Iterator rightIter = rightExpressionList.iterator();
      ExpressionList result = new MathExpressionList();
      while (leftIter.hasNext())
        result.add(getResult((Expression)leftIter.next(), (Expression)rightIter.next()));
      return result;
    }
    // If one is a math value and the other is an expressionlist
    // apply the getResult function to the math value and each element.
    if ((leftExpression instanceof MathValue) && (rightExpression instanceof ExpressionList)) {
      // The non-list value is applied to every element. For example, 12/(2,3) gives (6,4).
      Iterator iter = ((ExpressionList)rightExpression).iterator();
      ExpressionList result = new MathExpressionList();
      while (iter.hasNext())
        result.add(getResult(leftExpression, (Expression)iter.next()));
      return result;
    }
    if ((leftExpression instanceof ExpressionList) && (rightExpression instanceof MathValue)) {
      Iterator iter = ((ExpressionList)leftExpression).iterator();
      ExpressionList result = new MathExpressionList();
      while (iter.hasNext())
        result.add(getResult((Expression)iter.next(), rightExpression));
      return result;
    }
    // Otherwise, we're hopelessly confused.
    throw new OperandMismatchException("Cannot divide given data types");
  }

  /**
   * Performs the division operation on the operands.
   * A scalar can be
   * divided into a vector or a matrix.  Scalars can be divided
   * with other scalars.  You cannot divide vectors or matrices
   * within or into other vectors or matrices.
   * <p>
   * @param leftOperand MathValue to get left value from.
   * @param rightOperand MathValue to get right value from.
   * @return the value.
   * @throws IllegalArgumentException if the operand(s) are bad,
   *   an invalid parameter is passed in
   */
  private MathValue doDivision(MathValue leftOperand, MathValue rightOperand) {
    // Dividing scalar by another scalar is straightforward.
    if ((leftOperand instanceof MathScalar) && (rightOperand instanceof MathScalar)) {
      MathScalar left = (MathScalar)leftOperand;
      MathScalar right = (MathScalar)rightOperand;
      Number result = divideSimple(left.realValue, right.realValue);
      return new MathScalar(result);
    }
    // A vector or a matrix can be divided by a scalar, element by element.
    else if ((leftOperand instanceof MathVector) && (rightOperand instanceof MathScalar)) {
      MathVector left = (MathVector)leftOperand;
      MathScalar right = (MathScalar)rightOperand;
      Number result[] = new Number[left.size];
      for (int i = 0; i < left.size; i++)
        result[i] = divideSimple(left.realValues[i], right.realValue);
      return new MathVector(result);
    }
    else if ((leftOperand instanceof MathMatrix) && (rightOperand instanceof MathScalar)) {
      MathMatrix left = (MathMatrix)leftOperand;
      MathScalar right = (MathScalar)rightOperand;
      Number result[][] = new Number[left.rows][left.columns];
      for (int i = 0; i < left.rows; i++) {
        for (int j = 0; j < left.columns; j++)
          result[i][j] = divideSimple(left.realValues[i][j], right.realValue);
      }
      return new MathMatrix(result);
    }
    // But otherwise there is no support for other kinds of divisions.
    else {
      // Scalar/vector, scalar/matrix and vector/vector all arrive here.
      throw new OperandMismatchException("Cannot divide by a vector or a matrix");
    }
  }

  /**
   * Performs the simple math operation (division) on the operands.
   * <p>
   * @param left Left value.
   * @param right Right value.
   * @return the value.
   * @throws IllegalArgumentException if the operand(s) are bad,
   *   an invalid parameter is passed in
   */
  private Number divideSimple(Number left, Number right) {
    // Any Double operand gives floating division, so dividing by 0.0 yields Infinity or NaN.
    if ((left instanceof Double) || (right instanceof Double))
      return new Double(left.doubleValue() / right.doubleValue());
    else
      return new Integer(left.intValue() / right.intValue());
  }
}

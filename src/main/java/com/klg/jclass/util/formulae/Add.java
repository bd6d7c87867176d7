package com.klg.jclass.util.formulae;

import java.util.Iterator;

/**
 * The addition operator.
 */
public class Add
  extends Operation
{
  public Add(Expression leftExpression, Expression rightExpression) { super(leftExpression, rightExpression); }
  public Add(Expression leftExpression, Number rightNumber) { super(leftExpression, rightNumber); }
  public Add(Number leftNumber, Expression rightExpression) { super(leftNumber, rightExpression); }
  public Add(Number leftNumber, Number rightNumber) { super(leftNumber, rightNumber); }

  /**
   * Returns the value of the addition operation.  Vectors with the same
   * number of elements can be added; if the two Operations result
   * in Vectors with different numbers of elements, an exception
   * is thrown.  Matrices with the same number of rows and same number of
   * columns can be added together; if the two operands are matrices
   * with different dimensions, an exception is thrown.  Addition of
   * Vectors and Matrices is not permitted.
   * <p>
   * @throws IllegalArgumentException if the operand(s) are bad,
   */
  public Result evaluate() {
    // A single operand is treated as the whole sum, so Add(x) evaluates to x.
    if ((leftOperand == null) && (rightOperand == null))
      throw new IllegalArgumentException("Addition is not defined on zero operands");
    else if (leftOperand == null)
      return rightOperand.evaluate(); // Addition is commutative.
    else if (rightOperand == null)
      return leftOperand.evaluate(); // Addition is commutative.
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
      return doAddition((MathValue)leftExpression, (MathValue)rightExpression);
    // If they are both ExpressionLists, apply the getResult function on its
    // properly associated elements of each.
    if ((leftExpression instanceof ExpressionList) && (rightExpression instanceof ExpressionList)) {
      ExpressionList leftExpressionList = (ExpressionList)leftExpression;
      ExpressionList rightExpressionList = (ExpressionList)rightExpression;
      // Lists combine element by element. For example, (1,2)+(3,4) gives (4,6), and unequal sizes
      // are rejected.
      if (leftExpressionList.size() != rightExpressionList.size())
        throw new OperandMismatchException("Cannot add lists of different sizes");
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
      // A scalar or other value paired with a list is applied to every element. For example,
      // 1+(2,3) gives (3,4).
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
    throw new OperandMismatchException("Cannot add given data types");
  }

  /**
   * Performs the addition operation on the operands.
   * Vectors with the same number of elements can be added; if the two Operations
   * result in Vectors with different numbers of elements, an exception
   * is thrown.  Matrices with the same number of rows and same number of
   * columns can be added together; if the two operands are matrices
   * with different dimensions, an exception is thrown.  Addition of
   * Vectors and Matrices is not permitted.
   * <p>
   * @param leftOperand MathValue to get left value from.
   * @param rightOperand MathValue to get right value from.
   * @return the value.
   * @throws IllegalArgumentException if the operand(s) are bad,
   *   an invalid parameter is passed in
   */
  private MathValue doAddition(MathValue leftOperand, MathValue rightOperand) {
    // Only matching kinds can be added. Scalar+vector reaches the final else and throws.
    if ((leftOperand instanceof MathScalar) && (rightOperand instanceof MathScalar)) {
      MathScalar left = (MathScalar)leftOperand;
      MathScalar right = (MathScalar)rightOperand;
      Number result = addSimple(left.realValue, right.realValue);
      return new MathScalar(result);
    }
    else if ((leftOperand instanceof MathVector) && (rightOperand instanceof MathVector)) {
      MathVector left = (MathVector)leftOperand;
      MathVector right = (MathVector)rightOperand;
      if (left.size != right.size)
        throw new OperandMismatchException("Cannot add different-sized vectors");
      Number result[] = new Number[left.size];
      for (int i = 0; i < left.size; i++)
        result[i] = addSimple(left.realValues[i], right.realValues[i]);
      return new MathVector(result);
    }
    else if ((leftOperand instanceof MathMatrix) && (rightOperand instanceof MathMatrix)) {
      MathMatrix left = (MathMatrix)leftOperand;
      MathMatrix right = (MathMatrix)rightOperand;
      if ((left.rows != right.rows) || (left.columns != right.columns))
        throw new OperandMismatchException("Cannot add different-sized matrices");
      Number result[][] = new Number[left.rows][left.columns];
      for (int i = 0; i < left.rows; i++) {
        for (int j = 0; j < left.columns; j++)
          result[i][j] = addSimple(left.realValues[i][j], right.realValues[i][j]);
      }
      return new MathMatrix(result);
    }
    else {
      throw new OperandMismatchException("Cannot add differently-dimensioned data types");
    }
  }

  /**
   * Performs the simple math operation (addition) on the operands.
   * <p>
   * @param left Left value.
   * @param right Right value.
   * @return the value.
   * @throws IllegalArgumentException if the operand(s) are bad,
   *   an invalid parameter is passed in
   */
  private Number addSimple(Number left, Number right) {
    // Any Double operand makes the result a Double. For example, 1+2.5 gives 3.5, while 1+2 stays
    // Integer 3.
    if ((left instanceof Double) || (right instanceof Double))
      return new Double(left.doubleValue() + right.doubleValue());
    // Integer addition wraps around silently on overflow.
    return new Integer(left.intValue() + right.intValue());
  }
}

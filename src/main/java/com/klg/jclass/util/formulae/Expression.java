package com.klg.jclass.util.formulae;

/**
 * This interface represents an expression in the Formulae system.
 */
public interface Expression
  extends Cloneable
{
  /**
   * Evaluates this Expression.
   *
   * @return the result of the evaluation
   */
  public Result evaluate();

  /**
   * Creates and returns a clone of this Expression.
   *
   * @return the new Expression
   * @throws CloneNotSupportedException when cloning is not supported.
   */
  public Object clone() throws CloneNotSupportedException;
}

package com.klg.jclass.util.formulae;

/**
 * Thrown when an operator is given operands it cannot combine, such as
 * lists of different sizes or a scalar and a vector.
 */
public class OperandMismatchException
  extends IllegalArgumentException
{
  /**
   * Extends IllegalArgumentException, so code catching that also catches this.
   */
  public OperandMismatchException(String message) { super(message); }
}

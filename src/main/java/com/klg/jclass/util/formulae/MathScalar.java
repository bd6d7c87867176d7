package com.klg.jclass.util.formulae;

/**
 * A single number.
 */
public class MathScalar
  extends MathValue
{
  protected Number realValue;

  public MathScalar(Number number) { realValue = number; }

  /**
   * Returns the number this scalar holds.
   */
  public Number numberValue() {
    // The Number keeps its own type; Power uses it to choose Integer or Double.
    return realValue;
  }
}

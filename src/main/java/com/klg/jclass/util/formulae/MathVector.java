package com.klg.jclass.util.formulae;

/**
 * A vector of numbers.
 */
public class MathVector
  extends MathValue
{
  protected int size;
  protected Number realValues[];

  /**
   * The array is stored, not copied; size is fixed at its length.
   */
  public MathVector(Number values[]) {
    realValues = values;
    size = values.length;
  }

  /**
   * A vector has no single number value.
   * <p>
   * @throws IllegalArgumentException always.
   */
  public Number numberValue() {
    throw new IllegalArgumentException("A vector has no single number value");
  }
}

package com.klg.jclass.util.formulae;

/**
 * A matrix of numbers, stored row by row.
 */
public class MathMatrix
  extends MathValue
{
  protected int rows;
  protected int columns;
  protected Number realValues[][];

  public MathMatrix(Number values[][]) {
    realValues = values;
    rows = values.length;
    // An empty array gives 0 by 0; columns are taken from the first row only, so new Number[2][3]
    // gives 2 by 3.
    columns = (rows == 0) ? 0 : values[0].length;
  }

  /**
   * A matrix has no single number value.
   * <p>
   * @throws IllegalArgumentException always.
   */
  public Number numberValue() {
    throw new IllegalArgumentException("A matrix has no single number value");
  }
}

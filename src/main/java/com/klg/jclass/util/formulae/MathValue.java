package com.klg.jclass.util.formulae;

/**
 * A value in the Formulae system: a scalar, a vector or a matrix.
 * A value is its own result.
 */
public abstract class MathValue
  implements Result
{
  /**
   * Returns this value as a single Number.
   * <p>
   * @throws IllegalArgumentException if the value has no single number.
   */
  public abstract Number numberValue();

  /**
   * A value evaluates to itself.
   */
  public Result evaluate() {
    // A value needs no computing, so Operation adds it to its values directly.
    return this;
  }

  public Object clone() throws CloneNotSupportedException {
    // Object.clone copies fields only, so a vector's or matrix's array is shared with the copy.
    return super.clone();
  }
}

package com.klg.jclass.util.formulae;

import java.util.Comparator;

/**
 * Orders MathValues by their number values taken as doubles, so 3 and 3.0
 * are equal.
 */
public class RealComparator
  implements Comparator
{
  /**
   * @throws IllegalArgumentException if a value is a vector or matrix.
   */
  public int compare(Object a, Object b) {
    // Double.compare puts NaN above every other value and -0.0 below 0.0.
    return Double.compare(((MathValue)a).numberValue().doubleValue(),
                          ((MathValue)b).numberValue().doubleValue());
  }
}

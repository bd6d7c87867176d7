package com.klg.jclass.util.formulae;

/**
 * This interface represents a reference to an expression in the
 * Formulae system.
 */
public interface ExpressionReference
  extends Expression
{
}

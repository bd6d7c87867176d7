package com.klg.jclass.util.formulae;

/**
 * A marker interface for an Expression object that encapsulates a result
 * of an expression evaluation.
 */
public interface Result extends Expression
{
}

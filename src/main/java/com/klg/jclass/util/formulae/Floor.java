package com.klg.jclass.util.formulae;

import java.util.Iterator;

/**
 * A class representing the floor function of an Expression.
 * Floor is a unary operation and takes one operand to an operation.
 */
public class Floor extends Operation
{
    public Floor(Expression lhs)
    {
        super(lhs);
    }

    public Floor(Number lhs)
    {
        super(lhs);
    }

    /**
     * Evaluates the floor of the single operand.
     */
    public Result evaluate()
    {
        // Exactly one operand must be set, in either slot; both empty or both set is rejected.
        if (leftOperand == null && rightOperand == null)
        {
            throw new IllegalArgumentException("Floor is not defined on zero operands");
        }

        if (leftOperand != null && rightOperand != null)
        {
            throw new IllegalArgumentException("Floor is not a binary operator");
        }

        if (leftOperand == null)
        {
            return getResult(rightOperand);
        }
        else
        {
            return getResult(leftOperand);
        }
    }

    /**
     * Evaluates a single operand, returning a simple Result.
     *
     * @return a simple Result containing the result of flooring the operand.
     */
    private Result getResult(Expression in)
    {
        // Operations and references are evaluated first so the type checks below see their result
        // rather than the expression itself.
        if (in instanceof Operation || in instanceof ExpressionReference)
        {
            in = in.evaluate();
        }

        if (in instanceof MathValue)
        {
            return doFloor((MathValue) in);
        }
        else if (in instanceof ExpressionList)
        {
            // Lists are floored element by element and keep their nesting, e.g. (1.5, (-1.5))
            // gives (1.0, (-2.0)).
            Iterator it = ((ExpressionList) in).iterator();

            ExpressionList result = new MathExpressionList();

            while (it.hasNext())
            {
                result.add(getResult((Expression) it.next()));
            }

            return result;
        }
        else
        {
            throw new IllegalArgumentException("Unrecognised math type to Floor");
        }
    }

    private MathValue doFloor(MathValue val)
    {
        MathScalar element;

        // Only scalars are accepted; vectors and matrices are rejected.
        if (val instanceof MathScalar)
        {
            element = (MathScalar) val;

            Number result = floorSimple(element.realValue);

            return new MathScalar(result);
        }
        else
        {
            throw new IllegalArgumentException("Can't take the Floor of a vector or matrix.");
        }
    }

    /**
     * Returns the floor of the number provided.
     *
     * @return a new Integer or Double with the value of the original
     *         value floored.
     */
    private Number floorSimple(Number n)
    {
        Number result = null;

        // An Integer is already whole, so its value is kept as an Integer.
        if (n instanceof Integer)
        {
            result = new Integer(n.intValue());
        }

        if (n instanceof Double)
        {
            // Math.floor rounds toward negative infinity, so -1.5 becomes -2.0, not -1.0.
            result = new Double(Math.floor(n.doubleValue()));
        }

        return result;
    }
}

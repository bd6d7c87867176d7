/*
 * Computes the geometric mean by composing other operations on the same left and right operands:
 * Count supplies the number of elements, Min rejects input holding zero or negative values, and
 * Product raised to the power one over the count gives the result.
 */
package com.klg.jclass.util.formulae;

/**
 * A class representing the geometric mean of a set of Expressions.
 */
public class GeometricMean extends Operation
{
    public GeometricMean(Expression lhs)
    {
        super(lhs);
    }

    public GeometricMean(Expression lhs, Expression rhs)
    {
        super(lhs, rhs);
    }

    public GeometricMean(Expression lhs, Number rhs)
    {
        super(lhs, rhs);
    }

    public GeometricMean(Number lhs, Expression rhs)
    {
        super(lhs, rhs);
    }

    public GeometricMean(Number lhs, Number rhs)
    {
        super(lhs, rhs);
    }

    public Result evaluate()
    {
        Count number_elements = new Count(leftOperand, rightOperand);

        MathScalar elements = (MathScalar) number_elements.evaluate();

        // empty structure, no mean to calculate
        if (elements.realValue.intValue() == 0)
        {
            throw new IllegalArgumentException("Must have at least 1 element to compute the geometric mean");
        }

        // make sure all the values in the structure are > 0
        Min minimum = new Min(leftOperand, rightOperand);
        MathScalar smallest = (MathScalar) minimum.evaluate();

        // Checking only the smallest value is enough to ensure every value is positive.
        if (smallest.realValue.doubleValue() <= 0)
        {
            throw new IllegalArgumentException("Geometric mean:  Cannot use negative or zero values");
        }

        Product product = new Product(leftOperand, rightOperand);

        // For values 2 and 8, Count gives 2 and Product gives 16, so the root is 16 to the power
        // 1/2, which is 4.
        Power root = new Power(product, new Divide(new MathScalar(1.0), elements));

        return root.evaluate();
    }
}

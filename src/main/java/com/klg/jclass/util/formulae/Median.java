package com.klg.jclass.util.formulae;

import java.util.Comparator;
import java.util.Iterator;

/**
 * A class representing the median of a set of Expressions.
 */
public class Median extends Operation
{
    public Median(Expression lhs)
    {
        super(lhs);
    }

    public Median(Expression lhs, Expression rhs)
    {
        super(lhs, rhs);
    }

    /**
     * Evaluates to the median of the set of MathValues.
     *
     * @return The median value of the set, or null if the set is empty.
     */
    public Result evaluate()
    {
        // Stays null when the flattened list is empty, since the even branch then skips computing.
        MathValue result = null;

        if (leftOperand == null && rightOperand == null)
        {
            throw new IllegalArgumentException("Median is not defined on zero operands");
        }

        // Get all of the elements in a list.

        ExpressionList list = new MathExpressionList();

        if (leftOperand != null)
        {
            addElements(list, leftOperand);
        }

        if (rightOperand != null)
        {
            addElements(list, rightOperand);
        }

        int num_elements = list.size();
        // With 4 elements this picks positions 1 and 2 to average; with 5 it picks position 2.
        int middle = num_elements / 2;

        if (num_elements % 2 == 0)
        {
            // if the number of elements is even, take the two "middle" values
            // and take the mean of them
            if (num_elements > 0)
            {
                MathValue one = findLocation(list, middle - 1);
                MathValue two = findLocation(list, middle);

                double median_one = one.numberValue().doubleValue();
                double median_two = two.numberValue().doubleValue();

                result = new MathScalar((median_one + median_two) / 2.0);
            }
        }
        else
        {
            // odd number of elements, so return the 'middle' one
            result = findLocation(list, middle);
        }

        return result;
    }

    /**
     * Adds elements to an existing list, evaluating operations and
     * unpacking sublists as needed.
     *
     * @param list    A list to add to.
     * @param element An element to add.
     */
    private void addElements(ExpressionList list, Expression element)
    {
        // Values are added as they are, operations and references are added as their evaluated
        // result, checked and flattened in turn, and lists are flattened recursively.
        if (element instanceof MathValue)
        {
            // Vectors and matrices have no ordering, so they are rejected before selection.
            if (element instanceof MathVector || element instanceof MathMatrix)
            {
                throw new IllegalArgumentException("Median:  No ordering defined for vectors or matrices");
            }
            list.add(element);
        }
        else if (element instanceof Operation || element instanceof ExpressionReference)
        {
            addElements(list, element.evaluate());
        }
        else if (element instanceof ExpressionList)
        {
            Iterator iter = ((ExpressionList) element).iterator();

            while (iter.hasNext())
            {
                addElements(list, (Expression) iter.next());
            }
        }
        else
        {
            throw new IllegalArgumentException("Median: Unrecognised math type in ExpressionList");
        }
    }

    /**
     * Helper method to recursively find the median value.  A value x, is a median
     * value of an ordered list v, if there are the same number of values less than x
     * as are greater than x.
     *
     * @param list A list of MathValues to search.
     * @param loc  The location within the list to find the value of.
     * @return A value that is greater or equal to (loc) elements list
     *         and less than or equal to any other value in list.
     */
    private MathValue findLocation(ExpressionList list, int loc)
    {
        // Selects the value at rank loc without sorting, by splitting the list around a pivot. For
        // example, [5, 1, 3] at loc 1 has pivot 1 with less empty and equal [1], so it recurses
        // into [5, 3] at loc 0 and returns 3.
        MathValue pivot = (MathValue) list.get(loc);

        Comparator c = new RealComparator();

        // get all values less, equal and greater than list[loc]
        ExpressionList less = new MathExpressionList();
        ExpressionList more = new MathExpressionList();
        // Values equal to the pivot go in their own list. The pivot itself always lands here, so
        // less and more are strictly smaller than list and the recursion ends even with
        // duplicates.
        ExpressionList equal = new MathExpressionList();

        Iterator iter = list.iterator();

        while (iter.hasNext())
        {
            MathValue x = (MathValue) iter.next();

            if (c.compare(x, pivot) < 0)
            {
                less.add(x);
            }
            else if (c.compare(x, pivot) > 0)
            {
                more.add(x);
            }
            else
            {
                equal.add(x);
            }
        }

        if (less.size() >= loc + 1)
        {
            // the median value is one of the smaller values
            return findLocation(less, loc);
        }
        else
        {
            // The rank is shifted past the values skipped in less, and in equal below, so it
            // indexes into the next partition.
            int offset = loc - less.size();
            if (equal.size() >= offset + 1)
            {
                return pivot;
            }
            else
            {
                offset = offset - equal.size();
                if (more.size() >= offset + 1)
                {
                    // the median is one of the largest.
                    return findLocation(more, offset);
                }
                else
                {
                    throw new IllegalArgumentException("Median: Invalid MathValues in list");
                }
            }
        }
    }
}

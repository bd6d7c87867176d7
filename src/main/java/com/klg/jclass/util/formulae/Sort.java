package com.klg.jclass.util.formulae;

import java.util.Collections;
import java.util.Iterator;

/**
 * A class representing the sort of a set of Expressions.
 */
public class Sort extends Operation
{
    public Sort(Expression lhs)
    {
        super(lhs);
    }

    public Sort(Expression lhs, Expression rhs)
    {
        super(lhs, rhs);
    }

    /**
     * Evaluates to a list sorted by MathValue.
     *
     * @return A list of the values sorted by MathValue.
     */
    public Result evaluate()
    {
        if (leftOperand == null && rightOperand == null)
        {
            throw new IllegalArgumentException("Sort is not defined on zero operands");
        }

        // Get all of the elements in a list,
        // then sort them.

        MathExpressionList list = new MathExpressionList();

        // Each operand is flattened into one list, so nested lists are sorted as a single
        // sequence.
        if (leftOperand != null)
        {
            addElements(list, leftOperand);
        }

        if (rightOperand != null)
        {
            addElements(list, rightOperand);
        }

        // sort the list
        Collections.sort(list, new RealComparator());

        // The flattened list is returned as the Result itself.
        return list;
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
        // Unlike Median, vectors and matrices are added here without a check.
        if (element instanceof MathValue)
        {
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
            throw new IllegalArgumentException("Sort: Unrecognised math type in ExpressionList");
        }
    }
}

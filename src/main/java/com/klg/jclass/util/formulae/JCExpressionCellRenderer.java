package com.klg.jclass.util.formulae;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.renderers.JCStringCellRenderer;

import java.awt.Graphics;

/**
 * Default renderer for JCExpressionSpreadSheets.
 */
public class JCExpressionCellRenderer extends JCStringCellRenderer
{
    /**
     * Draws the content of the cell.
     * @param g The Graphics context of the table.
     * @param cellInfo A JCCellInfo instance containing information about the cell.
     * @param val The data to render.
     */
    public void draw(Graphics g, JCCellInfo cellInfo, Object val, boolean pr)
    {
        // A null cell draws nothing.
        if (val == null)
        {
            return;
        }

        Expression exp = (Expression) val;
        // Only a scalar result can be shown; any other result type fails this cast.
        MathScalar result = (MathScalar) exp.evaluate();
        super.draw(g, cellInfo, result.numberValue().toString(), pr);
    }
}

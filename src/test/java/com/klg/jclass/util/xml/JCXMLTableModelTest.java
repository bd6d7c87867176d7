/*
 * Tests reading the JCTableData XML format into a table model and into a caller's own populator.
 * The tests cover column and row labels, cells typed as Long, Double, String or null, number
 * parsing by locale, columns that have cells but no label, and malformed input raising
 * JCParseException.
 */
package com.klg.jclass.util.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Locale;

import com.klg.jclass.util.io.JCParseException;

import org.junit.Test;

public class JCXMLTableModelTest {

    /**
     * The cells cover a padded whole number, a decimal, date-like text, text that starts with
     * digits and an empty cell, and the first label contains a non-ASCII character.
     */
    private static final String DOC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!DOCTYPE JCTableData SYSTEM \"JCTableData.dtd\">\n<JCTableData>"
        + "<ColumnLabel>Région</ColumnLabel><ColumnLabel>Sales</ColumnLabel><ColumnLabel>Growth</ColumnLabel>"
        + "<Row><RowLabel>R1</RowLabel><Cell>North</Cell><Cell> 1200 </Cell><Cell>3.5</Cell></Row>"
        + "<Row><Cell>2001-05-01</Cell><Cell>10 Downing St</Cell><Cell></Cell></Row>"
        + "</JCTableData>";

    @Test
    public void readsLabelsNumbersTextAndEmptyCells() throws Exception {
        // The bytes are decoded as UTF-8, so the é in Région must come through intact.
        JCXMLTableModel m = new JCXMLTableModel(new ByteArrayInputStream(DOC.getBytes("UTF-8")), "UTF-8");
        assertEquals(2, m.getRowCount());
        assertEquals("Région", m.getColumnName(0));
        assertEquals("Growth", m.getColumnName(2));
        assertEquals("North", m.getValueAt(0, 0));
        // " 1200 " is trimmed and parsed as a whole number, giving a Long.
        assertEquals(Long.valueOf(1200), m.getValueAt(0, 1));
        assertEquals(Double.valueOf(3.5), m.getValueAt(0, 2));
        // Text that is not a number as a whole, such as a date or an address, stays a String.
        assertEquals("2001-05-01", m.getValueAt(1, 0));
        assertEquals("10 Downing St", m.getValueAt(1, 1));
        // An empty cell reads as null rather than an empty string.
        assertNull(m.getValueAt(1, 2));
    }

    @Test
    public void readFillsAnExistingModel() throws Exception {
        JCXMLTableModel m = new JCXMLTableModel(Locale.US);
        // read fills a model that already exists, and its three labels give three columns.
        m.read(new StringReader(DOC));
        assertEquals(3, m.getColumnCount());
        assertEquals("North", m.getValueAt(0, 0));
    }

    private static final String HEAD = "<?xml version=\"1.0\"?>\n<!DOCTYPE JCTableData SYSTEM \"JCTableData.dtd\">\n";

    @Test
    public void callersPopulatorGetsLocaleNumbersAndTrimmedText() throws Exception {
        final Object[] data = new Object[1];
        // a proxy class lies outside this package, as a caller's own populator does
        JCTablePopulator populator = (JCTablePopulator) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { JCTablePopulator.class }, (proxy, method, args) -> data[0] = args[0]);
        new JCTableXMLParser(Locale.GERMANY).readAndParse(new StringReader(HEAD
            + "<JCTableData><Row><Cell>454,03</Cell><Cell>  north </Cell></Row></JCTableData>"), populator);
        // Under the German locale, 454,03 parses to the Double 454.03 and the text is trimmed; the
        // data arrives as a list of rows, each a list of cells.
        assertEquals(Arrays.asList(Arrays.asList(454.03, "north")), data[0]);
    }

    @Test
    public void columnsWithoutLabelsKeepTheirCells() throws Exception {
        JCXMLTableModel m = new JCXMLTableModel(Locale.US);
        m.read(new StringReader(HEAD + "<JCTableData><ColumnLabel>L</ColumnLabel>"
            + "<Row><Cell>x</Cell><Cell>y</Cell></Row></JCTableData>"));
        assertEquals(2, m.getColumnCount());
        assertEquals("L", m.getColumnName(0));
        // The column without a label gets the default name B at index 1, and its cell y is kept.
        assertEquals("B", m.getColumnName(1));
        assertEquals("y", m.getValueAt(0, 1));
    }

    @Test(expected = JCParseException.class)
    public void malformedDocumentRaisesParseException() throws Exception {
        // The Row element is never closed, so reading fails with JCParseException.
        new JCXMLTableModel().read(new StringReader("<JCTableData><Row></JCTableData>"));
    }
}

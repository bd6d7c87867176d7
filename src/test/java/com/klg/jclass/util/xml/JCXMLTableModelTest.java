package com.klg.jclass.util.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Locale;

import com.klg.jclass.util.io.JCParseException;

import org.junit.Test;

public class JCXMLTableModelTest {

    private static final String DOC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!DOCTYPE JCTableData SYSTEM \"JCTableData.dtd\">\n<JCTableData>"
        + "<ColumnLabel>Région</ColumnLabel><ColumnLabel>Sales</ColumnLabel><ColumnLabel>Growth</ColumnLabel>"
        + "<Row><RowLabel>R1</RowLabel><Cell>North</Cell><Cell> 1200 </Cell><Cell>3.5</Cell></Row>"
        + "<Row><Cell>2001-05-01</Cell><Cell>10 Downing St</Cell><Cell></Cell></Row>"
        + "</JCTableData>";

    @Test
    public void readsLabelsNumbersTextAndEmptyCells() throws Exception {
        JCXMLTableModel m = new JCXMLTableModel(new ByteArrayInputStream(DOC.getBytes("UTF-8")), "UTF-8");
        assertEquals(2, m.getRowCount());
        assertEquals("Région", m.getColumnName(0));
        assertEquals("Growth", m.getColumnName(2));
        assertEquals("North", m.getValueAt(0, 0));
        assertEquals(Long.valueOf(1200), m.getValueAt(0, 1));
        assertEquals(Double.valueOf(3.5), m.getValueAt(0, 2));
        assertEquals("2001-05-01", m.getValueAt(1, 0));
        assertEquals("10 Downing St", m.getValueAt(1, 1));
        assertNull(m.getValueAt(1, 2));
    }

    @Test
    public void readFillsAnExistingModel() throws Exception {
        JCXMLTableModel m = new JCXMLTableModel(Locale.US);
        m.read(new StringReader(DOC));
        assertEquals(3, m.getColumnCount());
        assertEquals("North", m.getValueAt(0, 0));
    }

    @Test(expected = JCParseException.class)
    public void malformedDocumentRaisesParseException() throws Exception {
        new JCXMLTableModel().read(new StringReader("<JCTableData><Row></JCTableData>"));
    }
}

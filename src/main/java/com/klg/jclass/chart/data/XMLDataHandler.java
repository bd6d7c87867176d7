package com.klg.jclass.chart.data;

import com.klg.jclass.util.property.xml.LocalizedPropertyHandler;

import java.util.ResourceBundle;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that fills a BaseDataSource from chart data: a data file (root
 * <code>JCChartData</code>) or the data embedded in a chart file (root <code>chart-data</code>),
 * whose events a chart handler passes on. The root carries the name and hole value,
 * <code>x-values</code> the X value of each point and each <code>y-values</code> one series (its
 * label and a Y value per point), values separated by white space or commas.
 */
public class XMLDataHandler extends LocalizedPropertyHandler {

    protected BaseDataSource baseDS;
    /**
     * Reset at every start tag, so it holds only the text received since the most recent one.
     */
    protected StringBuffer sb = null;
    protected double[] xValues = null;
    protected Vector yValues = new Vector();
    protected Vector labels = new Vector();

    /**
     * Constructs a handler that fills <code>bds</code>.
     */
    public XMLDataHandler(BaseDataSource bds) {
        this(bds, null);
    }

    /**
     * Constructs a handler that fills <code>bds</code>, localizing names and labels through
     * <code>localeHandler</code> (may be null).
     */
    public XMLDataHandler(BaseDataSource bds, ResourceBundle localeHandler) {
        baseDS = bds;
        this.localeHandler = localeHandler;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        handleStartElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        handleEndElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        handleCharacters(ch, start, length);
    }

    /**
     * Handles the start of a data element.
     * @exception SAXException on an element that is not one of chart data, or a bad hole value
     */
    public void handleStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The text of an enclosing element is dropped when a child starts; only the innermost
        // element's text is kept.
        sb = new StringBuffer();
        if (qName.equals("JCChartData") || qName.equals("chart-data")) {
            String name = attributes.getValue("name");
            if (name != null) {
                baseDS.setDataSourceName(localizeString(name));
            }
            String hole = attributes.getValue("holeValue");
            try {
                if (hole != null) {
                    baseDS.setHoleValue(Double.parseDouble(hole.trim()));
                }
            }
            catch (NumberFormatException e) {
                throw new SAXException("Bad hole value " + hole, e);
            }
        }
        else if (qName.equals("y-values")) {
            // One label per y-values element, in order, so labels[i] belongs to the series in
            // yValues[i].
            labels.add(localizeString(attributes.getValue("label")));
        }
        else if (!qName.equals("x-values")) {
            throw new SAXException("Unknown chart data element " + qName);
        }
    }

    /**
     * Handles the end of a data element; at the end of the root the data source gets the values.
     * @exception SAXException on a value that is not a number
     */
    public void handleEndElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equals("x-values")) {
            xValues = toValues(sb.toString());
        }
        else if (qName.equals("y-values")) {
            yValues.add(toValues(sb.toString()));
        }
        else if (qName.equals("JCChartData") || qName.equals("chart-data")) {
            // If no x-values element came, the stored X row is null.
            baseDS.setXSeries(new double[][] {xValues});
            // The series count is the number of y-values elements; their rows may differ in
            // length.
            baseDS.setYSeries((double[][])yValues.toArray(new double[yValues.size()][]));
            baseDS.setSeriesLabels((String[])labels.toArray(new String[labels.size()]));
        }
    }

    /**
     * Gathers the text of the current element.
     */
    public void handleCharacters(char[] ch, int start, int length) throws SAXException {
        // SAX may deliver an element's text in several pieces, so they are appended rather than
        // assigned.
        sb.append(ch, start, length);
    }

    /**
     * Returns the numbers of a text.
     * @exception SAXException on a value that is not a number
     */
    protected double[] toValues(String s) throws SAXException {
        try {
            // Uses the same separators as the text format.
            return JCDefaultDataInterpreter.toValues(s);
        }
        catch (NumberFormatException e) {
            throw new SAXException("Bad chart data value: " + e.getMessage(), e);
        }
    }
}

/*
 * Turns a chart XML document into flat, dot-separated property names and values on a
 * PropertyAccessModel, acting as a SAX content handler. startElement builds the current key prefix
 * from the element nesting, saving the old prefix on prefixList, and writes each recognised
 * attribute as prefix plus attribute name. endElement restores the prefix and flushes what was
 * collected under it, such as point labels, value labels, grids, annotations and series points.
 * Inside chart-data, every callback is forwarded to an XMLDataHandler instead, and the finished
 * BaseDataSource is stored when that element closes. Borders are assembled as Swing objects across
 * start and end events, and at the end of chart, axis references are rewritten from user-given
 * names to internal axis ids.
 */
package com.klg.jclass.chart.property.xml;

import com.klg.jclass.chart.JCAnno;
import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.JCGrid;
import com.klg.jclass.chart.JCValueLabel;
import com.klg.jclass.chart.data.BaseDataSource;
import com.klg.jclass.chart.data.XMLDataHandler;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.io.JCParseException;
import com.klg.jclass.util.io.LoadProperties;
import com.klg.jclass.util.property.PropertyAccessModel;
import com.klg.jclass.util.property.xml.LocalizedPropertyHandler;
import com.klg.jclass.util.swing.JCSwingTypeConverter;
import com.klg.jclass.util.xml.JCXMLDTDResolver;
import com.klg.jclass.util.xml.JCXMLErrorPrinter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ChartHandler extends LocalizedPropertyHandler {
	
	/**
	 * Non-null only from the start of a chart-data or JCChartData element to its end; while inData
	 * is true it receives every SAX event.
	 */
	protected XMLDataHandler dataHandler = null;
	/**
	 * Data source filled during chart-data; one set through setDataSource before the element
	 * starts is reused, otherwise a new one is made. It is nulled once stored, so a later
	 * chart-data gets a fresh one.
	 */
	protected BaseDataSource baseDS = null;
	/**
	 * Receives every property; most helpers return without doing anything when it is null.
	 */
	protected PropertyAccessModel pam = null;
	/**
	 * Text gathered by characters() since the most recent element end; endElement nulls it, so it
	 * holds the body of the element now closing.
	 */
	protected StringBuffer sb = null;
	/**
	 * Current key prefix such as "data1.series2.", made by chaining addPrefix and setPrefix calls;
	 * empty at document start.
	 */
	protected String prefix = null;
	/**
	 * True between the start and end of chart-data; the chart handling in startElement and
	 * endElement is skipped meanwhile.
	 */
	protected boolean inData = false;
	protected boolean inExternalCode = false;
	protected boolean inAxis = false;
	protected boolean inPie = false;
	protected boolean inBorder = false;
	protected boolean inTitledBorder = false;
	protected boolean inCompoundBorder = false;
	/**
	 * One CompoundBorder per open compound-border element, innermost on top; created lazily and
	 * dropped when the outermost one closes.
	 */
	protected Stack compoundBorderStack = null;
	/**
	 * Titled border under construction between its start and end tags; a nested border is placed
	 * into it.
	 */
	protected Border savedBorder = null;
	protected boolean inGrid = false;
	/**
	 * Colour held between a line or matte border's start and end; matte borders can only be built
	 * at the end, once insets are known.
	 */
	protected Color color = null;
	/**
	 * Insets read from an insets element inside a border, kept until the border's end tag builds
	 * it; otherwise they are stored at once.
	 */
	protected Insets insets = null;
	/**
	 * Saved prefixes, restored last-in-first-out by popPrefix; every addPrefix or setPrefix needs
	 * exactly one popPrefix at the matching end tag or later keys get the wrong prefix.
	 */
	protected LinkedList prefixList = null;
	protected ArrayList pointLabels = null;
	protected ArrayList valueLabels = null;
	/**
	 * Each entry is a two-element String array; the list is handed over whole to explode-list or
	 * an image map.
	 */
	protected ArrayList seriesPoints = null; // seriesIndex, pointIndex
	protected ArrayList annoList = null;
	protected ArrayList gridList = null;
	/**
	 * -1 outside other-slice-image-map-info-list; inside it, numbers each pie image-map-info as
	 * "", "1", "2" and so on.
	 */
	protected int otherSliceInfoCount = -1;
	/**
	 * Index of the grid being read within the current axis; -1 before the first grid, so the first
	 * one becomes grid0.
	 */
	protected int curGrid = -1;
	/**
	 * Value of the open value-label element, paired with its text at the end tag.
	 */
	protected double curValue;
	protected String curDataViewName = null;
	protected int dataViewCount = 0;
	/**
	 * Starts at 1, so the first series of a view is "series1."; reset for each chart-data-view.
	 */
	protected int dataViewSeriesCount = 1;
	/**
	 * Starts at 1 and is advanced at each non-marker chart-label end tag, so labels are "label1",
	 * "label2" and so on.
	 */
	protected int chartLabelCount = 1;
	/**
	 * Shared by all data-index elements in the document and never reset, so each gets a distinct
	 * attachIndex name.
	 */
	protected int dataIndexCount = 1;
	/**
	 * -1 outside data-image-map-list; set to 0 at its start and advanced at each data-image-map
	 * end.
	 */
	protected int dataImageMapCount = -1;
	/**
	 * Counts of axes read so far; the first axis of a kind is "xaxis" or "yaxis", later ones add
	 * the count, as in "xaxis1".
	 */
	protected int xAxisCount = 0;
	protected int yAxisCount = 0;
	/**
	 * Thresholds and markers are numbered from 0 within one data view.
	 */
	protected int thresholdCount = 0;
	protected boolean inStartLineStyle = false;
	protected boolean inEndLineStyle = false;
	protected boolean inHoleStyle = false;
	protected int markerCount = 0;
	protected boolean inMarker = false;
	/**
	 * Advanced at each legend-column start; the total is written when legend closes.
	 */
	protected int legendColumnCount = 0;
	/**
	 * Advanced at each external-java-code start, numbering blocks from 0.
	 */
	protected int externalCodeCount = 0;
	/**
	 * Scratch holding the last key and value written; cleared at document end.
	 */
	protected String attName = null;
	protected String attValue = null;
	
	public ChartHandler(PropertyAccessModel pam) {
		super();
		this.pam = pam;
		// localeHandler is the inherited field behind localizeString; it stays null when the model
		// has no LoadProperties.
		localeHandler = pam.getLoadProperties() == null ? null : pam.getLoadProperties().getLocaleHandler();
	}
	
	public BaseDataSource getDataSource() {
		return baseDS;
	}
	
	public void setDataSource(BaseDataSource baseDS) {
		this.baseDS = baseDS;
	}
	
	/**
	 * Saves the current prefix and appends to it, so "data." plus "series1." gives
	 * "data.series1."; the element's end tag must call popPrefix.
	 */
	public void addPrefix(String val) {
		// add to existing prefix
		// this is used for things like line-style and fill-style where the
		// prefix might be "Pie.other.fill." or "Area.fill."
		prefixList.addLast(prefix);
		prefix = prefix + val;
	}
	
	/**
	 * Saves the current prefix, then replaces it, so keys start at the top level; a data-index
	 * inside "label1." writes "attachIndex1.point", not "label1.attachIndex1.point".
	 */
	public void setPrefix(String val) {
		// replace prefix entirely
		// this is used for data-index and axis
		prefixList.addLast(prefix);
		prefix = val;
	}
	
	/**
	 * Must balance an earlier addPrefix or setPrefix; on an empty list LinkedList.removeLast
	 * throws NoSuchElementException.
	 */
	public void popPrefix() {
		prefix = (String)prefixList.removeLast();
	}
	
	@Override
	public void startDocument() throws SAXException {
		// Must run before any element, since addPrefix and setPrefix push onto this list; each
		// document starts with an empty prefix.
		prefixList = new LinkedList();
		prefix = "";
	}
	
	@Override
	public void endDocument() throws SAXException {
		// The list and prefix become null, so the handler needs a new startDocument before it can
		// take more elements.
		prefixList = null;
		prefix = null;
		attName = null;
		attValue = null;
	}
	
	@Override
	public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Checked before the inData test, so the opening chart-data element is itself passed to
		// the new data handler.
		if (qName.equals("chart-data") || qName.equals("JCChartData")) {
			if (baseDS == null) {
				baseDS = new BaseDataSource();
			}
			// A new data handler per chart-data element, sharing the locale handler so data text
			// is localized the same way.
			dataHandler = new XMLDataHandler(baseDS, localeHandler);
			inData = true;
		}
		
		// While inside chart-data, all elements, known or not, go only to the data handler.
		if (inData) {
			dataHandler.handleStartElement(uri, localName, qName, attributes);
			return;
		}
		
		// all components
		if (qName.equals("component")) {
			// component adds no prefix, so these land under whatever element encloses it and no
			// pop is needed at its end.
			handleAttribute(attributes, "background");
			handleAttribute(attributes, "foreground");
			handleAttribute(attributes, "opaque");
			handleAttribute(attributes, "font");
			handleAttribute(attributes, "visible");

		}
		// locale
		else if (qName.equals("locale")) {
			// Popped again at the locale end tag through the shared list in endElement.
			addPrefix("locale.");
			handleAttribute(attributes, "language");
			handleAttribute(attributes, "country");
			handleAttribute(attributes, "variant");
		}
		else if (qName.equals("insets")) {
			// Stored at once, or kept for the enclosing border when inBorder is set.
			handleInsets(attributes);
		}
		else if (qName.equals("event-trigger")) {
			handleTrigger(attributes);
		}
		else if (qName.equals("key")) {
			handleKey(attributes);
		}
		else if (qName.equals("layout-hints")) {
			handleAttribute(attributes, "x");
			handleAttribute(attributes, "y");
			handleAttribute(attributes, "width");
			handleAttribute(attributes, "height");
		}
		else if (qName.equals("value-label")) {
			// A missing or unparsable value attribute leaves 0.0; the label's text arrives later
			// through characters().
			curValue = 0.0;
			int valueIndex = attributes.getIndex("value");
			if (valueIndex > -1) {
				curValue = JCTypeConverter.toDouble(attributes.getValue(valueIndex), curValue);
			}
		}
		else if (qName.equals("line-style")) {
			// Chosen in priority order. Inside the second grid of an axis, curGrid is 1, so
			// "xaxis." plus "grid1." gives "xaxis.grid1.color". Inside an axis but outside any
			// grid it is "grid.".
			if (inGrid) {
				addPrefix("grid" + curGrid + ".");
			}
			else if (inAxis) {
				addPrefix("grid.");
			}
			else if (inStartLineStyle) {
				addPrefix("startLine.");
			}
			else if (inEndLineStyle) {
				addPrefix("endLine.");
			}
			else if (inHoleStyle) {
				addPrefix("hole.line.");
			}
			else {
				addPrefix("line.");
			}
			handleAttribute(attributes, "pattern");
			handleAttribute(attributes, "color");
			handleAttribute(attributes, "width");
			handleAttribute(attributes, "join");
			handleAttribute(attributes, "cap");
		}
		else if (qName.equals("fill-style")) {
			// Inside pie-format the prefix becomes "Pie.other.fill.", the fill of the combined
			// slice.
			if (inPie) {
				addPrefix("other.fill.");
			}
			else if (inHoleStyle) {
				addPrefix("hole.fill.");
			}
			else {
				addPrefix("fill.");
			}
			handleAttribute(attributes, "pattern");
			handleAttribute(attributes, "color");
			handleAttribute(attributes, "image");
			handleAttribute(attributes, "background");
		}
		else if (qName.equals("symbol-style")) {
			if (inHoleStyle) {
				addPrefix("hole.symbol.");
			}
			else {
				addPrefix("symbol.");
			}
			handleAttribute(attributes, "shape");
			handleAttribute(attributes, "color");
			handleAttribute(attributes, "size");
		}
		else if (qName.equals("chart-data-view")) {
			// The first view is "data", then "data1", "data2"; only later views register a name,
			// so the second view writes dataName1=data1.
			String num = dataViewCount == 0 ? "" : ("" + dataViewCount);
			String idString = "data" + num;
			// add dataName#
			if (dataViewCount > 0) {
				attName = "dataName" + num;
				pam.setProperty(attName, idString);
			}
			addPrefix(idString + ".");
			handleAttribute(attributes, "chartType");
			handleAttribute(attributes, "inverted");
			handleAttribute(attributes, "visible");
			handleAttribute(attributes, "visibleInLegend");
			handleAttribute(attributes, "autoLabel");
			handleAttribute(attributes, "bufferPlotData");
			handleAttribute(attributes, "fastUpdate");
			handleAttribute(attributes, "drawFrontPlane");
			handleAttribute(attributes, "holeValue");
			handleAttribute(attributes, "name");
			handleAttribute(attributes, "xaxis");
			handleAttribute(attributes, "yaxis");
			// Counters advance only after the view's own attributes are written under its prefix.
			dataViewCount++;
			// Each view starts its series at 1 again.
			dataViewSeriesCount = 1;
			thresholdCount = 0; // these need to be reset for each new dataView
			markerCount = 0;
		}
		else if (qName.equals("chart-data-view-series")) {
			// The first series of the first view has keys such as "data.series1.name".
			addPrefix("series" + dataViewSeriesCount + ".");
			handleAttribute(attributes, "name");
			handleAttribute(attributes, "visible");
			handleAttribute(attributes, "visibleInLegend");
			handleAttribute(attributes, "included");
			handleAttribute(attributes, "firstPoint");
			handleAttribute(attributes, "lastPoint");
			handleAttribute(attributes, "label");
			dataViewSeriesCount++;
		}
		else if (qName.equals("chart-label")) {
			String id;
			// A marker's label is written under the marker's prefix with a fixed id and does not
			// use a label number.
			if (inMarker) {
				// label in <marker> has no name
				attName = prefix + "hasChartLabel";
				pam.setProperty(attName, "true");
				id = "chartLabel"; // internal name for marker's chart label
			}
			else {
				// add labelName#
				id = "label" + chartLabelCount;
				attName = "labelName" + chartLabelCount;
				pam.setProperty(attName, id);
			}
			addPrefix(id + ".");
			if (! inMarker) {
				// chart-label in marker can't have dataView
				handleDataViewName(attributes, false);
			}
			handleAttribute(attributes, "anchor");
			handleAttribute(attributes, "attachMethod");
			handleAttribute(attributes, "connected");
			handleAttribute(attributes, "dwellLabel");
		}
		else if (qName.equals("threshold")) {
			// Thresholds are numbered from 0 inside the current data view, as in
			// "data.threshold0.label".
			addPrefix("threshold" + thresholdCount + ".");
			handleAttribute(attributes, "label");
			handleAttribute(attributes, "startValue");
			handleAttribute(attributes, "endValue");
			handleAttribute(attributes, "associatedWithYAxis");
			handleAttribute(attributes, "includedInDataBounds");
			handleAttribute(attributes, "visibleInLegend");
			thresholdCount++;
		}
		else if (qName.equals("start-line-style")) {
			// Only a flag and a marker property are set; no prefix is pushed, so a nested
			// line-style chooses "startLine." and the end tag pops nothing.
			inStartLineStyle = true;
			attName = prefix + "hasStartLineStyle";
			pam.setProperty(attName, "true");
		}
		else if (qName.equals("end-line-style")) {
			inEndLineStyle = true;
			attName = prefix + "hasEndLineStyle";
			pam.setProperty(attName, "true");
		}
		else if (qName.equals("hole-style")) {
			inHoleStyle = true;
			attName = prefix + "hasHoleStyle";
			pam.setProperty(attName, "true");
		}
		else if (qName.equals("marker")) {
			inMarker = true;
			// Marker numbering restarts at 0 in each data view.
			addPrefix("marker" + markerCount + ".");
			handleAttribute(attributes, "label");
			handleAttribute(attributes, "value");
			handleAttribute(attributes, "startPoint");
			handleAttribute(attributes, "endPoint");
			handleAttribute(attributes, "associatedWithYAxis");
			handleAttribute(attributes, "includedInDataBounds");
			handleAttribute(attributes, "drawnBeforeData");
			handleAttribute(attributes, "visibleInLegend");
			markerCount++;
		}
		else if (qName.equals("label")) {
			// label attributes go under the current prefix
			handleAttribute(attributes, "text");
			handleAttribute(attributes, "horizontalAlignment");
			handleAttribute(attributes, "verticalAlignment");
		}
		else if (qName.equals("coord")) {
			// coord and offset become "x,y" integer strings; data-coord becomes two double
			// properties.
			handleAttributesPoint(attributes, qName);
		}
		else if (qName.equals("offset")) {
			handleAttributesPoint(attributes, qName);
		}
		else if (qName.equals("data-coord")) {
			handleAttributesPoint(attributes, qName);
		}
		else if (qName.equals("data-index")) {
			// The parent prefix gets a dataIndex pointing to a new top-level group, for example
			// "label1.dataIndex=attachIndex1", and indexName1 registers that group.
			String name = "attachIndex" + dataIndexCount;
			attName = prefix + "dataIndex";
			pam.setProperty(attName, name);
			// add indexName#
			attName = "indexName" + dataIndexCount;
			pam.setProperty(attName, name);
			// add the prefix
			setPrefix(name + ".");
			// Unlike chart labels, a data index always gets a dataView, falling back to "data"
			// when the name matches no view.
			handleDataViewName(attributes, true);
			handleAttribute(attributes, "point");
			// The series attribute is stored under the key seriesIndex.
			handleAttribute(attributes, "series", "seriesIndex");
			dataIndexCount++;
		}
		else if (qName.equals("chart-data-file")) {
			// The file properties are named after the enclosing prefix without its trailing dot.
			handleDataFile(attributes);
		}
		else if (qName.equals("image-file")) {
			addPrefix("image.");
			handleAttribute(attributes, "fileName");
			handleAttribute(attributes, "fileAccess");
		}
		// chart
		else if (qName.equals("chart")) {
			// chart adds no prefix, so its attributes are top-level keys.
			handleAttribute(attributes, "allowUserChanges");
			handleAttribute(attributes, "name");
			handleAttribute(attributes, "width");
			handleAttribute(attributes, "height");
			handleAttribute(attributes, "antiAliasing");
		}
		// header
		else if (qName.equals("header")) {
			addPrefix("header.");
			handleAttribute(attributes, "text");
			handleAttribute(attributes, "horizontalAlignment");
			handleAttribute(attributes, "verticalAlignment");
		}
		// footer
		else if (qName.equals("footer")) {
			addPrefix("footer.");
			handleAttribute(attributes, "text");
			handleAttribute(attributes, "horizontalAlignment");
			handleAttribute(attributes, "verticalAlignment");
		}
		// legend
		else if (qName.equals("legend")) {
			addPrefix("legend.");
			handleAttribute(attributes, "type");
			handleAttribute(attributes, "anchor");
			handleAttribute(attributes, "orientation");
			handleAttribute(attributes, "itemTextToolTipEnabled");
			handleAttribute(attributes, "useEllipsisWhenTruncating");
			handleAttribute(attributes, "symbolRenderMode");
		}
		else if (qName.equals("multi-col")) {
			// No prefix is added, so these go under the enclosing prefix, such as "legend." inside
			// a legend.
			handleAttribute(attributes, "numRows");
			handleAttribute(attributes, "numColumns");
		}
		else if (qName.equals("legend-column")) {
			addPrefix("legendColumn" + legendColumnCount + ".");
			handleAttribute(attributes, "column");
			handleAttribute(attributes, "maxItemTextWidth");
			handleAttribute(attributes, "itemTextAlignment");
			handleAttribute(attributes, "truncateMode");
			legendColumnCount++;
		}
		// chart area
		else if (qName.equals("chart-area")) {
			addPrefix("chartArea.");
			handleAttribute(attributes, "axisBoundingBox");
			handleAttribute(attributes, "depth");
			handleAttribute(attributes, "elevation");
			handleAttribute(attributes, "rotation");
			handleAttribute(attributes, "angleUnit");
			handleAttribute(attributes, "fastAction");
			handleAttribute(attributes, "horizActionAxis");
			handleAttribute(attributes, "vertActionAxis");
		}
		// plot area
		else if (qName.equals("plot-area")) {
			addPrefix("plotArea.");
			handleAttribute(attributes, "background");
			handleAttribute(attributes, "foreground");
			handleAttribute(attributes, "left");
			handleAttribute(attributes, "right");
			handleAttribute(attributes, "top");
			handleAttribute(attributes, "bottom");
		}
		// chart interior region
		else if (qName.equals("chart-interior-region")) {
			// No prefix of its own; the attributes go to whatever region prefix encloses it.
			handleAttribute(attributes, "background");
			handleAttribute(attributes, "foreground");
			handleAttribute(attributes, "font");
			handleAttribute(attributes, "groupingUsed");
			handleAttribute(attributes, "numberLocalization");
			handleAttribute(attributes, "visible");
			handleAttribute(attributes, "left");
			handleAttribute(attributes, "width");
			handleAttribute(attributes, "top");
			handleAttribute(attributes, "height");
		}
		// axis formula
		else if (qName.equals("axis-formula")) {
			addPrefix("formula.");
			handleAttribute(attributes, "multiplier");
			handleAttribute(attributes, "constant");
			handleAttribute(attributes, "originator");
		}
		// axis title
		else if (qName.equals("axis-title")) {
			addPrefix("title.");
			handleAttribute(attributes, "placement");
			handleAttribute(attributes, "text");
			handleAttribute(attributes, "rotation");
			handleAttribute(attributes, "adjust");
		}
		// axis
		else if (qName.equals("axis")) {
			inAxis = true;
			// Grid numbering restarts for every axis.
			curGrid = -1;
			
			int index = attributes.getIndex("type");
			String axisType = null;
			if (index > -1) {
				axisType = attributes.getValue(index);
			}
			// axis count
			int count;
			// Only the exact value "XAxis" counts as an X axis; any other value advances the Y
			// count.
			if (axisType.equals("XAxis")) {
				count = xAxisCount++;
			}
			else {
				count = yAxisCount++;
			}
			String num = count == 0 ? "" : ("" + count);
			// The id is the lowercased type, so "XAxis" gives "xaxis", and a later axis of that
			// kind appends its count.
			String idString = axisType.toLowerCase();
			// add the property "xaxisName#" or "yaxisName#"
			if (count > 0) {
				// For the second X axis, count is 1, so the parent gets "xaxisName1=xaxis1" and
				// the new prefix is "xaxis1.".
				attName = prefix + idString + "Name" + num; // add to parent
				attValue = idString + num;
				pam.setPropertyObject(attName, attValue);
			}
			// add prefix and name
			setPrefix(idString + num + ".");
			
			handleAttribute(attributes, "name");
			handleAttribute(attributes, "vertical");
			handleAttribute(attributes, "logarithmic");
			handleAttribute(attributes, "reversed");
			handleAttribute(attributes, "editable");
			handleAttribute(attributes, "dropOverlappingLabels");
			handleAttribute(attributes, "annotationRotation");
			handleAttribute(attributes, "annotationRotationAngle");
			handleAttribute(attributes, "annotationMethod");
			handleAttribute(attributes, "annotationVisible");
			handleAttribute(attributes, "placement");
			handleAttribute(attributes, "placementAxis");
			handleAttribute(attributes, "placementLocation");
			handleAttribute(attributes, "gap");
			handleAttribute(attributes, "timeBase");
			handleAttribute(attributes, "timeUnit");
			handleAttribute(attributes, "timeFormat");
			handleAttribute(attributes, "timeZone");
			handleAttribute(attributes, "min");
			handleAttribute(attributes, "max");
			handleAttribute(attributes, "precision");
			handleAttribute(attributes, "tickSpacing");
			handleAttribute(attributes, "numSpacing");
			handleAttribute(attributes, "origin");
			handleAttribute(attributes, "originPlacement");
			// These grid attributes map onto keys under "grid.", such as "xaxis.grid.Visible".
			handleAttribute(attributes, "gridVisible", "grid.Visible");
			handleAttribute(attributes, "gridDefault", "grid.Default");
			handleAttribute(attributes, "gridSpacing", "grid.Spacing");
			handleAttribute(attributes, "useDefaultLabels");
			handleAttribute(attributes, "useDefaultTicks");
			handleAttribute(attributes, "useAnnoTicks");
			handleAttribute(attributes, "useDefaultGrid");
		}
		else if (qName.equals("anno")) {
			if (annoList == null) {
				// Created lazily and flushed as one list when the axis ends.
				annoList = new ArrayList();
			}
			handleAnnotation(attributes);
		}
		else if (qName.equals("grid")) {
			// Advanced before the grid is read, so the first grid is 0, matching the "grid0."
			// prefix used by its line-style.
			curGrid++;
			inGrid = true;
			if (gridList == null) {
				gridList = new ArrayList();
			}
			handleGrid(attributes);
		}
		else if (qName.equals("area-format")) {
			addPrefix("Area.");
			// The attribute percent100 is stored under the key "100percent".
			handleAttribute(attributes, "percent100", "100percent");
		}
		else if (qName.equals("bar-format")) {
			addPrefix("Bar.");
			handleAttribute(attributes, "percent100", "100percent");
			handleAttribute(attributes, "clusterWidth");
			handleAttribute(attributes, "clusterOverlap");
		}
		else if (qName.equals("candle-format")) {
			addPrefix("Candle.");
			handleAttribute(attributes, "complex");
		}
		else if (qName.equals("hi-lo-open-close-format")) {
			addPrefix("HLOC.");
			handleAttribute(attributes, "showingOpen");
			// Both spellings write showingClose; if both are present, the later call wins because
			// it runs second.
			handleAttribute(attributes, "showingClosed", "showingClose");
			handleAttribute(attributes, "showingClose");
			handleAttribute(attributes, "openCloseFullWidth");
		}
		else if (qName.equals("pie-format")) {
			// While set, fill-style and image-map-info inside the pie format switch to the
			// other-slice variants.
			inPie = true;
			addPrefix("Pie.");
			handleAttribute(attributes, "minSlices");
			handleAttribute(attributes, "explodeOffset");
			handleAttribute(attributes, "thresholdMethod");
			handleAttribute(attributes, "thresholdValue");
			handleAttribute(attributes, "sortOrder");
			handleAttribute(attributes, "startAngle");
			handleAttribute(attributes, "otherLabel", "other.label");
		}
		else if (qName.equals("series-point")) {
			if (seriesPoints == null) {
				// Filled by each series-point and consumed by the next explode-list,
				// data-image-map or legend-image-map end.
				seriesPoints = new ArrayList();
			}
			handleSeriesPoint(attributes);
		}
		else if (qName.equals("polar-radar-format")) {
			addPrefix("PolarRadar.");
			handleAttribute(attributes, "yAxisAngle");
			handleAttribute(attributes, "originBase");
			handleAttribute(attributes, "radarCircularGrid");
			handleAttribute(attributes, "halfRange");
		}
		else if (qName.equals("empty-border") || qName.equals("bevel-border") ||
				qName.equals("etched-border") || qName.equals("line-border") ||
				qName.equals("matte-border") || qName.equals("titled-border")) {
			// Bevel, etched, line and titled borders are built now; matte and empty borders wait
			// for their end tag.
			handleBorder(qName, attributes, true);
		}
		else if (qName.equals("compound-border")) {
			handleCompoundBorder(true);
		}
		else if (qName.equals("image-map-info")) {
			String infoName = "imageMapInfo";
			// In a pie outside a list the name is "otherSliceImageMapInfoLegend"; inside the list,
			// "otherSliceImageMapInfo", then "otherSliceImageMapInfo1", and so on.
			if (inPie) {
				infoName = "otherSliceImageMapInfo";
				String num = "Legend";
				if (otherSliceInfoCount >= 0) {
					num = otherSliceInfoCount == 0 ? "" : ("" + otherSliceInfoCount);
					otherSliceInfoCount++;
				}
				infoName += num;
			}
			addPrefix(infoName + ".");
			handleAttribute(attributes, "url");
			handleAttribute(attributes, "extra");
		}
		else if (qName.equals("legend-image-map-info")) {
			addPrefix("legendImageMapInfo.");
			handleAttribute(attributes, "url");
			handleAttribute(attributes, "extra");
		}
		else if (qName.equals("other-slice-image-map-info-list")) {
			// this is for pie chart
			otherSliceInfoCount = 0;
		}
		else if (qName.equals("data-image-map")) {
			// Inside the list, the first map is "dataImageMap", the second "dataImageMap1"; the
			// counter advances at each end tag.
			String num = dataImageMapCount == 0 ? "" : ("" + dataImageMapCount);
			String name = "dataImageMap" + num;
			// set the name
			attName = "dataImageMapName" + num;
			attValue = name;
			pam.setProperty(attName, attValue);
			// set the prefix
			addPrefix(name + ".");
			// handle image map attributes
			handleAttribute(attributes, "mapType");
			handleAttribute(attributes, "mapMethod");
			handleAttribute(attributes, "plotRadius");
			handleDataViewName(attributes, false);
		}
		else if (qName.equals("data-image-map-list")) {
			dataImageMapCount = 0;
		}
		else if (qName.equals("legend-image-map")) {
			// There is only one legend image map, under a fixed name.
			attName = "legendImageMapName";
			attValue = "legendImageMap";
			pam.setProperty(attName, attValue);
			// set the prefix
			addPrefix("legendImageMap.");
			// handle image map attributes
			handleDataViewName(attributes, false);
			handleAttribute(attributes, "none");
		}
		else if (qName.equals("external-java-code")) {
			// user-specified code
			addPrefix("externalJavaCode" + externalCodeCount + ".");
			// The element's text body is saved as userData when it closes.
			handleAttribute(attributes, "class");
			inExternalCode = true;
			externalCodeCount++;
		}
	}
	
	@Override
	public void endElement (String uri, String localName, String qName) throws SAXException {
		if (inData) {
			// Forwarded first, so the data handler sees the closing chart-data tag itself.
			dataHandler.handleEndElement(uri, localName, qName);
			if (qName.equals("chart-data") || qName.equals("JCChartData")) {
				// The data source is stored under the prefix without its trailing dot, so "data1."
				// gives "data1"; this relies on the prefix containing a dot.
				String property = prefix.substring(0, prefix.lastIndexOf("."));
				pam.setPropertyObject(property, baseDS);
				baseDS = null;
				dataHandler = null;
				inData = false; // at end of </chart-data>, reset inData
			}
			// Returning here skips the sb reset, as text inside data goes to the data handler
			// instead.
			return;
		}
		
		if (qName.equals("point-label")) {
			if (pointLabels == null) {
				pointLabels = new ArrayList();
			}
			// An element with no text adds an empty string, which keeps label positions in order.
			pointLabels.add(sb == null ? "" : sb.toString());
		}
		else if (qName.equals("value-label")) {
			if (valueLabels == null) {
				valueLabels = new ArrayList();
			}
			String value = sb == null ? "" : sb.toString();
			// The number read at the start tag is paired with the collected text.
			valueLabels.add(new JCValueLabel(curValue, value));
		}
		else if (qName.equals("axis")) {
			// Flushed before popPrefix, so keys read "xaxis1.valueLabels" and the like; the grid
			// and annotation lists are stored as they stand, null when the axis had none.
			handleValueLabels();
			handleGrids();
			handleAnnotations();
			popPrefix();
			inAxis = false;
			curGrid = -1;
		}
		else if (qName.equals("grid")) {
			inGrid = false;
		}
		else if (qName.equals("chart-data-view")) {
			// lastSeriesIndex after last series processed
			attName = prefix + "lastSeriesIndex";
			// With two series the count has reached 3, so "2" is written; a view without series
			// writes "0".
			attValue = "" + (dataViewSeriesCount-1);
			pam.setProperty(attName, attValue);
			// numThresholds
			if (thresholdCount > 0) {
				attName = prefix + "numThresholds";
				attValue = "" + thresholdCount;
				pam.setProperty(attName, attValue);
			}
			// numMarkers
			if (markerCount > 0) {
				attName = prefix + "numMarkers";
				attValue = "" + markerCount;
				pam.setProperty(attName, attValue);
			}
			// pointLabels
			handlePointLabels();
			popPrefix();
		}
		else if (qName.equals("pie-format")) {
			// This branch comes before the general list below, so the pie prefix is popped only
			// once.
			popPrefix();
			inPie = false;
		}
		else if (qName.equals("explode-list")) {
			// No prefix is involved; the collected series points go under the current prefix.
			handleExplodeList();
		}
		else if (qName.equals("chart-label")) {
			// Marker labels do not consume a number.
			popPrefix();
			if (!inMarker)
				chartLabelCount++;
		}
		else if (qName.equals("chart")) {
			// Three labels leave the count at 4, so "3" is written; with no external code, "-1" is
			// written.
			attValue = "" + (chartLabelCount-1);
			pam.setProperty("lastLabelIndex", attValue);
			attValue = "" + (externalCodeCount-1);
			pam.setProperty("lastExternalJavaCodeIndex", attValue);
			// Runs last, after every axis and data view inside chart has stored its name.
			resolveAxisNames();
		}
		else if (qName.equals("external-java-code")) {
			// userData
			pam.setProperty(prefix + "userData", sb == null ? "" : sb.toString().trim());
			inExternalCode = false;
			popPrefix();
		}
		else if (qName.equals("empty-border") || qName.equals("bevel-border") ||
				qName.equals("etched-border") || qName.equals("line-border") ||
				qName.equals("matte-border") || qName.equals("titled-border")) {
			// No attributes at the end; handleBorder accepts null when start is false.
			handleBorder(qName, null, false);
		}
		else if (qName.equals("compound-border")) {
			handleCompoundBorder(false);
		}
		else if (qName.equals("data-image-map") || qName.equals("legend-image-map")) {
			// Series points are stored under the map's own prefix, then cleared for the next map.
			if (seriesPoints != null) {
				attName = prefix + "seriesPoint"; // write to main part of dataImageMap
				pam.setPropertyObject(attName, seriesPoints);
				seriesPoints = null;
			}
			if (qName.equals("data-image-map")) {
				dataImageMapCount++;
			}
			popPrefix();
		}
		else if (qName.equals("data-image-map-list")) {
			attName = prefix + "dataImageMapCount";
			// After the list, the count equals the number of data-image-map elements in it.
			pam.setProperty(attName, "" + dataImageMapCount);
			dataImageMapCount = -1;
		}
		else if (qName.equals("other-slice-image-map-info-list")) {
			attName = prefix + "otherSliceImageMapInfoCount"; // for pie chart
			pam.setProperty(attName, "" + otherSliceInfoCount);
			otherSliceInfoCount = -1;
		}
		else if (qName.equals("start-line-style") || qName.equals("end-line-style")) {
			// Either end tag clears both flags.
			inEndLineStyle = false;
			inStartLineStyle = false;
		}
		else if (qName.equals("hole-style")) {
			inHoleStyle = false;
		}
		else if (qName.equals("marker")) {
			inMarker = false;
			popPrefix();
		}
		else if (qName.equals("legend")) {
			// Written before popPrefix, so the key is "legend.numLegendColumns".
			if (legendColumnCount > 0) {
				attName = prefix + "numLegendColumns";
				attValue = "" + legendColumnCount;
				pam.setProperty(attName, attValue);
			}
			popPrefix();
		}
		else if (qName.equals("line-style") || qName.equals("fill-style") ||
			qName.equals("symbol-style") || qName.equals("image-file") ||
			qName.equals("chart-data-view-series") || qName.equals("data-index") ||
			qName.equals("header") || qName.equals("footer") ||
			qName.equals("chart-area") || qName.equals("axis-title") ||
			qName.equals("axis-formula") || qName.equals("area-format") ||
			qName.equals("bar-format") || qName.equals("candle-format") ||
			qName.equals("hi-lo-open-close-format") || qName.equals("pie-format") ||
			qName.equals("polar-radar-format") || qName.equals("plot-area") ||
			qName.equals("image-map-info") || qName.equals("legend-image-map-info") ||
			qName.equals("threshold") || qName.equals("legend-column") ||
			qName.equals("locale")) {
			// Elements that pushed a prefix in startElement and need nothing else at their end.
			popPrefix();
		}
		// Cleared after every chart element, so one element's text does not leak into the next
		// element's body.
		sb = null;
	}
	
	@Override
	public void characters (char[] ch, int start, int length) throws SAXException {
		if (inData) {
			// Raw text goes to the data handler without localization.
			dataHandler.handleCharacters(ch, start, length);
		}
		else {
			// SAX may split one text node over several calls, so the chunks are appended; each
			// chunk is localized on its own.
			String s = localizeString(new String(ch, start, length));
			if (sb == null) {
				sb = new StringBuffer(s);
			}
			else {
				sb.append(s);
			}
		}
	}
	
	protected void handleAttribute(Attributes attributes, String aName) {
		// Uses the attribute name as the property name.
		handleAttribute(attributes, aName, aName);
	}
	
	protected void handleAttribute(Attributes attributes, String aName, String pName) {
		if ((attributes == null) || (pam == null)) {
			return;
		}
		// A missing attribute writes nothing and leaves any earlier value; a value present is
		// localized before storage, so prefix "legend." with anchor gives "legend.anchor".
		int index = attributes.getIndex(aName);
		if (index > -1) {
			attName = prefix + pName;
			attValue = localizeString(attributes.getValue(index));
			pam.setProperty(attName, attValue);
		}
	}
	
	protected void handleTrigger(Attributes attributes) {
		if ((attributes == null) || (pam == null))
			return;
		String trigger = null;
		int index = attributes.getIndex("trigger");
		if (index > -1) {
			// The key is built from the trigger value, so trigger="rotate" gives prefix +
			// "rotateTrigger", with the modifier as its value.
			trigger = prefix + attributes.getValue(index) + "Trigger";
		}
		else {
			// Nothing is written without trigger; with trigger but no modifier, nothing is written
			// either.
			return;
		}

		index = attributes.getIndex("modifier");
		if (index > -1) {
			attValue = attributes.getValue(index);
			pam.setProperty(trigger, attValue);
		}
	}
	
	protected void handleKey(Attributes attributes) {
		if ((attributes == null) || (pam == null))
			return;
		// the "type" attribute is the property name itself
		String key = null;
		int index = attributes.getIndex("type");
		if (index > -1) {
			// The key is used as given, without the prefix, and the value is not localized.
			key = attributes.getValue(index);
		}
		else {
			return;
		}

		index = attributes.getIndex("keyValue");
		if (index > -1) {
			attValue = attributes.getValue(index);
			pam.setProperty(key, attValue);
		}
	}

	protected void handleDataFile(Attributes attributes) {
		if ((attributes == null) || (pam == null)) {
			return;
		}
		String val = null;
		int index = attributes.getIndex("fileName");
		if (index > -1) {
			val = attributes.getValue(index);
		}
		else {
			// Without fileName, fileType, fileAccess and fileCharset are ignored too.
			return;
		}
		// fileName
		attValue = val;
		
		// With prefix "data." the properties are "dataFile", "dataFileType", "dataFileAccess" and
		// "dataFileCharset".
		String property = prefix.substring(0, prefix.lastIndexOf("."));
		attName = property + "File";
		pam.setProperty(attName, attValue);
		// fileType
		index = attributes.getIndex("fileType");
		if (index > -1) {
			attValue = attributes.getValue(index);
			attName = property + "FileType";
			pam.setProperty(attName, attValue);
		}
		// fileAccess
		index = attributes.getIndex("fileAccess");
		if (index > -1) {
			attValue = attributes.getValue(index);
			attName = property + "FileAccess";
			pam.setProperty(attName, attValue);
		}
		// fileCharset
		index = attributes.getIndex("fileCharset");
		if (index > -1) {
			attValue = attributes.getValue(index);
			attName = property + "FileCharset";
			pam.setProperty(attName, attValue);
		}
	}
	
	protected void handlePointLabels() {
		// A null or empty list writes nothing, and the list is always cleared so the next view
		// starts fresh.
		if ((pointLabels != null) && (pointLabels.size() > 0) && (pam != null)) {
			// set ArrayList
			pam.setPropertyObject(prefix + "pointLabels", pointLabels);
		}
		pointLabels = null;
	}
	
	public void handleValueLabels() {
		if ((valueLabels != null) && (valueLabels.size() > 0) && (pam != null)) {
			// Copied into an array in document order, as value-label end tags added them.
			JCValueLabel[] valueLabelList = new JCValueLabel[valueLabels.size()];
			for (int i=0; i<valueLabels.size(); i++) {
				valueLabelList[i] = (JCValueLabel)valueLabels.get(i);
			}
			// set array
			pam.setPropertyObject(prefix + "valueLabels", valueLabelList);
		}
		valueLabels = null;
	}
	
	protected void handleBorder(String qName, Attributes attributes, boolean start) {
		// A start call needs attributes; an end call passes null.
		if ((qName == null) || (start && (attributes == null)) || (pam == null))
			return;
		
		boolean matteBorder = false;
		boolean emptyBorder = false;
		boolean bevelBorder = false;
		boolean etchedBorder = false;
		boolean lineBorder = false;
		boolean titledBorder = false;
		if (qName.equals("titled-border")) {
			titledBorder = true;
		}
		else if (qName.equals("bevel-border")) {
			bevelBorder = true;
		}
		else if (qName.equals("etched-border")) {
			etchedBorder = true;
		}
		else if (qName.equals("line-border")) {
			lineBorder = true;
		}
		else if (qName.equals("matte-border")) {
			matteBorder = true;
		}
		else if (qName.equals("empty-border")) {
			emptyBorder = true;
		}
		
		int index = -1;
		Border newBorder = null;
		
		// start border
		if (start) {
			// keep track of whether we are in border
			if (titledBorder)
				inTitledBorder = true;
			else
				inBorder = true;
			// at start of border we are setting up border object
			if (bevelBorder || etchedBorder) {
				// bevel border handling
				int val = bevelBorder ? BevelBorder.LOWERED : EtchedBorder.LOWERED;
				// Defaults to lowered; only "raised", in any case, changes it, and any other value
				// gives lowered.
				index = attributes.getIndex("type");
				if (index > -1) {
					if (attributes.getValue(index).equalsIgnoreCase("raised"))
						val = bevelBorder ? BevelBorder.RAISED : EtchedBorder.RAISED;
					else
						val = bevelBorder ? BevelBorder.LOWERED : EtchedBorder.LOWERED;
				}
				// highlight
				Color highlight = null;
				index = attributes.getIndex("highlightColor");
				if (index > -1) {
					highlight = JCSwingTypeConverter.toColor(attributes.getValue(index));
				}
				// shadow
				Color shadow = null;
				index = attributes.getIndex("shadowColor");
				if (index > -1) {
					shadow = JCSwingTypeConverter.toColor(attributes.getValue(index));
				}
				if (bevelBorder) {
					// soft
					boolean softVal = false;
					index = attributes.getIndex("soft");
					if (index > -1) {
						softVal = JCTypeConverter.toBoolean(attributes.getValue(index), softVal);
					}
					// create the bevel border
					if ((highlight != null) && (shadow != null)) {
						if (softVal)
							newBorder = new SoftBevelBorder(val, highlight, shadow);
						else
							newBorder = new BevelBorder(val, highlight, shadow);
					}
					else {
						// default
						if (softVal)
							newBorder = new SoftBevelBorder(val);
						else
							newBorder = new BevelBorder(val);
					}
				}
				else {
					// just set the etched border
					newBorder = new EtchedBorder(val, highlight, shadow);
				}
			}
			else if (lineBorder) {
				// store color
				index = attributes.getIndex("color");
				if (index > -1) {
					// Without a color attribute, the field keeps its current value, null unless
					// something set it.
					color = JCSwingTypeConverter.toColor(attributes.getValue(index), Color.black);
				}
				// handle thickness attribute
				int thickness = 1;
				// Thickness defaults to 1 when missing or unparsable.
				index = attributes.getIndex("thickness");
				if (index > -1) {
					thickness = JCTypeConverter.toInt(attributes.getValue(index), thickness);
				}
				// handle roundedCorners attribute
				boolean roundedCorners = false;
				index = attributes.getIndex("roundedCorners");
				if (index > -1) {
					roundedCorners = JCTypeConverter.toBoolean(attributes.getValue(index), roundedCorners);
				}
				// now set the line border
				newBorder = new LineBorder(color, thickness, roundedCorners);
			}
			else if (titledBorder) {
				// handle title
				String title = null;
				index = attributes.getIndex("title");
				if (index > -1) {
					title = localizeString(attributes.getValue(index));
				}
				// handle titlePosition
				int titlePos = TitledBorder.DEFAULT_POSITION;
				index = attributes.getIndex("titlePosition");
				if (index > -1) {
					// A position string with no mapping keeps the default.
					titlePos = JCTypeConverter.toEnum(
						attributes.getValue(index), JCSwingTypeConverter.positionStrings,
						JCSwingTypeConverter.positionValues, titlePos);
				}
				// handle titleJustification
				int titleJust = TitledBorder.DEFAULT_JUSTIFICATION;
				index = attributes.getIndex("titleJustification");
				if (index > -1) {
					titleJust = JCTypeConverter.toEnum(
						attributes.getValue(index), JCSwingTypeConverter.justificationStrings,
						JCSwingTypeConverter.justificationValues, titleJust);
				}
				// handle color
				color = null;
				index = attributes.getIndex("color");
				if (index > -1) {
					color = JCSwingTypeConverter.toColor(attributes.getValue(index));
				}
				// handle font
				Font font = null;
				index = attributes.getIndex("font");
				if (index > -1) {
					font = JCSwingTypeConverter.toFont(attributes.getValue(index));
				}
				// create a titledBorder with null border; the nested border
				// is set on it later through setBorder()
				savedBorder = new TitledBorder(null, title, titleJust, titlePos, font, color);
			}
			else if (matteBorder) {
				// color
				color = Color.black;
				index = attributes.getIndex("color");
				if (index > -1) {
					color = JCSwingTypeConverter.toColor(attributes.getValue(index), Color.black);
				}
			}
		}
		// end border
		else {
			// Matte and empty borders are built at their end, after any nested insets element was
			// kept in the insets field.
			if (matteBorder) {
				// handle insets
				if (insets == null) {
					// use 0 for both left/right and top/bottom
					insets = new Insets(0, 0, 0, 0);
				}
				// create border
				newBorder = BorderFactory.createMatteBorder(insets.top, insets.left, insets.bottom, insets.right, color);
			}
			else if (emptyBorder) {
				// handle insets
				if (insets == null) {
					// use 0 for both left/right and top/bottom
					insets = new Insets(0, 0, 0, 0);
				}
				// create border
				newBorder = new EmptyBorder(insets);
			}
			else if (titledBorder) {
				// the saved titled border is complete now
				newBorder = savedBorder;
				savedBorder = null;
				// Cleared before placement below, so the finished titled border is not set into
				// itself but goes to a compound border or the model.
				inTitledBorder = false;
			}
			// reset values
			if (! titledBorder) {
				// Titled borders leave these alone.
				inBorder = false;
				insets = null;
				color = null;
			}
		}
		// set the border
		if (newBorder != null) {
			// A titled border is checked before a compound one, so inside a titled border, itself
			// inside a compound one, the inner border goes to the titled border, which reaches the
			// compound border at its own end.
			if (inTitledBorder) {
				if ((savedBorder instanceof TitledBorder)) {
					((TitledBorder)savedBorder).setBorder(newBorder);
				}
			}
			else if (inCompoundBorder) {
				addToCompoundBorder(newBorder);
			}
			else {
				// Outside titled and compound borders, the border becomes prefix + "border", such
				// as "legend.border".
				attName = prefix + "border";
				pam.setPropertyObject(attName, newBorder);
			}
		}
	}
	
	protected void handleCompoundBorder(boolean start) {
		// Each start pushes an empty CompoundBorder that its children fill; the end tag pops it.
		if (start) {
			inCompoundBorder = true;
			if (compoundBorderStack == null) {
				compoundBorderStack = new Stack();
			}
			compoundBorderStack.push(new CompoundBorder());
		}
		else {
			CompoundBorder val = (CompoundBorder) compoundBorderStack.pop();
			// A nested compound border becomes a child of its parent; only the outermost is stored
			// on the model.
			if (compoundBorderStack.size() > 0) {
				// nested compound border
				addToCompoundBorder(val);
			}
			else {
				// outermost border is set on the model
				attName = prefix + "border";
				pam.setPropertyObject(attName, val);
				inCompoundBorder = false;
				compoundBorderStack = null;
			}
		}
	}
	
	protected void addToCompoundBorder(Border val) {
		CompoundBorder top;
		// The top is replaced by a new CompoundBorder, not modified. The first child becomes the
		// outside border and the second the inside border, so line then empty gives
		// CompoundBorder(line, empty). Any further child is ignored.
		top = (CompoundBorder)compoundBorderStack.pop();
		CompoundBorder returnValue = null;
		if (top.getOutsideBorder() == null) {
			returnValue = new CompoundBorder(val, null);
		}
		else if (top.getInsideBorder() == null) {
			returnValue = new CompoundBorder(top.getOutsideBorder(), val);
		}
		else {
			returnValue = top;
		}
		compoundBorderStack.push(returnValue);
	}
	
	protected void handleSeriesPoint(Attributes attributes) {
		// Relies on startElement having created seriesPoints.
		if (attributes == null) {
			return;
		}
		String series = null;
		String point = null;
		int index = attributes.getIndex("series");
		if (index > -1) {
			series = attributes.getValue(index);
		}
		index = attributes.getIndex("point");
		if (index > -1) {
			point = attributes.getValue(index);
		}
		// Both attributes are needed; the strings are kept unparsed, series first.
		if ((series != null) && (point != null)) {
			String[] seriesPoint = new String[2];
			seriesPoint[0] = series;
			seriesPoint[1] = point;
			seriesPoints.add(seriesPoint);
		}
	}
		
	protected void handleExplodeList() {
		if (pam == null) {
			return;
		}
		// The list is stored as it stands, null when no series-point came before, then cleared.
		attName = prefix + "explodeList";
		pam.setPropertyObject(attName, seriesPoints);
		seriesPoints = null;
	}

	protected void handleAnnotation(Attributes attributes) {
		// Each attribute is parsed with the anno's current value as the fallback, so a missing or
		// unparsable attribute keeps the JCAnno default.
		JCAnno anno = new JCAnno();
		int index = attributes.getIndex("type");
		if (index > -1) {
			String val = attributes.getValue(index);
			// An annotation type that cannot be mapped falls back to ticks and labels.
			anno.setType(JCTypeConverter.toEnum(val, JCChartEnumMappings.anno_type_strings,
					JCChartEnumMappings.anno_type_values, JCAnno.TICKS_AND_LABELS));
		}
		index = attributes.getIndex("startValue");
		if (index > -1) {
			String val = attributes.getValue(index);
			anno.setStartValue(JCTypeConverter.toDouble(val, anno.getStartValue()));
		}
		index = attributes.getIndex("stopValue");
		if (index > -1) {
			String val = attributes.getValue(index);
			anno.setStopValue(JCTypeConverter.toDouble(val, anno.getStopValue()));
		}
		index = attributes.getIndex("incrementValue");
		if (index > -1) {
			String val = attributes.getValue(index);
			anno.setIncrementValue(JCTypeConverter.toDouble(val, anno.getIncrementValue()));
		}
		index = attributes.getIndex("precision");
		if (index > -1) {
			String val = attributes.getValue(index);
			anno.setPrecision(JCTypeConverter.toInt(val, anno.getPrecision()));
		}
		index = attributes.getIndex("drawLabels");
		if (index > -1) {
			String val = attributes.getValue(index);
			anno.setDrawLabels(JCTypeConverter.toBoolean(val, anno.getDrawLabels()));
		}
		index = attributes.getIndex("drawTicks");
		if (index > -1) {
			String val = attributes.getValue(index);
			anno.setDrawTicks(JCTypeConverter.toBoolean(val, anno.getDrawTicks()));
		}
		index = attributes.getIndex("labelExtent");
		if (index > -1) {
			String val = attributes.getValue(index);
			anno.setLabelExtent(JCTypeConverter.toInt(val, anno.getLabelExtent()));
		}
		index = attributes.getIndex("innerExtent");
		if (index > -1) {
			String val = attributes.getValue(index);
			anno.setInnerExtent(JCTypeConverter.toInt(val, anno.getInnerExtent()));
		}
		index = attributes.getIndex("outerExtent");
		if (index > -1) {
			String val = attributes.getValue(index);
			anno.setOuterExtent(JCTypeConverter.toInt(val, anno.getOuterExtent()));
		}
		index = attributes.getIndex("tickColor");
		if (index > -1) {
			String val = attributes.getValue(index);
			anno.setTickColor(JCSwingTypeConverter.toColor(val, anno.getTickColor()));
		}
		index = attributes.getIndex("labelColor");
		if (index > -1) {
			String val = attributes.getValue(index);
			anno.setLabelColor(JCSwingTypeConverter.toColor(val, anno.getLabelColor()));
		}
		// annoList is created by startElement before this call.
		annoList.add(anno);
	}
	
	protected void handleAnnotations() {
		if (pam != null) {
			// Stored under the axis prefix at axis end, then cleared for the next axis.
			attName = prefix + "annoList";
			pam.setPropertyObject(attName, annoList);
			annoList = null;
		}
	}
	
	protected void handleGrid(Attributes attributes) {
		// As with annotations, an unparsable or missing value keeps the JCGrid default.
		JCGrid grid = new JCGrid();
		int index = attributes.getIndex("startValue");
		if (index > -1) {
			String val = attributes.getValue(index);
			grid.setStartValue(JCTypeConverter.toDouble(val, grid.getStartValue()));
		}
		index = attributes.getIndex("stopValue");
		if (index > -1) {
			String val = attributes.getValue(index);
			grid.setStopValue(JCTypeConverter.toDouble(val, grid.getStopValue()));
		}
		index = attributes.getIndex("incrementValue");
		if (index > -1) {
			String val = attributes.getValue(index);
			grid.setIncrementValue(JCTypeConverter.toDouble(val, grid.getIncrementValue()));
		}
		// gridList is created by startElement; the grid's position matches curGrid.
		gridList.add(grid);
	}
	
	protected void handleGrids() {
		if (pam != null) {
			// Written under the axis prefix, then cleared.
			attName = prefix + "gridList";
			pam.setPropertyObject(attName, gridList);
			gridList = null;
		}
	}
	
	protected void handleInsets(Attributes attributes) {
		if ((attributes == null) || (pam == null)) {
			return;
		}
		// Missing or unparsable sides default to 0.
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;
		
		int index = attributes.getIndex("left");
		if (index > -1) {
			left = JCTypeConverter.toInt(attributes.getValue(index), left);
		}
		index = attributes.getIndex("right");
		if (index > -1) {
			right = JCTypeConverter.toInt(attributes.getValue(index), right);
		}
		index = attributes.getIndex("top");
		if (index > -1) {
			top = JCTypeConverter.toInt(attributes.getValue(index), top);
		}
		index = attributes.getIndex("bottom");
		if (index > -1) {
			bottom = JCTypeConverter.toInt(attributes.getValue(index), bottom);
		}
		
		// Insets takes top, left, bottom, right, which differs from the attribute reading order.
		insets = new Insets(top, left, bottom, right);
		
		// Inside a border, the insets wait for the border's end tag; otherwise they become prefix
		// + "insets" and are cleared at once.
		if (! inBorder) {
			attName = prefix + "insets";
			pam.setPropertyObject(attName, insets);
			
			// reset temp value
			insets = null;
		}
	}
	
	protected void handleAttributesPoint(Attributes attributes, String qName) {
		if ((attributes == null) || (pam == null)) {
			return;
		}
		// A missing coordinate stays Double.MAX_VALUE.
		double newX = Double.MAX_VALUE;
		double newY = Double.MAX_VALUE;
		int index = attributes.getIndex("x");
		if (index > -1) {
			newX = JCTypeConverter.toDouble(attributes.getValue(index), newX);
		}
		index = attributes.getIndex("y");
		if (index > -1) {
			newY = JCTypeConverter.toDouble(attributes.getValue(index), newY);
		}
		
		if (qName.equals("data-coord")) {
			// dataAttachX
			attName = prefix + "dataAttachX";
			// data-coord keeps full doubles, as in "1.5".
			attValue = "" + newX;
			pam.setProperty(attName, attValue);
			// dataAttachY
			attName = prefix + "dataAttachY";
			attValue = "" + newY;
			pam.setProperty(attName, attValue);
		}
		else {
			attName = prefix + qName;
			// Coordinates are truncated toward zero, so x="10.7" y="3" gives "10,3"; a missing one
			// becomes Integer.MAX_VALUE through Java's narrowing rule.
			attValue = "" + (int)newX + "," + (int)newY;
			pam.setProperty(attName, attValue);
		}
	}
	
	protected void handleDataViewName(Attributes attributes, boolean addDefault) {
		if ((attributes == null) || (pam == null))
			return;
		String val = null;
		
		int index = attributes.getIndex("dataView");
		if (index > -1) {
			val = attributes.getValue(index);
		}
		
		// Reset on every call so a previous element's view name does not carry over.
		curDataViewName = null;
		if (addDefault) {
			// add default dataView value
			curDataViewName = "data";
		}
		// Only views read earlier can match; if the second view's name is "Sales",
		// dataView="Sales" resolves to "data1". An unmatched name writes nothing unless addDefault
		// is set.
		for (int i = 0; (val != null) && (i < dataViewCount); i++) {
			String num = i == 0 ? "" : ("" + i);
			String nameStrVal = pam.getProperty("data" + num + ".name");
			if (val.equals(nameStrVal)) {
				curDataViewName = "data" + num;
				break;
			}
		}
		
		if (curDataViewName != null) {
			attName = prefix + "dataView";
			pam.setProperty(attName, curDataViewName);
		}
	}
	
	protected String findAxisName(String axisName, boolean horiz) {
		// A null or empty name resolves to the first axis id of that kind.
		String xy = horiz ? "xaxis" : "yaxis";
		if ((axisName == null) || (axisName.length() == 0)) {
			return xy;
		}
		int totalCount = horiz ? xAxisCount : yAxisCount;
		// Compares against the name property of each axis read so far; the first match wins, and
		// no match falls back to "xaxis" or "yaxis".
		for (int i=0; i<totalCount; i++) {
			String num = i == 0 ? "" : ("" + i);
			String name = pam.getProperty(xy + num + ".name");
			if ((name != null) && name.equals(axisName)) {
				return xy + num;
			}
		}
		return xy;
	}
	
	protected void resolveAxisProperty(String property, boolean horiz) {
		// Rewrites only properties that were set; for example, a yaxis "Sales" naming the second Y
		// axis becomes "yaxis1".
		String axis = pam.getProperty(property);
		if (axis != null) {
			String newAxis = findAxisName(axis, horiz);
			pam.setProperty(property, newAxis);
		}
	}
	
	/**
	 * Runs at the end of chart, after every axis and data view has stored its name, so that
	 * references made before an axis was defined can still be resolved.
	 */
	protected void resolveAxisNames() {
		// Axis names are looked up in the model, so nothing can be resolved without one.
		if (pam == null) {
			return;
		}
		// chartArea
		resolveAxisProperty("chartArea.horizActionAxis", true);
		resolveAxisProperty("chartArea.vertActionAxis", false);
		
		// xAxes
		for (int i=0; i<xAxisCount; i++) {
			String num = i == 0 ? "" : ("" + i);
			resolveAxisProperty("xaxis" + num + ".formula.originator", true);
			// An X axis is placed against a Y axis, so its placementAxis is resolved among Y axes,
			// and the reverse holds for Y axes.
			resolveAxisProperty("xaxis" + num + ".placementAxis", false);
		}
		
		// yAxes
		for (int i=0; i<yAxisCount; i++) {
			String num = i == 0 ? "" : ("" + i);
			resolveAxisProperty("yaxis" + num + ".formula.originator", false);
			resolveAxisProperty("yaxis" + num + ".placementAxis", true);
		}
		
		// dataViews
		for (int i=0; i<dataViewCount; i++) {
			String num = i == 0 ? "" : ("" + i);
			resolveAxisProperty("data" + num + ".xaxis", true);
			resolveAxisProperty("data" + num + ".yaxis", false);
		}
	}

	public static void parseXMLSource(PropertyAccessModel pam, InputSource input, boolean validating) throws IOException, JCParseException {
		// Null arguments return silently and parse nothing.
		if ((pam == null) || (input == null)) {
			return;
		}
		ChartHandler handler = new ChartHandler(pam);
		LoadProperties lp = pam.getLoadProperties();
		// Without a system id, relative references in the document would have no base, so one from
		// LoadProperties, or an empty string, is supplied.
		if (input.getSystemId() == null) {
			// give the parser a base system id
			if (lp != null) {
				input.setSystemId(lp.getLocalEntitySystemId());
			}
			else {
				// no LoadProperties, just set something
				input.setSystemId("");
			}
		}
		XMLReader xmlReader = null;
		SAXParserFactory sf = null;
		// create a parser factory
		sf = SAXParserFactory.newInstance();
		// Validation is chosen by the caller; the error handler below receives its reports.
		sf.setValidating(validating);
		try {
			// keep external general and parameter entities out of the document
			try {
				sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			}
			catch (ParserConfigurationException | SAXException e) {
				// feature not supported by this parser
			}
			try {
				sf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException | SAXException e) {
				// feature not supported by this parser
			}
			sf.setXIncludeAware(false);
			// set the content handler
			xmlReader = sf.newSAXParser().getXMLReader();
			xmlReader.setContentHandler(handler);
			// set the error handler
			ErrorHandler eh = lp == null ? null : lp.getXmlErrorHandler();
			if (eh == null) {
				eh = new JCXMLErrorPrinter();
			}
			xmlReader.setErrorHandler(eh);
			// set the entity resolver
			JCXMLDTDResolver resolver = new JCXMLDTDResolver("Chart.dtd", handler.getClass());
			xmlReader.setEntityResolver(resolver);
			// Parsing is synchronous; all properties are written to pam before this call returns.
			xmlReader.parse(input);
		}
		catch (SAXException e) {
			// SAX and configuration errors are wrapped in JCParseException, while IOException from
			// parse passes through unchanged.
			throw new JCParseException(e.getMessage(), e);
		}
		catch (ParserConfigurationException e) {
			throw new JCParseException(e.getMessage(), e);
		}
	}

}

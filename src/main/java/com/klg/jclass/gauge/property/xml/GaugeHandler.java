/*
 * Reads a gauge XML description through SAX callbacks and records what it finds as named string or
 * object properties in a PropertyAccessModel. startElement pushes a dotted prefix for each nesting
 * element and stores each attribute it knows under that prefix plus the attribute name. endElement
 * pops the prefix again, so pushes and pops must stay balanced; for example width="3" on the first
 * needle in a circular gauge becomes circular-gauge.needle1.width. Borders, insets and
 * titled-border fonts are built into Swing objects across start and end tags through shared fields
 * and a stack of compound borders. characters gathers text into a buffer that end tags read, and
 * the static parseXMLSource configures the parser and runs the whole pass.
 */
package com.klg.jclass.gauge.property.xml;

import com.klg.jclass.util.JCEnvironment;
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
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The GaugeHandler class handles the SAX events of a JCGauge XML file and sets the 
 * values found as properties in a PropertyAccessModel.
 */
public class GaugeHandler extends LocalizedPropertyHandler 
{
	/**
	 * Receives every property the parse produces; its LoadProperties, when present, supplies the
	 * locale handler here and the error handler and system ID in parseXMLSource.
	 */
	protected PropertyAccessModel pam = null; 	// PAM used as in initialization to set default properties
	/**
	 * Text read by characters since the previous end tag; endElement clears it after every element
	 * except value, so inside values or dash-array it grows into one comma list.
	 */
	protected StringBuffer sb = null; 			// used to handle characters
	
	/**
	 * Set to the empty string by startDocument; each portion pushed in this class ends with a dot,
	 * so property names are simply prefix plus a bare name.
	 */
	protected String prefix = null; // xml propertyName prefix for pam.setProperty()
	protected String attName = null; // pam property name for value of attribute
	protected String attValue = null; // value to set in pam.setProperty()
	/**
	 * Earlier prefixes, one entry per push; popPrefix restores the most recent, so each push in
	 * startElement needs exactly one pop in endElement or every later name gets the wrong prefix.
	 */
	protected LinkedList prefixList = null;
	
	/**
	 * True between the start and end of a non-titled border; handleInsets then keeps its insets
	 * for that border instead of storing them as a property.
	 */
	protected boolean inBorder = false;
	/**
	 * True inside a titled-border element; borders finished meanwhile become its inner border, and
	 * font elements become its title font instead of font properties.
	 */
	protected boolean inTitledBorder  = false;
	/**
	 * True while a compound-border element is open; finished borders outside a titled border are
	 * added to the innermost open compound border.
	 */
	protected boolean inCompoundBorder = false;
	/**
	 * One CompoundBorder per open compound-border element, innermost on top; created by the first
	 * start tag and set back to null when the outermost one ends.
	 */
	protected Stack compoundBorderStack = null;
	/**
	 * Shared between the start and end of a border: matte-border sets it at its start tag and
	 * reads it at its end tag, and every non-titled border end clears it.
	 */
	protected Color color = null;
	/**
	 * Title font built by handleFont inside a titled border; applied and cleared when that titled
	 * border ends.
	 */
	protected Font font = null;
	/**
	 * The TitledBorder created at the titled-border start tag, held until its end tag so an inner
	 * border and a font can still be attached.
	 */
	protected Border savedBorder = null;
	/**
	 * Filled by an insets element inside a border, read by matte-border or empty-border at their
	 * end tag, and cleared at the end of every non-titled border.
	 */
	protected Insets insets = null;
	protected boolean inExternalCode = false;
	/**
	 * Zero-based index of the next external-java-code element, and after the last one their total;
	 * written as externalCodeCount when a circular, linear or indicator gauge ends.
	 */
	protected int externalCodeCount = 0;

	// counters used to build unique property prefixes
	protected int needleCount = 1; 			
	protected int indicatorCount= 1;		
	protected int tickCount = 1; 			
	/**
	 * Circular and linear ranges share this counter, so a linear range that follows one circular
	 * range is numbered 2.
	 */
	protected int rangeCount = 1; 
	protected int labelCount = 1; 
	/**
	 * Starts at 0, unlike the counters above, so indicator ranges are numbered from 0 and after n
	 * of them the value equals n, which endElement stores as indicatorRangeCount.
	 */
	protected int indicatorRangeCount = 0; 
	/**
	 * Numbers legend columns from 0; its final value is stored as legendColumnCount when the
	 * legend ends.
	 */
	protected int legendColumnCount = 0;
	protected boolean inValues = false; // if we are handling values or dash-array element.
	/**
	 * Set at the end of the first circular or linear scale; later scales then push no prefix and
	 * set nothing, and their ticks and ranges push numbered prefixes but set no attributes.
	 */
	protected boolean haveScale = false;
	protected boolean haveCenter = false;

	/**
	 * Prefixes of the first scale and first center and of every needle, indicator and label, in
	 * document order; stored as one object property when a circular or linear gauge ends.
	 */
	protected ArrayList gaugeAreaComponents = new ArrayList();
	/**
	 * Prefixes of ticks and ranges met before the first scale ends; stored under that scale's
	 * prefix at its end tag.
	 */
	protected ArrayList scaleComponents = new ArrayList();

	
	/**
	 * Takes localeHandler from the model's LoadProperties when there is one, so the inherited
	 * localizeString can use it for attribute values and text; otherwise it is set to null.
	 */
	public GaugeHandler(PropertyAccessModel pam)
	{
		super();
		this.pam = pam;
		localeHandler = pam.getLoadProperties() == null ? null : pam.getLoadProperties().getLocaleHandler();		
	}
	
	/**
	 * This method adds a portion to the current prefix string.
	 */
	public void addPrefix(String s) 
	{ 
		// The old prefix is saved before appending, so popPrefix can restore it; with prefix
		// circular-gauge. and s needle1. the result is circular-gauge.needle1. Requires
		// startDocument to have created prefixList.
		prefixList.addLast(prefix);
		prefix = prefix + s;		
	}
	
	/**
	 * This method replaces the current prefix string, remembering the old one.
	 */
	public void setPrefix(String s) 
	{ 
		// Replaces the prefix outright instead of appending, but still saves the old one, so a
		// single popPrefix undoes it.
		prefixList.addLast(prefix);
		prefix = s;		
	}
	
	/**
	 * This method removes the last portion added to the current prefix string.
	 */
	public void popPrefix() 
	{
		// Throws NoSuchElementException when called more often than prefixes were pushed, because
		// LinkedList.removeLast does so on an empty list.
		prefix = (String)prefixList.removeLast();
	}
	
	
	public void addImagePrefix(Attributes attributes)
	{
		// A null attribute set pushes no prefix at all.
		if(attributes == null)
			return;
		int index = attributes.getIndex("isBackground");
		if(index > -1)
		{
			attValue = attributes.getValue(index);
			// An unconvertible isBackground value counts as true, so the image goes to
			// "back.image.". With no isBackground attribute the image is a background one too, as
			// the DTD's default says, so the prefix that endElement pops for image-file is always
			// pushed.
			addPrefix(JCTypeConverter.toBoolean(attValue, true) ? "back.image." : "fore.image.");		
		}
		else
			addPrefix("back.image.");
	}
	public void startDocument() throws SAXException
	{
		// Must run before any element: it creates the prefix stack and makes the root prefix
		// empty, so top-level names such as gaugeType carry no leading text.
		prefixList = new LinkedList();
		prefix = "";
	}

	public void endDocument() throws SAXException
	{
		// Counters, flags and component lists are not reset here; parseXMLSource creates a new
		// handler for each parse.
		prefixList = null;
		prefix = null;
		attName = null;
		attValue = null;
	}

	/**
	 * Dispatches on qName only. An element named in no branch pushes no prefix, and endElement
	 * pops none for it either, so such elements leave the enclosing prefix in place.
	 */
	public void startElement(String namespaceURI, String localName, String qName,
							 Attributes attributes) throws SAXException
	{		
		if(qName.equals("circular-gauge"))
		{
			// Written before addPrefix, so it goes to the unprefixed name gaugeType with the
			// element name as value; the gaugeType attribute handled below lands under
			// circular-gauge.gaugeType instead.
			attName = "gaugeType"; attValue = "circular-gauge";
			pam.setProperty(attName, attValue);

			addPrefix("circular-gauge.");

			handleAttribute(attributes, "gaugeType");
			handleAttribute(attributes, "name");
			handleAttribute(attributes, "width");
			handleAttribute(attributes, "height");
			handleAttribute(attributes, "background");
			handleAttribute(attributes, "opaque");		
			handleAttribute(attributes, "foreground");	
			handleAttribute(attributes, "visible");	
			handleAttribute(attributes, "antiAliasing");					
		}
		else if(qName.equals("circular-scale"))
		{
			// only the first scale is handled
			if(!haveScale)
			{
				addPrefix("circular-scale.");
				
				handleAttribute(attributes, "direction");		
				handleAttribute(attributes, "startAngle");		
				handleAttribute(attributes, "stopAngle");		
				handleAttribute(attributes, "paintCompleteBackground");		
				handleAttribute(attributes, "zoomFactor");		
				handleAttribute(attributes, "max");		
				handleAttribute(attributes, "min");		
				handleAttribute(attributes, "background");		
				handleAttribute(attributes, "visible");	
				handleAttribute(attributes, "opaque");
				
				// prefix here includes the gauge part, for example circular-gauge.circular-scale.
				gaugeAreaComponents.add(prefix);
			}
		}
		else if(qName.equals("empty-border") || qName.equals("bevel-border") || qName.equals("etched-border") || qName.equals("line-border") || 
		qName.equals("matte-border") || qName.equals("titled-border"))
		{
			// Borders push no prefix; a finished border is stored as prefix plus border, for
			// example circular-gauge.border, unless it goes into an enclosing titled or compound
			// border.
			handleBorder(qName, attributes, true);
		}
		else if(qName.equals("compound-border"))
		{
			handleCompoundBorder(true);
		}
		else if(qName.equals("insets"))
		{
			// Pushes no prefix, and endElement has no insets branch, so nothing needs popping.
			handleInsets(attributes);
		}
		else if(qName.equals("center"))
		{
			// Only the first center is recorded. Every center pushes its prefix, because its end tag
			// always pops one.
			addPrefix("center.");
			if(!haveCenter)
			{
				handleAttribute(attributes, "radius");
				handleAttribute(attributes, "background");
				handleAttribute(attributes, "opaque");
				handleAttribute(attributes, "visible");
				
				gaugeAreaComponents.add(prefix);
			}
			haveCenter = true;
		}
		else if(qName.equals("linear-gauge"))
		{
			attName = "gaugeType"; attValue = "linear-gauge";
			pam.setProperty(attName, attValue);

			addPrefix("linear-gauge.");

			handleAttribute(attributes, "name");
			handleAttribute(attributes, "width");
			handleAttribute(attributes, "height");
			handleAttribute(attributes, "background");
			handleAttribute(attributes, "paintCompleteBackground");
			handleAttribute(attributes, "opaque");		
			handleAttribute(attributes, "foreground");	
			handleAttribute(attributes, "visible");	
			handleAttribute(attributes, "antiAliasing");
		}		
		else if(qName.equals("linear-scale"))
		{
			// only the first scale is handled
			if(!haveScale)
			{
				addPrefix("linear-scale.");
				
				handleAttribute(attributes, "direction");		
				handleAttribute(attributes, "zoomFactor");		
				handleAttribute(attributes, "max");		
				handleAttribute(attributes, "min");		
				handleAttribute(attributes, "orientation");		
				handleAttribute(attributes, "background");		
				handleAttribute(attributes, "visible");	
				handleAttribute(attributes, "opaque");		
	
				gaugeAreaComponents.add(prefix);
			}
		}
		else if(qName.equals("indicator-gauge"))
		{
			attName = "gaugeType"; attValue = "indicator-gauge";
			pam.setProperty(attName, attValue);

			addPrefix("indicator-gauge.");
			
			handleAttribute(attributes, "blinkInterval");		
			handleAttribute(attributes, "padding");		
			handleAttribute(attributes, "baseValue");			
			handleAttribute(attributes, "value");		
			handleAttribute(attributes, "textValueDisplayed");		
			handleAttribute(attributes, "name");
			handleAttribute(attributes, "width");
			handleAttribute(attributes, "height");
			handleAttribute(attributes, "background");		
			handleAttribute(attributes, "opaque");	
			handleAttribute(attributes, "visible");		
			handleAttribute(attributes, "antiAliasing");					
		}
		else if(qName.equals("indicator-gauge-panel"))
		{
			attName = "gaugeType"; attValue = "indicator-gauge-panel";
			pam.setProperty(attName, attValue);

			addPrefix("indicator-gauge-panel.");

			handleAttribute(attributes, "direction");		
			handleAttribute(attributes, "orientation");		
			handleAttribute(attributes, "padding");		
			handleAttribute(attributes, "valueType");		
			handleAttribute(attributes, "numGauges");		
			handleAttribute(attributes, "baseValue");			
			handleAttribute(attributes, "value");		
			handleAttribute(attributes, "textValueDisplayed");		
			handleAttribute(attributes, "name");
			handleAttribute(attributes, "width");
			handleAttribute(attributes, "height");
			handleAttribute(attributes, "background");		
			handleAttribute(attributes, "opaque");	
			handleAttribute(attributes, "visible");		
			handleAttribute(attributes, "antiAliasing");					
		}
		else if(qName.equals("graph"))
		{			
			attName = "gaugeType"; attValue = "graph";
			pam.setProperty(attName, attValue);
			// Like the other gauge roots, the gauge type is set unprefixed first, then every graph
			// attribute goes under graph.
			addPrefix("graph.");

			handleAttribute(attributes, "direction");		
			handleAttribute(attributes, "pixelsPerValue");		
			handleAttribute(attributes, "maxValue");		
			handleAttribute(attributes, "minValue");		
			handleAttribute(attributes, "name");
			handleAttribute(attributes, "width");
			handleAttribute(attributes, "height");
			handleAttribute(attributes, "background");		
			handleAttribute(attributes, "visible");		
			handleAttribute(attributes, "opaque");		
			handleAttribute(attributes, "antiAliasing");			
		}
		else if(qName.equals("line-style"))
		{
			// The prefix pushed here is popped at the line-style end tag; a dash-array inside it
			// is stored as line-style.dash-array.
			addPrefix("line-style.");

			handleAttribute(attributes, "color");		
			handleAttribute(attributes, "width");		
			handleAttribute(attributes, "join");		
			handleAttribute(attributes, "cap");					
		}
		else if(qName.equals("line-style"))
		{
			addPrefix("line-style.");
			
			handleAttribute(attributes, "color");		
			handleAttribute(attributes, "width");		
			handleAttribute(attributes, "join");		
			handleAttribute(attributes, "cap");					
		}
		else if(qName.equals("header"))
		{
			addPrefix("header.");
			
			handleAttribute(attributes, "text");		
			handleAttribute(attributes, "horizontalAlignment");		
			handleAttribute(attributes, "verticalAlignment");		
			handleAttribute(attributes, "opaque");		
			handleAttribute(attributes, "foreground");		
			handleAttribute(attributes, "visible");					
			handleAttribute(attributes, "background");		
		}		
		else if(qName.equals("footer"))
		{
			addPrefix("footer.");
			
			handleAttribute(attributes, "text");		
			handleAttribute(attributes, "horizontalAlignment");		
			handleAttribute(attributes, "verticalAlignment");		
			handleAttribute(attributes, "opaque");		
			handleAttribute(attributes, "foreground");					
			handleAttribute(attributes, "visible");		
			handleAttribute(attributes, "background");			
		}
		else if(qName.equals("legend"))
		{
			addPrefix("legend.");
			
			handleAttribute(attributes, "type");		
			handleAttribute(attributes, "anchor");		
			handleAttribute(attributes, "orientation");		
			handleAttribute(attributes, "opaque");		
			handleAttribute(attributes, "foreground");				
			handleAttribute(attributes, "visible");					
			handleAttribute(attributes, "background");	
			handleAttribute(attributes, "itemTextToolTipEnabled");		
			handleAttribute(attributes, "useEllipsisWhenTruncating");		
		}
		else if(qName.equals("layout-hints"))
		{
			addPrefix("layout-hints.");
			
			handleAttribute(attributes, "x");		
			handleAttribute(attributes, "y");		
			handleAttribute(attributes, "width");		
			handleAttribute(attributes, "height");		
		}
		else if(qName.equals("gauge-area"))
		{
			addPrefix("gauge-area.");
			
			handleAttribute(attributes, "opaque");		
			handleAttribute(attributes, "foreground");					
			handleAttribute(attributes, "visible");		
			handleAttribute(attributes, "background");		
		}
		else if(qName.equals("multi-col"))
		{
			// Pushes no prefix, so numRows and numColumns land under the enclosing element, for
			// example legend.numRows; endElement pops nothing for it.
			handleAttribute(attributes, "numRows");		
			handleAttribute(attributes, "numColumns");		
		}
		else if(qName.equals("legend-column"))
		{
			// Post-increment numbers columns from 0: the first is legend-column0., and after three
			// columns the legend end stores legendColumnCount as 3.
			addPrefix("legend-column" + legendColumnCount++ + ".");

			handleAttribute(attributes, "column");		
			handleAttribute(attributes, "maxItemTextWidth");		
			handleAttribute(attributes, "itemTextAlignment");		
			handleAttribute(attributes, "truncateMode");		
		}
		else if(qName.equals("needle"))
		{
			// The first needle is needle1., the second needle2.; the counter is never reset, so
			// numbering runs across the whole document.
			addPrefix("needle" + needleCount++ + ".");
			
			handleAttribute(attributes, "name");		
			handleAttribute(attributes, "style");		
			handleAttribute(attributes, "value");	
			handleAttribute(attributes, "innerExtent");	
			handleAttribute(attributes, "outerExtent");
			handleAttribute(attributes, "width");			
			handleAttribute(attributes, "color");
			handleAttribute(attributes, "interactionType");		
			
			gaugeAreaComponents.add(prefix);
		}		// end needle
		else if(qName.equals("indicator"))
		{
			addPrefix("indicator" + indicatorCount++ + ".");
			
			handleAttribute(attributes, "name");		
			handleAttribute(attributes, "style");		
			handleAttribute(attributes, "value");	
			handleAttribute(attributes, "innerExtent");	
			handleAttribute(attributes, "outerExtent");
			handleAttribute(attributes, "width");			
			handleAttribute(attributes, "color");
			
			gaugeAreaComponents.add(prefix);
		}		// end Indicator
		else if(qName.equals("tick"))
		{
			// The prefix and counter advance even when the scale is ignored, because endElement
			// always pops for tick; only the attributes and the scaleComponents entry are skipped.
			addPrefix("tick" + tickCount++ + ".");
			
			if(!haveScale)
			{			
				handleAttribute(attributes, "name");
				handleAttribute(attributes, "automatic");		
				handleAttribute(attributes, "startValue");		
				handleAttribute(attributes, "stopValue");		
				handleAttribute(attributes, "incrementValue");	
				handleAttribute(attributes, "precisionUseDefault");	
				handleAttribute(attributes, "precision");	
				handleAttribute(attributes, "width");			
				handleAttribute(attributes, "reversed");		
				handleAttribute(attributes, "drawLabels");
				handleAttribute(attributes, "drawTicks");		
				handleAttribute(attributes, "labelExtent");		
				handleAttribute(attributes, "innerExtent");	
				handleAttribute(attributes, "outerExtent");	
				handleAttribute(attributes, "color");
				handleAttribute(attributes, "style");
				handleAttribute(attributes, "fontColor");		
				
				scaleComponents.add(prefix);
			}
		}		// end Tick
		else if(qName.equals("circular-range"))
		{
			// Shares rangeCount with linear-range, and like tick always pushes so the end tag's
			// pop stays balanced.
			addPrefix("circular-range" + rangeCount++ + ".");
			
			if(!haveScale)
			{
				handleAttribute(attributes, "name");		
				handleAttribute(attributes, "background");				
				handleAttribute(attributes, "innerExtent");	
				handleAttribute(attributes, "outerExtent");					
				handleAttribute(attributes, "startValue");		
				handleAttribute(attributes, "stopValue");		
				handleAttribute(attributes, "visible");	
	
				scaleComponents.add(prefix);	
			}
		}		// end Range
		else if(qName.equals("linear-range"))
		{
			addPrefix("linear-range" + rangeCount++ + ".");
			
			if(!haveScale)
			{
				handleAttribute(attributes, "name");		
				handleAttribute(attributes, "background");				
				handleAttribute(attributes, "foreground");				
				handleAttribute(attributes, "foregroundCoverage");				
				handleAttribute(attributes, "maskOrientation");				
				handleAttribute(attributes, "innerExtent");	
				handleAttribute(attributes, "outerExtent");					
				handleAttribute(attributes, "startValue");		
				handleAttribute(attributes, "stopValue");		
				handleAttribute(attributes, "visible");	
	
				scaleComponents.add(prefix);
			}
		}		// end Range
		else if(qName.equals("label"))
		{
			addPrefix("label" + labelCount++ + ".");
				
			handleAttribute(attributes, "text");			
			handleAttribute(attributes, "opaque");		
			handleAttribute(attributes, "foreground");					
			handleAttribute(attributes, "visible");		
			handleAttribute(attributes, "background");	
			
			gaugeAreaComponents.add(prefix);
		}
		else if (qName.equals("font"))
		{
			// handleFont pushes font. only outside a titled border, which is why endElement pops
			// for font only in that case.
			handleFont(attributes);
		}
		else if(qName.equals("linear-constraint"))
		{
			addPrefix("linear-constraint.");

			handleAttribute(attributes, "extent");	
			handleAttribute(attributes, "position");							
		}
		else if(qName.equals("radial-constraint"))
		{
			addPrefix("radial-constraint.");

			handleAttribute(attributes, "extent");	
			handleAttribute(attributes, "angle");							
		}
		else if(qName.equals("image-map-info"))
		{
			addPrefix("image-map-info.");

			handleAttribute(attributes, "url");	
			handleAttribute(attributes, "extra");							
		}
		else if (qName.equals("image-file"))
		{
			// addImagePrefix pushes back.image. or fore.image., and the image attributes go under
			// it.
			addImagePrefix(attributes);

			handleAttribute(attributes, "fileName");
			handleAttribute(attributes, "fileAccess");
			handleAttribute(attributes, "imageScaled");
		}
		else if(qName.equals("external-java-code"))
		{
			// Uses the count before incrementing, so the first block gets external-java-code0.;
			// its text becomes external-java-code0.userData at the end tag.
			addPrefix("external-java-code" + externalCodeCount + ".");				
			
			handleAttribute(attributes, "class");		

			inExternalCode = true;
			externalCodeCount++;
		}
		else if (qName.equals("base-gauge"))
		{
			addPrefix("base-gauge.");				
			
			handleAttribute(attributes, "padding");		
			handleAttribute(attributes, "background");	
			handleAttribute(attributes, "opaque");	
			handleAttribute(attributes, "visible");				
		}
		else if (qName.equals("indicator-range"))
		{
			// Numbered from 0; the final count is written when the indicator gauge or panel ends.
			addPrefix("indicator-range" + indicatorRangeCount++ + ".");				

			handleAttribute(attributes, "value");	
			handleAttribute(attributes, "displayType");
			handleAttribute(attributes, "displayValue");
			handleAttribute(attributes, "text");	
			handleAttribute(attributes, "toolTip");
		}
		else if (qName.equals("icon"))
		{
			addPrefix("icon.");				

			handleAttribute(attributes, "shape");
			handleAttribute(attributes, "foreground");	
			handleAttribute(attributes, "imageScaled");			
		}
		else if(qName.equals("values") || qName.equals("dash-array"))
		{
			// the nested value elements are collected into one comma-separated string
			inValues = true;
		}
		else if(qName.equals("value"))
		{
					
		}
	}



	/**
	 * Mirrors startElement: each branch that pops matches an element that pushed, and the closing
	 * sb = null runs for every tag except value, which returns early.
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		if(qName.equals("circular-gauge") || qName.equals("linear-gauge"))
		{
			// prefix is still the gauge prefix here, such as circular-gauge., so the component
			// list is stored under that name before popPrefix restores the root.
			pam.setPropertyObject(prefix, gaugeAreaComponents);
			handleExternalCodeCount();
			popPrefix();
		}		
		else if(qName.equals("circular-scale") || qName.equals("linear-scale"))
		{
			// only the first scale is handled
			if(!haveScale)
			{
				pam.setPropertyObject(prefix, scaleComponents);
				popPrefix();
			}
			// Set after every scale, so any later scale element is ignored by both start and end
			// handling.
			haveScale = true;
		}		
		else if(qName.equals("font"))
		{
			if(!inTitledBorder)
			{
				// Only the non-titled case pushed font., so popping here inside a titled border
				// would remove the border's enclosing prefix.
				popPrefix();
			}
		}
		else if(qName.equals("center") || qName.equals("header") || qName.equals("footer") || qName.equals("label") || qName.equals("linear-constraint") || qName.equals("radial-constraint") ||
				qName.equals("label") || qName.equals("legend-column") || qName.equals("needle") || qName.equals("indicator") || qName.equals("tick") || qName.equals("circular-range") ||
				qName.equals("linear-range") || qName.equals("layout-hints") || qName.equals("image-file") || qName.equals("gauge-area") || qName.equals("base-gauge") ||
				qName.equals("indicator-range") || qName.equals("graph") || qName.equals("line-style") || qName.equals("icon") || qName.equals("image-map-info"))
		{
			// Every element in this list pushed exactly one prefix in startElement.
			popPrefix();
		}
		else if(qName.equals("external-java-code"))
		{
			// sb holds the localized text read since the previous end tag, trimmed; with none the
			// value is the empty string.
			pam.setProperty(prefix + "userData", sb == null ? "" : sb.toString().trim());

			inExternalCode = false;
			popPrefix();	
		}
		else if(qName.equals("empty-border") || qName.equals("bevel-border") || qName.equals("etched-border") || qName.equals("line-border") || qName.equals("matte-border") || qName.equals("titled-border"))
		{
			// End tags pass null attributes, which handleBorder accepts only when isStartElement
			// is false.
			handleBorder(qName, null, false);
		}
		else if(qName.equals("compound-border"))
		{
			handleCompoundBorder(false);
		}
		else if((qName.equals("indicator-gauge") || qName.equals("indicator-gauge-panel")))
		{
			// Both counts are stored under the gauge prefix, so they must be written before
			// popPrefix.
			handleIndicatorRangeCount();
			handleExternalCodeCount();
			popPrefix();
		}
		else if(qName.equals("legend"))
		{
			// Stored under the legend prefix, for example circular-gauge.legend.legendColumnCount,
			// before popping.
			pam.setProperty(prefix + "legendColumnCount", "" + legendColumnCount);
			popPrefix();
		}
		else if(qName.equals("values") || qName.equals("dash-array"))
		{
			// remove trailing comma
			if(sb != null && sb.length() > 0 && sb.lastIndexOf(",") == sb.length() - 1)
				sb.deleteCharAt(sb.lastIndexOf(","));
			
			// Stored under the enclosing prefix plus the element name; for dash-array inside
			// line-style with values 4 and 2 the value ends give 4, then 4,2, and the trailing
			// comma is dropped to give line-style.dash-array = 4,2.
			pam.setProperty(prefix + qName, sb == null ? "" : sb.toString().trim());
			// Cleared so later text keeps its whitespace.
			inValues = false;
		}	
		else if(qName.equals("value"))
		{
			// sb is kept across value elements so that the values accumulate. Every other end tag
			// discards sb, so text from one element cannot carry over into the next. An empty
			// value element with no text before it starts sb here.
			sb = (sb == null ? new StringBuffer() : sb).append(",");
			return;
		}		
		// Discards the text so it cannot carry into the next element's value.
		sb = null;
	}
	
	protected void handleIndicatorRangeCount()
	{
		// Uses the current prefix, so callers must call it before popPrefix; an indicator gauge
		// yields indicator-gauge.indicatorRangeCount.
		pam.setProperty(prefix + "indicatorRangeCount", "" + indicatorRangeCount);			
	}

	protected void handleExternalCodeCount()
	{
		// Same rule as above: call before popping, or the count lands under the parent prefix.
		pam.setProperty(prefix + "externalCodeCount", "" + externalCodeCount);	
	}

	
	/**
	 * This method handles character data between the XML starting and ending tags.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// Each chunk is localized separately, since SAX may deliver one element's text in several
		// calls; inside values or dash-array chunks are trimmed, so whitespace between value
		// elements adds nothing.
		String text = localizeString(new String(ch, start, length));
		if(inValues)
			text = text.trim();
		if(sb == null)
			sb = new StringBuffer(text);
		else
			sb.append(text);
	}


	/**
	 * This method will handle the case where the XML Attribute name and the JCGauge 
	 * pam Property name are the same.
	 */
	protected void handleAttribute(Attributes attributes, String attributeName)
	{
		handleAttribute(attributes, attributeName, attributeName);
	}
	
	/**
	 * This method will handle all cases.
	 */
	protected void handleAttribute(Attributes attributes, String attributeName, String propertyName)
	{
		// A null attribute set or model sets nothing.
		if(attributes == null || pam == null)
			return;		
		int index = attributes.getIndex(attributeName);
		// A missing attribute sets nothing, so the model keeps any value it already holds.
		if(index > -1)
		{
			// Grab name and value
			attName = prefix + propertyName;
			attValue = localizeString(attributes.getValue(index));			
			
			// Set Property in PAM
			pam.setProperty(attName, attValue);
		}
	}
	
	protected void handleBorder(String borderType, Attributes attributes, boolean isStartElement)
	{		
		// A start tag without attributes does nothing; end tags need none.
		if(borderType == null || (isStartElement && attributes == null) || pam == null)
			return;	

		// flags for the border type
		int titledBorderFlag = 0;
		// At most one flag becomes 1 per call; an unrecognized borderType leaves all at 0, so no
		// border is built.
		int bevelBorderFlag = 0;
		int etchedBorderFlag = 0;
		int lineBorderFlag = 0;
		int matteBorderFlag = 0;
		int emptyBorderFlag = 0;

		if(borderType.equals("titled-border"))
		{
			titledBorderFlag = 1;
		}
		else if(borderType.equals("bevel-border"))
		{
			bevelBorderFlag = 1;
		}
		else if(borderType.equals("etched-border"))
		{
			etchedBorderFlag = 1;
		}
		else if(borderType.equals("line-border"))
		{
			lineBorderFlag = 1;
		}
		else if(borderType.equals("matte-border"))
		{
			matteBorderFlag = 1;
		}
		else if(borderType.equals("empty-border"))
		{
			emptyBorderFlag = 1;
		}
		int index = -1;		
	 	Border newBorder = null;
		if(isStartElement)
		{
			if (titledBorderFlag == 1)
				inTitledBorder = true;
			else
				inBorder = true;
			
			// bevel type; default to lowered
			if(bevelBorderFlag == 1 || etchedBorderFlag == 1)
			{
				// Only a case-insensitive raised gives the raised type; any other value, or no
				// type attribute, gives lowered.
				int type = bevelBorderFlag == 1 ? BevelBorder.LOWERED : EtchedBorder.LOWERED;
				
				index = attributes.getIndex("type");				
				if(index > -1)
				{
					if (attributes.getValue(index).equalsIgnoreCase("raised"))
						type = (bevelBorderFlag == 1 ? BevelBorder.RAISED : EtchedBorder.RAISED);
					else
						type = (bevelBorderFlag == 1 ? BevelBorder.LOWERED : EtchedBorder.LOWERED);
				}
				
				// bevel highlight color; no default
				Color highlight = null;
				index = attributes.getIndex("highlightColor");				
				if(index > -1)
					highlight = JCSwingTypeConverter.toColor(attributes.getValue(index));
						
				// bevel shadow color; no default
				Color shadow = null;
				index = attributes.getIndex("shadowColor");				
				if(index > -1)
					shadow = JCSwingTypeConverter.toColor(attributes.getValue(index));
	
				if (bevelBorderFlag == 1)
				{
					boolean softEdge = false;
					
					index = attributes.getIndex("soft");				
					if(index > -1)
						softEdge = JCTypeConverter.toBoolean(attributes.getValue(index), false);				
						
					// Explicit colors are used only when both are given; with either missing, the
					// type-only constructor is used and the other color is not applied.
					if(shadow == null || highlight == null)
					{
						newBorder = softEdge ? new SoftBevelBorder(type) : new BevelBorder(type);						
					}
					else
					{
						newBorder = softEdge ? new SoftBevelBorder(type, highlight, shadow) : new BevelBorder(type, highlight, shadow);					
					}
				}
				else
				{
					// The etched border gets the colors exactly as read, either of which may be
					// null.
					newBorder = new EtchedBorder(type, highlight, shadow);					
				}					
			}
			else if(lineBorderFlag == 1)
			{
				int thickness = 1;
				boolean rounded = false;
					
				// color; black if the value can't be converted
				index = attributes.getIndex("color");				
				// Without a color attribute the field is left as it is, so the border gets
				// whatever color the field already holds.
				if(index > -1)
					this.color = JCSwingTypeConverter.toColor(attributes.getValue(index), Color.black);	
					
				// thickness; default to 1
				index = attributes.getIndex("thickness");				
				if(index > -1)
					thickness = JCTypeConverter.toInt(attributes.getValue(index), 1);
					
				// rounded corners; default to false
				index = attributes.getIndex("roundedCorners");				
				if(index > -1)
					rounded = JCTypeConverter.toBoolean(attributes.getValue(index), false);
			
				newBorder = new LineBorder(this.color, thickness, rounded);
			}			
			else if(matteBorderFlag == 1)
			{				
				// color; default to black
				this.color = Color.black;
				// Only the color is read here; the matte border is built at the end tag, after any
				// insets child has set the widths.
				index = attributes.getIndex("color");				
				if(index > -1)
					this.color = JCSwingTypeConverter.toColor(attributes.getValue(index),Color.black);	
			}
			else if(titledBorderFlag == 1)
			{
				String title = null;
						
				// title; default to null
				index = attributes.getIndex("title");				
				if(index > -1)
					title = localizeString(attributes.getValue(index));		
				
				// title position; default to TitledBorder.DEFAULT_POSITION
				int position = TitledBorder.DEFAULT_POSITION; // 0
				index = attributes.getIndex("titlePosition");				
				if(index > -1)
				{
					position = JCTypeConverter.toEnum(attributes.getValue(index), JCSwingTypeConverter.positionStrings, JCSwingTypeConverter.positionValues, position);
				}				

				// title justification; default to TitledBorder.DEFAULT_JUSTIFICATION
				int justification = TitledBorder.DEFAULT_JUSTIFICATION; // 0					
				index = attributes.getIndex("titleJustification");				
				if(index > -1)
				{
					justification = JCTypeConverter.toEnum(attributes.getValue(index), JCSwingTypeConverter.justificationStrings, JCSwingTypeConverter.justificationValues, justification);
				}				
										
				// color; no default
				this.color = null; // Signals to TitledBorder to use default color
				index = attributes.getIndex("color");				
				if(index > -1)
					this.color = JCSwingTypeConverter.toColor(attributes.getValue(index));						
			
				// create titled border and save it off until the </titled-border> element
				// Note: if (font == null) we will use the default font. 
				savedBorder = new TitledBorder(null, title, justification, position, null, color);
			}			
		}
		else // end element
		{
			if (matteBorderFlag == 1)
			{				
				if(insets == null)
					insets = new Insets(0, 0, 0, 0);
				// createMatteBorder takes top, left, bottom, right in that order; with no insets
				// element all four are 0.
				newBorder = BorderFactory.createMatteBorder(insets.top, insets.left, insets.bottom, insets.right, color);	
			}
			else if (emptyBorderFlag == 1)
			{
				if(insets == null)
					insets = new Insets(0, 0, 0, 0);
				// Missing insets give an empty border with zero width on every side.
				newBorder = new EmptyBorder(insets);					
			}
			else if (titledBorderFlag == 1)
			{
				// The font built inside this element is applied, then inTitledBorder is cleared
				// before dispatch, so the finished titled border goes to a compound border or the
				// border property rather than into itself.
				if(font != null && savedBorder instanceof TitledBorder)
					((TitledBorder)savedBorder).setTitleFont(font);
				font = null;						
				newBorder = savedBorder;
				savedBorder = null;
				inTitledBorder = false;
			}
			if (titledBorderFlag != 1)
			{
				// Cleared so a later border does not pick up this border's state.
				inBorder = false;
				insets = null;			
				color = null;	
			}
		}			

		if(newBorder != null)
		{		
			// Order of checks: titled wins over compound, compound over property; a line-border
			// inside a titled-border inside a compound-border becomes the titled border's inner
			// border, and the titled border joins the compound.
			if(inTitledBorder)
			{
				if(savedBorder instanceof TitledBorder)
				{
					((TitledBorder)savedBorder).setBorder(newBorder);
				}
			}		
			else if (inCompoundBorder)
			{
				addToCompoundBorder(newBorder);
			}
			else
			{
				// If isn't inside a title border, set it's border property.
				attName = prefix + "border";	
				pam.setPropertyObject(attName, newBorder);
			}
		}
	}

	protected void handleCompoundBorder(boolean isStartElement)
	{
		if(isStartElement)
		{
			inCompoundBorder = true;
			if(compoundBorderStack == null)
			{
				// Created lazily and discarded when the outermost compound border ends.
				compoundBorderStack = new Stack();
			}
			// save off new CompoundBorder object
			compoundBorderStack.push(new CompoundBorder());			
		}
		else
		{
			// Nested compound borders are added to their parent; the outermost is stored as prefix
			// plus border, and compound state is reset.
			CompoundBorder finished = (CompoundBorder)compoundBorderStack.pop();
			if(compoundBorderStack.size() > 0)
			{
				addToCompoundBorder(finished);
			}
			else
			{
				// outermost compound border: set it as the border property
				attName = prefix + "border";	
				pam.setPropertyObject(attName, finished);
				inCompoundBorder = false;
				compoundBorderStack = null;
			}
		}
	}

	protected void addToCompoundBorder(Border newBorder)
	{
		// CompoundBorder offers no setters, so the top is replaced by a new one: the first border
		// added becomes the outside border, the second the inside, and any further ones are
		// dropped; etched then line gives CompoundBorder(etched, line).
		CompoundBorder top = (CompoundBorder)compoundBorderStack.pop();
		Object replacement = null;
		
		if(top.getOutsideBorder() == null)
		{
			replacement = new CompoundBorder(newBorder, null);
		}
		else if(top.getInsideBorder() == null)
		{
			replacement = new CompoundBorder(top.getOutsideBorder(), newBorder);
		}
		else // both outside and inside borders are non-null, don't change anything
		{
			replacement = top;
		}

		compoundBorderStack.push(replacement);	
	}

	
	
	protected void handleFont(Attributes attributes)
	{
		// Inside a titled border the font becomes a Font object for the title; outside, it becomes
		// name, style and size string properties under prefix plus font.
		if(inTitledBorder)// for handling titled border fonts only
		{
			// name; default to "serif"			
			String name = "serif";
			int index = attributes.getIndex("name");				
			if(index > -1)
				name = attributes.getValue(index);
			
			// style; default to plain
			int style = Font.PLAIN;
			index = attributes.getIndex("style");				
			if(index > -1)
				style = JCSwingTypeConverter.toFontStyle(attributes.getValue(index));
			
			// size; default to 10
			int size = 10;
			index = attributes.getIndex("size");				
			if(index > -1)
				size = JCTypeConverter.toInt(attributes.getValue(index), size);

			font = new Font(name, style, size);		
		}
		else
		{
			// This prefix is popped at the font end tag, which pops only outside a titled border.
			addPrefix("font.");
			
			handleAttribute(attributes, "name");		
			handleAttribute(attributes, "style");		
			handleAttribute(attributes, "size");		
		}
	}
	
	
	protected void handleInsets(Attributes attributes)
	{
		if(attributes == null || pam == null)
			return;		
			
		// Sides without an attribute stay 0.
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;

		// left; default to 0
		int index = attributes.getIndex("left");				
		if(index > -1)
			left = JCTypeConverter.toInt(attributes.getValue(index), left);			

		// right; default to 0
		index = attributes.getIndex("right");				
		if(index > -1)
			right = JCTypeConverter.toInt(attributes.getValue(index), right);			
		
		// top; default to 0
		index = attributes.getIndex("top");				
		if(index > -1)
			top = JCTypeConverter.toInt(attributes.getValue(index), top);			

		// bottom; default to 0
		index = attributes.getIndex("bottom");				
		if(index > -1)
			bottom = JCTypeConverter.toInt(attributes.getValue(index), bottom);			

		// java.awt.Insets takes top, left, bottom, right, so the order here differs from the order
		// the attributes were read.
		this.insets = new Insets(top, left, bottom, right);
		if(!inBorder) // If we aren't in a border, set it as a property, otherwise it will eventually go to the border object.  
		{
			attName = prefix + "insets";	
			pam.setPropertyObject(attName, insets);		
			// Cleared so a later matte or empty border does not reuse these insets.
			insets = null;
		}
	}



	
	/**
	 * Returns silently when either argument is null. A new handler per call means counters and
	 * flags never carry over; SAX and parser configuration errors come back as JCParseException,
	 * while IOException from reading passes straight through.
	 */
	public static void parseXMLSource(PropertyAccessModel pam, InputSource inputSource, boolean validate) throws IOException, JCParseException
	{
		if(pam == null || inputSource == null)
			return;
						
		GaugeHandler handler = new GaugeHandler(pam); 
		LoadProperties lp = pam.getLoadProperties();
		
		// A source without a system ID gets the LoadProperties local entity system ID, or the
		// empty string when there is none.
		if(inputSource.getSystemId() == null)
		{			
			if(lp != null)
				inputSource.setSystemId(lp.getLocalEntitySystemId());
			else
				inputSource.setSystemId("");
		}
			
		SAXParser parser = null;
		ClassLoader webSphereClassLoader = null;
		boolean inWebSphere = JCEnvironment.isWebSphere();		
		
		if (inWebSphere) 
			webSphereClassLoader = Thread.currentThread().getContextClassLoader();
		SAXParserFactory saxParserFactory = null;
		XMLReader xmlReader = null;
		saxParserFactory = SAXParserFactory.newInstance();
		saxParserFactory.setValidating(validate);
		
		try
		{
			// Both external entity kinds are turned off; a parser that rejects either feature
			// throws a SAXException, which is rethrown as JCParseException.
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = saxParserFactory.newSAXParser();
			if (inWebSphere) 
				Thread.currentThread().setContextClassLoader(parser.getClass().getClassLoader());
			xmlReader = parser.getXMLReader();	
			xmlReader.setContentHandler(handler);
			
			ErrorHandler xmlErrorHandler = lp == null ? null : lp.getXmlErrorHandler();
			// JCXMLErrorPrinter is the fallback when LoadProperties supplies no error handler.
			if(xmlErrorHandler == null)
				xmlErrorHandler = new JCXMLErrorPrinter();			
			xmlReader.setErrorHandler(xmlErrorHandler);
			// The DTD is resolved through JCXMLDTDResolver by name, relative to this handler's
			// class.
			xmlReader.setEntityResolver(new JCXMLDTDResolver("JCGauge.dtd", handler.getClass()));		
			xmlReader.parse(inputSource);
		}
		catch (SAXException e)
		{
			throw new JCParseException(e.getMessage(), e);
		}   
		catch (ParserConfigurationException e)
		{
			throw new JCParseException(e.getMessage(), e);
		}
		finally
		{
			// Runs on success and on every exception, so the thread's original loader is always
			// put back.
			if (inWebSphere) 
				Thread.currentThread().setContextClassLoader(webSphereClassLoader);	
		}		
	}

}

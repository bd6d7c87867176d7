/*
 * Builds, places, thins and draws the annotation labels of one chart axis, and measures the room
 * they need beside it. makeAnnotations fills the shared valueLabels Vector, using the method the
 * axis selects: tick values, user labels, time labels or point labels. calcAnchor fixes the side
 * the labels attach to, and layout then uses it to place each label at its tick pixel, with
 * rotated offsets when the rotation is ROTATE_OTHER. checkAnnotations reads those placed positions
 * and sizes to hide labels that collide or fall off the axis. calcAnnotationExtents reports how
 * far the labels and the title reach past the ends of the axis and across it. draw paints the
 * labels whose drawLabel flag is set.
 */
package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Serializable, but the date formatter is transient, so after deserialization getDateFormatter
 * builds a new one on first use.
 */
class AnnotationHandler implements Serializable {

	/**
	 * Labels currently laid out and drawn. Each make* method and the thinning branch of
	 * checkRotatedValueLabels replace the whole Vector, so a reference obtained earlier from
	 * getValueLabels stops tracking it.
	 */
	protected Vector valueLabels = new Vector();
	/**
	 * Labels supplied for the VALUE_LABELS method. sortValueLabels orders them by value, and
	 * makeValueLabels copies them into valueLabels, so this list itself is never drawn.
	 */
	protected Vector userValueLabels = new Vector();

	/**
	 * Result of calcAnnotationExtents(List): the largest minor, major and ortho extent found over
	 * the annotations it was given.
	 */
	protected Extents extents = new Extents();

	/**
	 * Axis placement after calcAnchor has replaced AUTOMATIC with MIN.
	 */
	protected int realPlacement = JCAxis.MIN;
	/**
	 * Side the labels attach to. calcAnchor sets it to 1 or 2 on a vertical axis and to 16 or 32
	 * on a horizontal one. layout and getTranslation branch on it, so calcAnchor has to run before
	 * labels are placed.
	 */
	protected int anchor = 16;
	
	protected JCAxis parent = null;

	protected boolean annotationVisible = true;

	/**
	 * When true, checkRotatedValueLabels hides evenly spaced runs of labels until no neighbours
	 * overlap. When false, it caps the label count at the pixel span of the axis.
	 */
	protected boolean dropOverlappingLabels = false;
	
	private transient JCChartDateFormat dateFormatter = null;

	/**
	 * Pixel offset from a label's reference point (the axis line and the tick pixel) to the
	 * location handed to ChartText.setLocation for a rotated label.
	 */
	private class Translation {
		int dx = 0;
		int dy = 0;
	}

	public AnnotationHandler(JCAxis parent) {
		this.parent = parent;
	}

	/**
	 * Created on first use, because the field is transient and is null after deserialization.
	 */
	public JCChartDateFormat getDateFormatter() {
		if (dateFormatter == null) {
			dateFormatter = new JCChartDateFormat();
		}

		return dateFormatter;
	}

	// constants related to calculating rotational parameters
	private static final double angleCenteredLabel = 0.17453292519943295; // 10
																			// deg

	private static final double vertAxisAnnoRotationLimit[] = {
			1.3962634015954636, // 80 degrees
			1.5707963267948966, // 90 degrees
			1.7453292519943295, // 100 degrees
			3.141592653589793, // 180 degrees
			4.537856055185257, // 260 degrees
			4.71238898038469, // 270 degrees
			4.886921905584122, // 280 degrees
			6.283185307179586 }; // 360 degrees

	/**
	 * Upper bounds, in radians, of the eight rotation cases for each axis orientation.
	 * getAnnoRotationCase returns one plus the index of the first bound that is not below the
	 * angle. For example, 95 degrees (1.658 rad) passes 80 and 90 on the vertical table and stops
	 * at 100, giving case 3.
	 */
	private static final double horizAxisAnnoRotationLimit[] = {
			angleCenteredLabel, // 10 degrees
			1.5707963267948966, // 90 degrees
			2.9670597283903604, // 170 degrees
			3.141592653589793, // 180 degrees
			3.316125578789226, // 10 deg past 180 degrees
			4.71238898038469, // 270 degrees
			6.1086523819801535, // 350 degrees
			6.283185307179586 }; // 360 degrees

	/**
	 * calculates the extents of the annotations.
	 */
	protected void calcAnnotationExtents(List list) {

		// The fields are reset first, so a null list or an empty one leaves all three extents at
		// zero.
		extents.ortho = extents.minor = extents.major = 0;
		
		if(list==null)
			return;

		int size = list.size();
		JCAnno anno;
		Extents ext;
		for (int i=0; i<size; i++) {
			// An annotation counts when it draws labels, or whenever the axis annotation method is
			// not VALUE.
			anno = (JCAnno)list.get(i);
			if (anno != null && 
				(anno.getDrawLabels() || 
				parent.annotationMethod != JCAxis.VALUE)) 
			{
				ext = calcAnnotationExtents(anno);				
				if (ext != null) {
					// Each dimension is maximised on its own, so minor, major and ortho may each
					// come from a different annotation.
					extents.minor = Math.max(extents.minor, ext.minor);
					extents.major = Math.max(extents.major, ext.major);
					extents.ortho = Math.max(extents.ortho, ext.ortho);
				}
			}
		}
	}

	/**
	 * Returns null when the axis is hidden. Otherwise the extents are zero unless annotations are
	 * visible and anno is non-null, but title space is still added. Minor and major are the
	 * overhang past the two ends of the axis, and ortho is the depth across it.
	 */
	protected Extents calcAnnotationExtents(JCAnno anno) {
		if (!parent.visible)
			return null;

		Extents extents = new Extents();

		if (annotationVisible) {
			if (anno != null) {
				// Only a free-angle rotation on a cartesian axis uses the rotated-box geometry.
				// Polar and radar axes fall through to the plain label sizes.
				if (parent.getAnnotationRotation() == JCAxis.ROTATE_OTHER
						&& !parent.isPolar() && !parent.isRadar()) {
					
					// make sure the axis transformation is computed
					AxisHandler axisHandler = parent.getAxisHandler();					
					// The rotated extent helpers convert label values with toPixel, which relies
					// on this transformation. Computing it first keeps them from reading stale
					// pixel positions.
					if(!axisHandler.transformComputed)
						axisHandler.calcTransformation();					
					
					double rotAngle = parent.getAnnotationRotationAngle(JCChartUtil.RADIANS);

					// Brings a negative angle into 0..2π, the range the rotation case tables
					// cover. For example, -30 degrees (-0.524 rad) becomes 5.760 rad (330
					// degrees).
					if(rotAngle < 0)
						rotAngle = 2 * Math.PI + rotAngle;

					// The major extent takes the minor extent as an input on a non-reversed
					// vertical axis, so these calls must stay in this order.
					extents.minor = getRotatedAnnoMinorExtent(rotAngle, anno.getLabelExtent());
					extents.major = getRotatedAnnoMajorExtent(extents.minor, rotAngle, anno.getLabelExtent());
					extents.ortho = getRotatedAnnoOrthoExtent(rotAngle, anno.getLabelExtent());
				} else {
					// get the minor extents
					int minVisibleLabel = getMinVisibleLabel();
					// Each helper returns Integer.MAX_VALUE when no label qualifies, and the range
					// test below then skips the minor and major sizing.
					int maxVisibleLabel = getMaxVisibleLabel();

					if (minVisibleLabel >= 0
							&& minVisibleLabel < valueLabels.size()
							&& maxVisibleLabel >= 0
							&& maxVisibleLabel < valueLabels.size()) {

						JCValueLabel minValueLabel = (JCValueLabel) valueLabels
								.elementAt(minVisibleLabel);
						JCValueLabel maxValueLabel = (JCValueLabel) valueLabels
								.elementAt(maxVisibleLabel);

						// recalc refreshes the label sizes before they are read.
						minValueLabel.label.recalc();
						maxValueLabel.label.recalc();

						// Labels are centred on their ticks, so half the end label's size plus one
						// pixel hangs past each end. For example, a height of 13 gives 13/2 + 1 =
						// 7. A vertical axis takes minor from the maximum label and major from the
						// minimum label; a horizontal axis does the reverse.
						if (parent.i_vertical) {
							extents.minor = (int) (maxValueLabel.label
									.getHeight() / 2 + 1);
							extents.major = (int) (minValueLabel.label
									.getHeight() / 2 + 1);
						} else {

							extents.minor = (int) (minValueLabel.label
									.getWidth() / 2 + 1);
							extents.major = (int) (maxValueLabel.label
									.getWidth() / 2 + 1);
						}
					}

					// get the ortho extents
					int first = firstVisibleLabel();
					int last = lastVisibleLabel();

					// first is size() and last is -1 when nothing is visible, which fails this
					// test and leaves ortho at zero.
					if (first >= 0 && first < valueLabels.size() && last >= 0
							&& last < valueLabels.size()) {

						int total = 0;
						for (int j = first; j <= last; j++) {
							JCValueLabel lab = (JCValueLabel) valueLabels
									.elementAt(j);
						
							lab.label.recalc();
						
							// Depth of one label across the axis, plus the annotation's label
							// extent, plus one pixel. For example, width 40 and extent 5 give 46.
							// The largest value seen is kept.
							if(parent.i_vertical)
								total = lab.label.getWidth() + 
									(anno.getLabelExtent()+1);
							else
								total = lab.label.getHeight() + 
									(anno.getLabelExtent()+1);
						
							if (total > extents.ortho) {
								extents.ortho = total;
							}
						}
					}
				}
			}
		}

		// On a reversed axis the label at the minimum sits at the opposite end, so the two
		// overhangs swap. Rotated extents are left exactly as computed.
		if (parent.reversed
				&& parent.getAnnotationRotation() != JCAxis.ROTATE_OTHER) {
			int tmp = extents.minor;
			extents.minor = extents.major;
			extents.major = tmp;
		}

		// Make space for the title if necessary!
		if (parent.title.visible) {
			// The title's effective placement decides which extent grows. On a vertical axis,
			// placements 1 and 2 add its width to ortho, while 17/18 and 33/34 add its height to
			// minor or major and make ortho at least the title width. On a horizontal axis only 16
			// and 32 add, and they add the title height to ortho.
			if (parent.i_vertical) {
				switch (parent.title.getEffectivePlacement()) {
				case 1:
				case 2: {
					extents.ortho += (parent.title.getWidth() + 1);
					break;
				}
				case 17:
				case 18: {
					extents.minor += (parent.title.getHeight() + 1);
					extents.ortho = Math.max((parent.title.getWidth() + 1),
							extents.ortho);
					break;
				}
				case 33:
				case 34: {
					extents.major += (parent.title.getHeight() + 1);
					extents.ortho = Math.max((parent.title.getWidth() + 1),
							extents.ortho);
					break;
				}
				}

			} else {
				switch (parent.title.getEffectivePlacement()) {
				case 16:
				case 32:
					extents.ortho += (parent.title.getHeight() + 1);
					break;
				}

			}
		}

		return extents;
	}

	/**
	 * Calculates the effective placement of the axis and the anchor used to
	 * position its annotations.
	 */
	protected void calcAnchor() {

		// AUTOMATIC placement is treated exactly like MIN.
		realPlacement = parent.placement.value;

		if (realPlacement == JCAxis.AUTOMATIC)
			realPlacement = JCAxis.MIN;

		// true when the origin of the other axis lies closer to its maximum
		boolean reverseAnchor = false;

		if (parent.otherAxis != null) {
	        // The other axis counts as inverted when its origin lies nearer its max than its min.
	        // For example, min 0, max 10 and origin 8 give 8 > 2, so an ORIGIN placement anchors
	        // like MAX.
	        boolean isOtherAxisInverted = (parent.otherAxis.origin.value - parent.otherAxis.min.value) >
				(parent.otherAxis.max.value - parent.otherAxis.origin.value);
	        if(isOtherAxisInverted)
	            reverseAnchor = true;
		}

		// determine the anchor
		if (parent.i_vertical) {
			// MAX placement, or ORIGIN placement with the other axis inverted, selects 1,
			// otherwise 2. A reversed other axis then swaps the two values. The horizontal branch
			// below follows the same rule with 16 and 32.
			anchor = realPlacement == JCAxis.MAX
					|| (realPlacement == JCAxis.ORIGIN && reverseAnchor) ? 1
					: 2;

			if (parent.otherAxis != null && parent.otherAxis.reversed) {
				switch (anchor) {
				case 1: {
					anchor = 2;
					break;
				}

				case 2: {
					anchor = 1;
					break;
				}

				}
			}
		} else {
			anchor = realPlacement == JCAxis.MAX
					|| (realPlacement == JCAxis.ORIGIN && reverseAnchor) ? 16
					: 32;

			if (parent.otherAxis != null && parent.otherAxis.reversed) {
				switch (anchor) {
				case 16: {
					anchor = 32;
					break;
				}
				case 32: {
					anchor = 16;
					break;
				}
				}
			}
		}
	}

	/**
	 * Does nothing when annotations are hidden or there are no labels. VALUE goes to the rotation
	 * and density check, TIME_LABELS to time thinning, and every other method to the user-label
	 * collision pass.
	 */
	protected void checkAnnotations() {
		if (!annotationVisible)
			return;

		if (valueLabels != null && valueLabels.size() >= 1) {
			if (parent.annotationMethod == JCAxis.VALUE) {
				checkValueAnnotations();
			} else if (parent.annotationMethod == JCAxis.TIME_LABELS) {
				checkTimeAnnotations();
			} else {
				checkUserProvidedAnnotations();
			}
		} else
			return;

	}

	/**
	 * Places every label at its tick pixel. Polar and radar axes are skipped here.
	 */
	protected void layout() {

		if (parent.isPolarRadar())
			return;

		int size = valueLabels.size();
		for (int i = 0; i < size; i++) {
			JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
			
			// Non-positive values have no position on a logarithmic axis, so those labels are left
			// where they were.
			if (parent.isLogarithmic() && vl.value <= 0)
				continue;
			
			int pos = parent.toPixel(vl.value);

			JCAnno anno = vl.getAnno();
			// A gap of 3 pixels from the axis is used when the label has no tick annotation.
			int extent = 3;
			if (anno != null)
				extent = anno.getLabelExtent();
			layout(vl.label, pos, extent);
		}
	}

	/**
	 * Converts an axis data value into a Date measured from parent.timeBase, returning null when a
	 * calendar step cannot be computed. Units shorter than JCAxis.DAYS scale linearly. For
	 * example, 1.5 with a 60000 ms unit gives base + 90000 ms. Longer units use calendar
	 * arithmetic, so months and years of different lengths are handled.
	 */
	protected Date dataToTime(double value, long timeUnit) {
		// compute value adjusting for timeUnit
		long whole;

		Date base = parent.timeBase;

		if (timeUnit < JCAxis.DAYS) {
			return new Date(base.getTime() + (long) (value * timeUnit));
		} else {
			// For week units the whole count is multiplied by 7 before it is passed to addToUnit.
			boolean doWeeks = (timeUnit >= JCAxis.WEEKS && timeUnit < JCAxis.MONTHS);

			Date newDate = new Date(base.getTime());
			whole = (long) value;
			double frac = value - whole;

			getDateFormatter().addToUnit(newDate, timeUnit, (int) (doWeeks ? whole * 7 : whole));
			
			// a result on the wrong side of the base cannot be computed
			try {
				// A calendar result on the wrong side of the base means the step could not be
				// computed, and callers treat null as "skip this time".
				if (value < 0 && newDate.after(base))
					return null;
				if (value > 0 && newDate.before(base))
					return null;
			} catch (Exception x) {
				return null;
			}

			// Fractions too small to change 10.0 in double arithmetic count as zero, and the
			// second calendar step is skipped.
			if (10.0 + frac != 10.0) {
				Date oneUnitAway = new Date(base.getTime());
				// The fraction is interpolated across the calendar unit that follows the whole
				// part. For example, 2.25 months adds 2 months, then a quarter of the time between
				// month 2 and month 3. For -1.5, whole becomes -2 and frac becomes 0.5, and the
				// offset (half of a negative interval) moves the date earlier.
				if (value < 0) {
					whole--;
					frac = -frac;
				} else
					whole++;

				if (doWeeks)
					whole *= 7;

				getDateFormatter().addToUnit(oneUnitAway, timeUnit, (int) whole);

				long offset = (long) (frac * (oneUnitAway.getTime() - newDate.getTime()));
				return new Date(newDate.getTime() + offset);
			} else {
				return newDate;
			}
		}
	}

	protected double timeToData(Date date, long timeUnit)
	{
		// A null date maps to zero.
		if (date == null) {
			return 0.0;
		}

		double msPerUnit = timeUnit;
		
		long base = parent.timeBase.getTime();
		Date low = JCChartDateFormat.getMinTime();
		Date high = JCChartDateFormat.getMaxTime();

		// Dates outside the formatter's supported window are clamped to its bounds before
		// conversion.
		if (date.before(low)) {
			return (low.getTime() - base) / msPerUnit;
		} else if (date.after(high)) {
			return (high.getTime() - base) / msPerUnit;
		}

		// Range of double may exceed range of long, but times will not
		double approx;
		// The linear estimate is exact for units shorter than a day. For calendar units it only
		// seeds the search below.
		double result = approx = (date.getTime() - base) / msPerUnit;

		// Now we're just doing a numerical search for the correct value.
		// This is only necessary for units of a day or more.
		if (timeUnit < JCAxis.DAYS) {
			return result;
		}

		// Figure things out within 2 units
		double lower = approx - 2.0;
		double upper = approx + 2.0;

		// binary search with absolute bound
		Date lowerDate = dataToTime(lower, timeUnit);
		Date upperDate = dataToTime(upper, timeUnit);

		// If the bracket does not enclose the date, or an end cannot be computed, that end is
		// widened to the supported time bound.
		if (lowerDate == null || lowerDate.after(date)) {
			lower = (low.getTime() - base) / msPerUnit;
			lowerDate = dataToTime(lower, timeUnit);
		}

		if (upperDate == null || upperDate.before(date)) {
			upper = (high.getTime() - base) / msPerUnit;
			upperDate = dataToTime(upper, timeUnit);
		}

		// The bracket halves until it is narrower than 1e-6 units. An uncomputable midpoint
		// returns the linear estimate.
		while (upper - lower > 1e-6) {
			result = (lower + upper) / 2;
			Date check = dataToTime(result, timeUnit);

			if (check == null) {
				return approx;
			} else if (check.before(date) || lowerDate == null) {
				lower = result;
				lowerDate = check;
			} else if (!check.after(date) && upperDate != null) {
				return result;
			} else {
				upper = result;
				upperDate = check;
			}
		}
		return result;
	}


	protected void checkValueAnnotations() {
		checkRotatedValueLabels();
	}

	/**
	 * Check for labels that would run into each other, and adjust the spacing
	 * if necessary.
	 */
	private void checkTimeAnnotations() {

		// Thins time labels so that neighbours are at least one label width (or height) plus twice
		// the gap apart. Label text positions come from layout, so layout must already have run.
		double range = parent.max.value - parent.min.value;
		int size = valueLabels.size();
		makeAllInRangeLabelsVisible();

		int lowerBound = firstVisibleLabel();
		int upperBound = lastVisibleLabel();

		// Filled with the size of the longest label, taking rotation into account.
		Dimension labelSpace = new Dimension(0, 0);
		timeLabelExtents(labelSpace);

		int axisLength = parent.i_vertical ? parent.getHeight() : parent.getWidth();

		int spaceBetweenLabels = 0;
		// Pixel distance is the axis length times each pair's share of the data range, measured
		// for the first adjacent pair where both labels are drawn.
		if (size >= 2) {
			// pixel distance between the first two drawn labels
			for (int valueLabelIdx = 0; valueLabelIdx < valueLabels.size() - 1; valueLabelIdx++) {
				JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(valueLabelIdx);
				JCValueLabel vl1 = (JCValueLabel) valueLabels.elementAt(valueLabelIdx + 1);

				if (vl.drawLabel && vl1.drawLabel) {
					spaceBetweenLabels = (int) JCChartUtil
							.precCorrect(0, axisLength * Math.abs((vl1.value - vl.value) / (range)));
					break;
				}
			}
		}

		// Forced to at least one pixel, so the division below cannot be by zero when no such pair
		// exists.
		spaceBetweenLabels = Math.max(spaceBetweenLabels, 1);
		
		int pixels_per_label = (parent.i_vertical ? labelSpace.height : labelSpace.width)+parent.gap*2;
		// Example: a label 50 pixels wide with gap 2 needs 54 pixels. At 20 pixels apart,
		// labelStep is 2, thinning turns on, and labelStep becomes 3, so the labels at offsets 0,
		// 3, 6… from the first visible one stay. At 60 pixels apart the step is 0 and nothing is
		// thinned.
		int labelStep = pixels_per_label / spaceBetweenLabels; 
		
		boolean showEveryNth = labelStep >= 1;
		labelStep++;

		if (lowerBound >= 0) {
			for (int i = lowerBound; i <= upperBound; i++) {
				JCValueLabel label = (JCValueLabel) valueLabels.elementAt(i);

				// A label that is not freely rotated is also hidden when its centre falls outside
				// the axis box. A label hidden this way skips the every-Nth rule.
				if (parent.annotationRotation != JCAxis.ROTATE_OTHER) {
					ChartText cText = label .getChartText();
					cText.visible = checkLocation(label);
					if(!cText.visible) 
						continue;
				}

				if (showEveryNth) {
					label.getChartText().visible = (i - lowerBound) % labelStep == 0; 
				}
			}
		}
	}

	/**
	 * Checks location of the label to determine if it will be drawn or not.
	 * 
	 * @param label the value label to check
	 * @return boolean
	 */
	private boolean checkLocation(JCValueLabel label) 
	{
		if(label==null)
			return false;

		ChartText text = label.getChartText();
		
		// The centre of the text must lie within the axis span, with both ends inclusive: top to
		// top + height on a vertical axis, left to left + width on a horizontal one.
		if (parent.i_vertical) { // check center of text located within bounds of axis
			int chkloc = text.getTop() + (text.getHeight() / 2);

			if (chkloc < parent.getTop()
					|| chkloc > (parent.getTop() + parent.getHeight())) {
				return false;
			}

			return true;
		} else {
			int chkloc = text.getLeft() + text.getWidth() / 2;

			if (chkloc < parent.getLeft()
					|| chkloc > (parent.getLeft() + parent.getWidth())) {
				return false;
			}

			return true;
		}
	}

	private void dropLabels(int amountNotToShow) {

		if (valueLabels == null || valueLabels.size() < 1)
			return;

		// The bounds are read once, before any label is hidden, so the loop covers the span that
		// was visible on entry.
		int first = firstVisibleLabel();
		int last = lastVisibleLabel();

		// Starting after the first visible label, each pass hides a run of amountNotToShow labels,
		// and the outer i++ then keeps one. For example, amount 2 over labels 0..9 keeps 0, 3, 6
		// and 9.
		for (int i = first + 1; i <= last; i++) {
			int j = 0;
			while (j < amountNotToShow && i <= last) {
				JCValueLabel lab = (JCValueLabel) valueLabels.elementAt(i);
				lab.getChartText().visible = false;
				++i;
				++j;
			}
		}
	}

	/**
	 * Each visible label is compared only with the next visible label after it, using rotated
	 * outlines. Returns true at the first pair whose outline edges cross. When no label is
	 * visible, first > last and the result is false.
	 */
	private boolean labelsOverlap() {
		ChartText cText1, cText2;

		JCValueLabel lab1 = null;
		JCValueLabel lab2 = null;
		int first = 0;
		int last = 0;

		first = firstVisibleLabel();
		last = lastVisibleLabel();
		
		double rotAngle = parent.getAnnotationRotationAngle(JCChartUtil.RADIANS);

		int i = first;
		while (i <= last) {
			lab1 = (JCValueLabel) valueLabels.elementAt(i);
			cText1 = lab1.getChartText();
			if (cText1.visible) {
				Line2D[] line2DArray = getLine2DArray(cText1, rotAngle);

				int j = i + 1;
				while (j <= last) {
					lab2 = (JCValueLabel) valueLabels.elementAt(j);
					cText2 = lab2.getChartText();
					if (!cText2.visible) {
						j++;
						continue;
					}

					if (doLinesIntersect(line2DArray,	getLine2DArray(cText2, rotAngle))) {
						return true;
					}
					// Only the nearest visible neighbour is tested, then the outer loop moves on.
					break;
				}
			}
			i++;
		}

		return false;
	}

	// makes every drawable label within the axis range visible
	private void makeAllInRangeLabelsVisible() {
		for (int i = 0; i < valueLabels.size(); i++) {
			JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
			// Visible means drawable and inside min..max, both ends inclusive. Every label is
			// reset, including ones a previous pass hid.
			vl.getChartText().visible = vl.value >= parent.min.value
					&& vl.value <= parent.max.value && vl.drawLabel;
		}
	}

	/**
	 * Polar and radar axes, and empty label lists, are left untouched.
	 */
	private void checkRotatedValueLabels() {
		if (!annotationVisible)
			return;

		if (valueLabels != null && valueLabels.size() >= 1) {
			if (parent.isPolarRadar())
				return;

			if (dropOverlappingLabels) {
				makeAllInRangeLabelsVisible();
				int amountNotToShow = 0;
				// Each round restores visibility and then hides with a run one longer. Once a run
				// covers every label after the first, only one label remains visible, no pair can
				// overlap, and the loop ends.
				while (labelsOverlap()) {
					if (amountNotToShow > 0) {
						makeAllInRangeLabelsVisible();
					}
					dropLabels(++amountNotToShow);
				}
			} else {
				// Without dropping, more labels than pixels along the axis are replaced by one
				// label per pixel step, starting from the minimum.
				int minPixel = parent.toPixel(parent.min.value);
				int maxPixel = parent.toPixel(parent.max.value);
				int difference = JCChartUtil.abs(maxPixel - minPixel);

				if (valueLabels.size() > difference) {
					int amount = difference;

					valueLabels = new Vector();

					int precision = parent.getPrecision();
					for (int i = 0; i < amount; i++) {
						// Steps one pixel at a time toward the max pixel in either direction. For
						// example, min pixel 100 and max pixel 40 give a difference of 60 and
						// labels at pixels 100, 99 … 41.
						int newPixel = minPixel + (maxPixel >= minPixel ? i : -i);
						double newValue = parent.toData(newPixel);

						// Each pixel's data value is rounded to the axis precision before a label
						// is built for it.
						double valueToUse = JCChartUtil.precCorrect(precision,newValue);

						JCValueLabel vl = new JCValueLabel(parent, valueToUse,
								precision);
						valueLabels.addElement(vl);
					}

					// The new labels have no positions yet, so they are laid out again here.
					layout();
				}
			}
			return;
		}
	}

	/**
	 * Hides a label below the axis minimum and reports that it was skipped. It never makes a label
	 * visible.
	 */
	protected boolean skipToNext(JCValueLabel l) {
		boolean skipping = false;

		if (l.value < parent.min.value) {
			l.getChartText().visible = false;
			skipping = true;
		}

		return skipping;
	}

	/**
	 * Hides a label above the axis maximum and reports that it was skipped. It never makes a label
	 * visible.
	 */
	protected boolean jumpToNext(JCValueLabel l) {
		boolean jumping = false;

		if (l.value > parent.max.value) {
			l.getChartText().visible = false;
			jumping = true;
		}

		return jumping;
	}

	protected Rectangle getTextBoundingRectangle(ChartText cText) {

		// The padding of parent.gap is added, and each side is at least one pixel. For example,
		// empty text with gap 0 still gives a 1×1 box, so intersection tests have an area to work
		// with.
		int w = cText.getWidth() + parent.gap;
		if (w < 1)
			w = 1;

		int h = cText.getHeight() + parent.gap;
		if (h < 1)
			h = 1;

		return new Rectangle(cText.getLeft(), cText.getTop(), w, h);
	}

	/**
	 * Returns a Line2D[] outline for free-angle rotation, and a Rectangle otherwise.
	 */
	private Object getTextBoundingObject(ChartText cText) {
		Object oDrawThisRegion = null;

		if (parent.annotationRotation == JCAxis.ROTATE_OTHER) {
			double rotAngle = parent.getAnnotationRotationAngle(JCChartUtil.RADIANS);
			oDrawThisRegion = getLine2DArray(cText, rotAngle);
		} else {
			oDrawThisRegion = getTextBoundingRectangle(cText);
		}

		return oDrawThisRegion;
	}

	private boolean doBoundingObjectsOverlap(Object b1, Object b2) {
		boolean overlap = false;

		// Both objects must match the current rotation mode. A mismatched pair reports no overlap
		// rather than failing a cast.
		if (parent.annotationRotation == JCAxis.ROTATE_OTHER) {
			if (!(b1 instanceof Line2D[]) || !(b2 instanceof Line2D[]))
				return overlap;

			overlap = doLinesIntersect((Line2D[]) b1, (Line2D[]) b2);
		} else {
			if (!(b1 instanceof Rectangle) || !(b2 instanceof Rectangle))
				return overlap;

			overlap = ((Rectangle) b1).intersects((Rectangle) b2);
		}

		return overlap;
	}

	/**
	 * A greedy pass. The first drawable label at or above the minimum is forced visible. Each
	 * later label is shown only when its region clears the most recently shown label's region, so
	 * it is never compared with earlier shown labels.
	 */
	protected void checkUserProvidedLabels() {
		if (!annotationVisible)
			return;

		// Iterate through the labels, and disable labels that would have
		// collisions
		if (valueLabels == null || valueLabels.size() < 1)
			return;

		JCValueLabel lab1 = null;
		int i = 0;

		Object oDrawThisRegion = null;

		// Make sure the first label with text is at least visible
		while (i < valueLabels.size()) {
			lab1 = (JCValueLabel) valueLabels.elementAt(i);
			if (skipToNext(lab1) || !lab1.drawLabel) {
				i++;
				continue;
			}

			ChartText cText1 = lab1.getChartText();

			cText1.visible = true;

			oDrawThisRegion = getTextBoundingObject(cText1);
			break;
		}

		// No drawable label at or above the minimum was found, so visibilities are left as they
		// were.
		if (oDrawThisRegion == null)
			return;

		// Moves past the label that was just forced visible.
		i++;

		// Scan through the remainder of the labels
		// and hide any which could obscure a prior shown label
		while (i < valueLabels.size()) {
			JCValueLabel lab = (JCValueLabel) valueLabels.elementAt(i);
			// Labels above the maximum are hidden through jumpToNext, and non-drawable labels are
			// passed over.
			if (jumpToNext(lab) || !lab.drawLabel) {
				i++;
				continue;
			}

			ChartText cText2 = lab.getChartText();

			Object oNoDrawThisRegion = getTextBoundingObject(cText2);
			if (doBoundingObjectsOverlap(oDrawThisRegion, oNoDrawThisRegion)) {
				// If there is any overlap, hide the text
				cText2.visible = false;
			} else {
				cText2.visible = true;

				// The newly shown label becomes the reference for the labels that follow.
				oDrawThisRegion = oNoDrawThisRegion;
			}
			i++;
		}
	}

	/**
	 * Check for collisions amongst user provided labels
	 */
	protected void checkUserProvidedAnnotations() {
		// The same visibility test as checkUserProvidedLabels, repeated so this entry point also
		// returns early on its own.
		if (!annotationVisible)
			return;

		checkUserProvidedLabels();
	}

	/**
	 * Returns the four edges of the label's padded bounding box after rotating it by rotAngle.
	 */
	private Line2D.Double[] getLine2DArray(ChartText text, double rotAngle) {
		Rectangle rect = getTextBoundingRectangle(text);

		Line2D.Double[] line2DArray = new Line2D.Double[4];

		// Rotate the rectangle about its origin
		AffineTransform rotTransform = new AffineTransform();
		// The rotation pivots on the box's top-left corner, not its centre.
		rotTransform.setToRotation(rotAngle, rect.x, rect.y);
		// The path of a non-empty rectangle is one move followed by four line segments (the last
		// returning to the start) and a close, which fills the four-element array.
		PathIterator iter = rect.getPathIterator(rotTransform);

		int i = 0;
		double[] coordinates = new double[6];
		Point2D.Double startPt = null;
		while (iter.isDone() == false) {
			int segmentType = iter.currentSegment(coordinates);
			switch (segmentType) {
			case PathIterator.SEG_CLOSE:
				break;
			case PathIterator.SEG_MOVETO:
				startPt = new Point2D.Double(coordinates[0], coordinates[1]);
				break;
			// Each line segment runs from the previous point to the current one, and its end
			// becomes the next start.
			case PathIterator.SEG_LINETO:
				line2DArray[i] = new Line2D.Double(startPt.x, startPt.y,
						coordinates[0], coordinates[1]);
				i++;
				startPt = new Point2D.Double(coordinates[0], coordinates[1]);
				break;
			default:
				throw new RuntimeException("Bad PathIterator enum");
			}
			iter.next();
		}
		return line2DArray;
	}

	/**
	 * Returns true when any edge of one outline meets any edge of the other, and touching counts
	 * as meeting. An outline lying wholly inside the other, with no edges crossing, gives false.
	 */
	private boolean doLinesIntersect(Line2D[] line2DArray1,
			Line2D[] line2DArray2) {
		if (line2DArray1 == null || line2DArray2 == null) {
			throw new IllegalArgumentException("Line2D array is null.");
		}

		for (int i = 0; i < line2DArray1.length; i++) {
			Line2D line1 = line2DArray1[i];
			for (int j = 0; j < line2DArray2.length; j++) {
				Line2D line2 = line2DArray2[j];
				if (line1.intersectsLine(line2)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Projects a w×h box rotated by the angle onto the axes. x1 and y1 come from the height, x2
	 * and y2 from the width. For example, w 40, h 10 at 30 degrees gives x1 5, y1 8.66, x2 34.64,
	 * y2 20, so the rotated box spans 39.64 by 28.66.
	 */
	protected XYProjection getXYProjection(int w, int h, double rotationAngle) {
		XYProjection xyProjection = new XYProjection();
		xyProjection.x1 = Math.abs(h * Math.sin(rotationAngle));
		xyProjection.y1 = Math.abs(h * Math.cos(rotationAngle));
		xyProjection.x2 = Math.abs(w * Math.cos(rotationAngle));
		xyProjection.y2 = Math.abs(w * Math.sin(rotationAngle));

		return xyProjection;
	}

	private XYProjection getXYProjection(ChartText text, double rotationAngle) {
		return getXYProjection(text.width.value, text.height.value,
				rotationAngle);
	}

	/**
	 * Finds the case by scanning the table in order. An angle above 2π passes every bound and
	 * yields case 9, which the callers reject with an exception.
	 */
	private int getAnnoRotationCase(boolean vertAxis, double rotationAngle) {
		double[] testArray = vertAxis ? vertAxisAnnoRotationLimit
				: horizAxisAnnoRotationLimit;
		int i;
		for (i = 0; i < testArray.length; i++) {
			if (rotationAngle <= testArray[i]) {
				break;
			}
		}

		// rotation cases are numbered from one
		return i + 1;
	}

	/**
	 * Chooses the offset by rotation case and by anchor, so that the rotated text touches its tick
	 * on the correct side of the axis line, anno_pos pixels away.
	 */
	private Translation getTranslation(XYProjection xyProjection,
			double rotationAngle, int anno_pos) {

		if (rotationAngle < 0) {
			rotationAngle = 2 * Math.PI + rotationAngle;
		}

		Translation translation = new Translation();

		if (parent.i_vertical) {
			// Vertical axis: anchor 2 pulls the label to negative x, and any other anchor pushes
			// it to positive x. The y offsets line up the corner or edge that sits beside the
			// tick.
			switch (getAnnoRotationCase(true, rotationAngle)) {
			case 1: {
				// rotation case #1
				if (anchor == 2) {
					translation.dx = -(int) Math.round(anno_pos + xyProjection.x2);
					translation.dy = (int) Math.round(-xyProjection.y1 / 2
							- xyProjection.y2 - 1);
				} else {
					translation.dx = (int) Math.round(xyProjection.x1 + anno_pos + 1);
					translation.dy = (int) Math.round(-xyProjection.y1 / 2) - 1;
				}
				break;
			}
			case 2: {
				// rotation case #2
				if (anchor == 2) {
					translation.dx = -(int) Math.round(anno_pos + xyProjection.x2);
					translation.dy = 1 - (int) Math.round((xyProjection.y1 + xyProjection.y2) / 2
							- xyProjection.y1);
				} else {
					translation.dx = (int) Math.round(xyProjection.x1 + xyProjection.x2
							+ anno_pos + 1);
					translation.dy = 1 - (int) Math.round((xyProjection.y1 + xyProjection.y2) / 2
							- xyProjection.y1);
					}
				break;
			}
			case 3: {
				// rotation case #3
				if (anchor == 2) {
					translation.dx = -Math.round(anno_pos);
					translation.dy = 1 - (int) Math
							.round((xyProjection.y1 + xyProjection.y2) / 2);
				} else {
					translation.dx = (int) Math.round(xyProjection.x1 + xyProjection.x2
							+ anno_pos + 1);
					translation.dy = (int) Math.round((xyProjection.y1 - xyProjection.y2) / 2);
					}
				break;
			}
			case 4: {
				// rotation case #4
				if (anchor == 2) {
					translation.dx = -Math.round(anno_pos + 1);
					translation.dy = (int) Math
							.round(xyProjection.y1 / 2);
				} else {
					translation.dx = (int) Math.round(xyProjection.x1 + xyProjection.x2
							+ anno_pos);
					translation.dy = (int) Math.round(1 - xyProjection.y2
							+ (xyProjection.y1 / 2));
					}
				break;
			}
			case 5: {
				// rotation case #5
				if (anchor == 2) {
					translation.dx = -(int) Math.round(xyProjection.x1 + anno_pos + 1);
					translation.dy = (int) Math.round(xyProjection.y1 / 2) + 1;
				} else {
					translation.dx = (int) Math.round(xyProjection.x2 + anno_pos + 1);
					translation.dy = (int) Math.round(xyProjection.y2 + xyProjection.y1 / 2)
							+ 1;
				}
				break;
			}
			case 6: {
				// rotation case #6
				if (anchor == 2) {
					translation.dx = -(int) Math.round(xyProjection.x1 + anno_pos + 1);
					translation.dy = (int) Math.round((xyProjection.y1 + xyProjection.y2) / 2
							- xyProjection.y1);
				} else {
					translation.dx = Math.round(anno_pos + 1);
					translation.dy = (int) Math.round((xyProjection.y1 + xyProjection.y2) / 2 - xyProjection.y1) + 1;
				}
				break;
			}
			case 7: {
				// rotation case #7
				if (anchor == 2) {
					translation.dx = -(int) Math.round(anno_pos + xyProjection.x1 + xyProjection.x2);
					translation.dy = (int) Math.round((xyProjection.y1 + xyProjection.y2) / 2);
				} else {
					translation.dx = Math.round(anno_pos);
					translation.dy = (int) Math.round((xyProjection.y2 + xyProjection.y1) / 2);
					}
				break;
			}
			case 8: {
				// rotation case #8
				if (anchor == 2) {
					translation.dx = -(int) Math.round(anno_pos + xyProjection.x1 + xyProjection.x2);
					translation.dy = (int) Math.round(xyProjection.y2 - (xyProjection.y1 / 2)
							- 1);
				} else {
					translation.dx = Math.round(anno_pos + 1);
					translation.dy = -(int) Math
							.round((xyProjection.y1 / 2) + 1);
				}
				break;
			}
			default:
				throw new RuntimeException(
						"Invalid rotation case for vertical axis");
			}
		} else {
			// Horizontal axis: anchor 16 sets a negative y, so the label sits on one side of the
			// line, and any other anchor sets a positive y.
			switch (getAnnoRotationCase(false, rotationAngle)) {
			case 1: {
				// rotation case #1
				if (anchor == 16) {
					// Example at angle 0 with anchor 32, width 40 and anno_pos 5: x1 and y2 are 0
					// and x2 is 40, so dx = 1 - 20 = -19 and dy = 6. The label is centred under
					// the tick and 6 pixels off the line.
					translation.dx = 1 - (int) Math.round((xyProjection.x1 + xyProjection.x2) / 2);
					translation.dy = -(int) Math.round(xyProjection.y1 + xyProjection.y2 + anno_pos + 2);
				} else {
					translation.dx = 1 - (int) Math.round((xyProjection.x1 + xyProjection.x2) / 2);
					translation.dy = Math.round(anno_pos + 1);
					}
				break;
			}
			case 2: {
				// rotation case #2
				if (anchor == 16) {
					translation.dx = 1 - (int) Math.round(xyProjection.x2 - xyProjection.x1
							/ 2);
					translation.dy = -(int) Math
							.round(xyProjection.y1 + xyProjection.y2 + anno_pos + 2);
				} else {
					translation.dx = (int) Math.round(xyProjection.x1 / 2 + 1);
					translation.dy = Math.round(anno_pos + 1);
				}
				break;
			}
			case 3: {
				// rotation case #3
				if (anchor == 16) {
					translation.dx = (int) Math.round(xyProjection.x2 + xyProjection.x1 / 2);
					translation.dy = -(int) Math.round(xyProjection.y2 + anno_pos + 1);
				} else {
					translation.dx = (int) Math.round(xyProjection.x1 / 2);
					translation.dy = (int) Math.round(xyProjection.y1 + anno_pos + 2);
					}
				break;
			}
			case 4: {
				// rotation case #4
				if (anchor == 16) {
					translation.dx = (int) Math.round((xyProjection.x1 + xyProjection.x2)/2 - xyProjection.x1);
					translation.dy = -(int) Math.round(xyProjection.y2 + anno_pos + 1);
				} else {
					translation.dx = (int) Math.round((xyProjection.x1 + xyProjection.x2)/2 - xyProjection.x1);
					translation.dy = (int) Math.round(xyProjection.y1 + anno_pos + 2);
					}
				break;
			}
			case 5: {
				// rotation case #5
				if (anchor == 16) {
					translation.dx = (int) Math.round((xyProjection.x2 - xyProjection.x1) / 2);
					translation.dy = -Math.round(anno_pos + 1);
				} else {
					translation.dx = (int) Math.round((xyProjection.x2 - xyProjection.x1) / 2);
					translation.dy = (int) Math.round(xyProjection.y1
							+ xyProjection.y2 + anno_pos + 2);
				}
				break;
			}
			case 6: {
				// rotation case #6
				if (anchor == 16) {
					translation.dx = -(int) Math.round((xyProjection.x1 / 2) + 1);
					translation.dy = -Math.round(anno_pos + 1);
				} else {
					translation.dx = (int) Math.round(-xyProjection.x1 / 2
							+ xyProjection.x2) - 1;
					translation.dy = (int) Math.round(xyProjection.y1
							+ xyProjection.y2 + anno_pos + 1);
					}
				break;
			}
			case 7: {
				// rotation case #7
				if (anchor == 16) {
					translation.dx = -(int) Math.round((xyProjection.x1 / 2) + 1);
					translation.dy = -(int) Math.round(xyProjection.y1 + anno_pos + 2);
				} else {
					translation.dx = -(int) Math.round((xyProjection.x2 + xyProjection.x1 / 2));
					translation.dy = (int) Math.round(xyProjection.y2 + anno_pos);
				}
				break;
			}
			case 8: {
				// rotation case #8
				if (anchor == 16) {
					translation.dx = -(int) Math.round((xyProjection.x1 + xyProjection.x2) / 2);
					translation.dy = -(int) Math.round(xyProjection.y1 + anno_pos + 2);
				} else {
					translation.dx = -(int) Math.round((xyProjection.x1 + xyProjection.x2) / 2);
					translation.dy = (int) Math.round(xyProjection.y2 + anno_pos);
				}
				break;
			}
			default:
				throw new RuntimeException(
						"Invalid rotation case for horizontal axis");
			}
		}

		return translation;
	}

	/**
	 * Returns how far rotated labels reach past the start of the axis, as the largest overhang
	 * among visible labels inside min..max, never below zero. It recomputes each label's
	 * translation, so it depends on anchor from calcAnchor and on a computed axis transformation.
	 */
	private int getRotatedAnnoMinorExtent(
			double rotAngle, int anno_pos) {

		int first, last;
		int minorExtent = 0;

		first = firstVisibleLabel();
		last = lastVisibleLabel();

		int pixel_pos = -1;
		int diff_minor = -1;
		for (int j = first; j <= last; j++) {
			JCValueLabel label = (JCValueLabel) valueLabels.elementAt(j);
			ChartText cText = label.getChartText();
			cText.recalc();

			double dataPosition = label.getValue();
			if ((!cText.isVisible()) || (dataPosition < parent.getMin())
					|| (dataPosition > parent.getMax())) {
				continue;
			}

			int w = cText.width.value;
			int h = cText.height.value;

			XYProjection xyProjection = getXYProjection(w,h,rotAngle);
			Translation translation = getTranslation(
					xyProjection, rotAngle, anno_pos);

			if (parent.i_vertical) {
				// The tick's pixel offset from the axis start. A negative value means the tick
				// lies before the start, so the label is ignored.
				pixel_pos = parent.toPixel(dataPosition)
						+ parent.pixelStart();

				// If pixel_pos < 0, then the label would be drawn above the
				// visible axis range(or whatever determines getTop() of the
				// axis). Ignore it!
				if (pixel_pos < 0) {
					continue;
				}

				// The case decides which part of the rotated box leads toward the start. For
				// example, in cases 1 and 2 the top is at -dy above the tick, so dy -30 with
				// pixel_pos 10 gives an overhang of 20.
				switch (getAnnoRotationCase(true, rotAngle)) {
				case 1:
				case 2:
					// Top of the text anchored
					diff_minor = Math.round(-translation.dy) - pixel_pos;
					break;
				case 3:
				case 4:
					// Center-right of the text achored
					diff_minor = (int) Math.round(-translation.dy + xyProjection.y1)
							- pixel_pos;
					break;
				case 5:
				case 6:
					// Bottom of the text anchored
					diff_minor = (int) Math.round(-translation.dy + xyProjection.y1
							+ xyProjection.y2)
							- pixel_pos;
					break;
				case 7:
				case 8:
					// Center-left of the text anchored
					diff_minor = (int) Math.round(-translation.dy + xyProjection.y2)
							- pixel_pos;
					break;
				default:
					throw new RuntimeException(
							"Invalid annotation rotation case for vertical axis");
				}

			} else {
				// On a horizontal axis the start offset is subtracted rather than added.
				pixel_pos = parent.toPixel(dataPosition)
						- parent.pixelStart();
				// If pixel_pos < 0, then the label would be drawn to the left of
				// the
				// visible axis range(or whatever determines getLeft() of the
				// axis). Ignore it!
				if (pixel_pos < 0) {
					continue;
				}

				switch (getAnnoRotationCase(false, rotAngle)) {
				case 1:
				case 2:
					// Left side of the text anchored
					diff_minor = (int) Math.round(-translation.dx + xyProjection.x1)
							- pixel_pos;
					break;
				case 3:
				case 4:
					// Top-Left of the text anchored
					diff_minor = (int) Math.round(-translation.dx + xyProjection.x1
							+ xyProjection.x2)
							- pixel_pos;
					break;
				case 5:
				case 6:
					// Right side of the text anchored
					diff_minor = (int) Math.round(-translation.dx + xyProjection.x2)
							- pixel_pos;
					break;
				case 7:
				case 8:
					// Bottom-right of the text anchored
					diff_minor = Math.round(-translation.dx) - pixel_pos;
					break;
				default:
					throw new RuntimeException(
							"Invalid annotation rotation case for horizontal axis");
				}
			}

			// Labels that do not overhang give negative differences, which lose to the running
			// maximum that starts at 0.
			minorExtent = Math.max(diff_minor, minorExtent);
		}

		return minorExtent;
	}

	/**
	 * Returns how far rotated labels reach past the far end of the axis, computed in the same way
	 * as the minor extent but against the other end.
	 */
	private int getRotatedAnnoMajorExtent(int minorExtent,
			double rotAngle, int anno_pos) {

		int first, last;
		int majorExtent = 0;

		first = firstVisibleLabel();
		last = lastVisibleLabel();

		int maj_pos = -1;
		int diff_major = -1;
		double dataPosition;

		for (int j = first; j <= last; j++) {
			JCValueLabel label = (JCValueLabel) valueLabels.elementAt(j);

			ChartText cText = label.getChartText();
			cText.recalc();

			dataPosition = label.getValue();
			if ((!cText.isVisible()) || (dataPosition < parent.getMin())
					|| (dataPosition > (parent.getMax()))) {
				continue;
			}

			int w = cText.width.value;
			int h = cText.height.value;
			XYProjection xyProjection = getXYProjection(w,h,rotAngle);

			Translation translation = getTranslation(
					xyProjection, rotAngle, anno_pos);

			if (parent.i_vertical) {
				int majorPos;
				// On a non-reversed vertical axis the distance to the far end includes
				// minorExtent, which is why the minor extent must be computed first.
				if (parent.reversed) {
					majorPos = -parent.pixelStart()
							+ parent.pixelLength()
							- parent.toPixel(dataPosition);
				} else {
					majorPos = minorExtent + parent.pixelLength()
							- parent.toPixel(dataPosition);
				}

				// If majorPos < 0, then the label would be drawn above the
				// visible axis range(or whatever determines top of the axis).
				// Ignore it!
				if (majorPos < 0) {
					continue;
				}

				switch (getAnnoRotationCase(true, rotAngle)) {
				case 1:
				case 2:
					// Bottom of the text anchored
					diff_major = (int) Math.round(translation.dy + xyProjection.y1
							+ xyProjection.y2)
							- majorPos;
					break;
				case 3:
				case 4:
					// center-right of text anchored
					diff_major = (int) Math.round(translation.dy + xyProjection.y2)
							- majorPos;
					break;
				case 5:
				case 6:
					// Top of the text anchored
					diff_major = Math.round(translation.dy) - majorPos;
					break;
				case 7:
				case 8:
					// Center-left of the text anchored
					diff_major = (int) Math.round(translation.dy + xyProjection.y1)
							- majorPos;
					break;
				default:
					throw new RuntimeException(
							"Invalid annotation rotation case for horizontal axis");
				}
			} else {

				// On a horizontal axis the overhang is the tick offset plus the leading edge of
				// the box, less the axis length. For example, 390 + (-5) + 30 - 400 = 15 pixels in
				// cases 1 and 2.
				maj_pos = parent.toPixel(label.getValue())
						- parent.pixelStart();

				// If maj_pos < 0, then the label would be drawn before the
				// start of the visible axis range. Ignore it!
				if (maj_pos < 0) {
					continue;
				}

				switch (getAnnoRotationCase(false, rotAngle)) {
				case 1:
				case 2:
					// Near the bottom of the text anchored
					diff_major = (int) Math.round(maj_pos + translation.dx
							+ xyProjection.x2)
							- parent.pixelLength();
					break;
				case 3:
				case 4:
					// Center-left of the text anchored
					diff_major = Math.round(maj_pos + translation.dx)
							- parent.pixelLength();
					break;
				case 5:
				case 6:
					// Near the top of the text anchored
					diff_major = (int) Math.round(maj_pos + translation.dx
							+ xyProjection.x1)
							- parent.pixelLength();
					break;
				case 7:
				case 8:
					// Center-right of the text anchored
					diff_major = (int) Math.round(maj_pos + translation.dx
							+ xyProjection.x1 + xyProjection.x2)
							- parent.pixelLength();
					break;
				default:
					throw new RuntimeException(
							"Invalid annotation rotation case for vertical axis");
				}
			}
			// As with the minor extent, only positive overhangs can raise the result above zero.
			majorExtent = Math.max(diff_major, majorExtent);
		}

		return majorExtent;
	}

	/**
	 * Depth across the axis needed by the deepest rotated label: anno_pos + 1 plus the rotated box
	 * size in that direction. For example, the 40×10 label at 30 degrees on a horizontal axis with
	 * anno_pos 5 gives 5 + 1 + 8.66 + 20, rounded to 35.
	 */
	protected int getRotatedAnnoOrthoExtent(double rotAngle, int anno_pos) {
		int first, last;
		int orthoExtent = 0;

		first = firstVisibleLabel();
		last = lastVisibleLabel();

		int ortho_ext = -1;
		for (int j = first; j <= last; j++) {
			JCValueLabel label = (JCValueLabel) valueLabels.elementAt(j);
			ChartText cText = label.getChartText();
			cText.recalc();

			double dataPosition = label.getValue();
			if ((!cText.isVisible()) || (dataPosition < parent.getMin())
					|| (dataPosition > (parent.getMax()))) {
				continue;
			}

			int w = cText.width.value;
			int h = cText.height.value;

			XYProjection xyProjection = getXYProjection(w,h,rotAngle);

			if (parent.i_vertical) {
				ortho_ext = (int) Math.round(anno_pos + 1 + xyProjection.x1 + xyProjection.x2);
			} else {
				// ortho direction is y
				ortho_ext = (int) Math.round(anno_pos + 1 + xyProjection.y1 + xyProjection.y2);
			}

			orthoExtent = Math.max(ortho_ext, orthoExtent);
		}

		return orthoExtent;
	}

	/**
	 * Largest rotated footprint among visible labels inside min..max. The size across the axis
	 * comes from the bounding box, and the size along the axis comes from calcRotatedAnnoSpacing.
	 */
	protected Dimension getMaxRotatedAnnoDimensions() {
		int maxWidth = 0;
		int maxHeight = 0;

		double rotAngle = parent.getAnnotationRotationAngle(JCChartUtil.RADIANS);
		// Normalised here even though calcRotatedAnnoSpacing would also normalise it, because
		// getXYProjection below uses the angle directly.
		if (rotAngle < 0) {
			rotAngle = rotAngle + 2 * Math.PI;
		}

		int first, last;
		int spacing;

		first = firstVisibleLabel();
		last = lastVisibleLabel();

		for (int j = first; j <= last; j++) {
			JCValueLabel label = (JCValueLabel) valueLabels.elementAt(j);
			ChartText cText = label.getChartText();
			cText.recalc();

			double dataPosition = label.getValue();
			if ((!cText.isVisible()) || (dataPosition < parent.getMin())
					|| (dataPosition > (parent.getMax()))) {
				continue;
			}

			int w = cText.width.value;
			int h = cText.height.value;

			XYProjection xyProjection = getXYProjection(w,h,rotAngle);

			// Calendar units vary in length, so the exact value is found by bisection. The search
			// starts from a bracket of two units on each side of the linear estimate.
			if (parent.i_vertical) {
				spacing = (int) Math.round(xyProjection.x1 + xyProjection.x2);

				int hspacing = calcRotatedAnnoSpacing(w, h, rotAngle);

				maxHeight = Math.max(hspacing, maxHeight);
				maxWidth = Math.max(spacing, maxWidth);
			} else {

				int nHspacing = (int) Math.round(xyProjection.y1 + xyProjection.y2);

				int wspacing = calcRotatedAnnoSpacing(w, h, rotAngle);

				maxWidth = Math.max(wspacing, maxWidth);

				maxHeight = Math.max(nHspacing, maxHeight);
			}
		}

		return new Dimension(maxWidth, maxHeight);
	}

	private int calcVertRotatedAnnoSpacing(
			XYProjection xyProjection, double rotAngle) {

		int spacing = 0;
		try {
			// y1 + x1/tan(angle) works out to h / sin(angle): the distance along the axis between
			// two parallel rotated labels that are just clear of each other.
			spacing = (int) Math.round(xyProjection.y1 + 
				xyProjection.x1 / Math.tan(rotAngle));
		} catch (ArithmeticException ae) {
			spacing = (int) Math.round(xyProjection.y1);
		}

		return spacing;
	}

	private int calcHorizRotatedAnnoSpacing(
			XYProjection xyProjection, double rotAngle) {

		int spacing = 0;
		try {
			// For example, h 10 at 30 degrees gives 5 + 8.66/0.577 = 20, which is h / sin 30°.
			spacing = (int) Math.round(xyProjection.x1 + 
				xyProjection.y1 / Math.tan(rotAngle));
		} catch (ArithmeticException ae) {
			spacing = (int) Math.round(xyProjection.x1);
		}

		return spacing;
	}

	/**
	 * Along-axis distance that consecutive rotated labels need. Near-parallel or
	 * near-perpendicular cases use the full bounding box length. Slanted cases use the
	 * parallel-strip distance, with the angle first folded into the quadrant that formula expects.
	 */
	protected int calcRotatedAnnoSpacing(int w, int h,
			double rotAngle) {
		int spacing = 0;
		if (rotAngle < 0) {
			// add 360 degrees to make rotAngle positive
			rotAngle = 2 * Math.PI + rotAngle;
		}

		XYProjection xyProjection = getXYProjection(w,h,rotAngle);

		// The bounding box length along the axis, used both as the near-aligned spacing and as the
		// cap below.
		int axisSpacing = parent.i_vertical ? (int) Math.round(xyProjection.y1
				+ xyProjection.y2)
				: (int) Math.round(xyProjection.x1 + xyProjection.x2);

		if (parent.i_vertical) {
			switch (getAnnoRotationCase(true, rotAngle)) {
			case 1:
				// rotation case #1
				spacing = calcVertRotatedAnnoSpacing(
						xyProjection, Math.PI / 2 - rotAngle);
				break;
			case 2:
				// rotation case #2
				spacing = axisSpacing;
				break;
			case 3:
				// rotation case #3
				spacing = axisSpacing;
				break;
			case 4:
				// rotation case #4
				spacing = calcVertRotatedAnnoSpacing(
						xyProjection, rotAngle - Math.PI / 2);
				break;
			case 5:
				// rotation case #5
				spacing = calcVertRotatedAnnoSpacing(
						xyProjection,
						3 * Math.PI / 2 - rotAngle);
				break;
			case 6:
				// rotation case #6
				spacing = axisSpacing;
				break;
			case 7:
				// rotation case #7
				spacing = axisSpacing;
				break;
			case 8:
				// rotation case #8
				spacing = calcVertRotatedAnnoSpacing(
						xyProjection, rotAngle
								- 3 * Math.PI / 2);
				break;
			default:
				throw new RuntimeException(
						"Invalid rotational case for vertical axis");
			}
		} else {
			switch (getAnnoRotationCase(false, rotAngle)) {
			case 1:
				// rotation case #1
				spacing = axisSpacing;
				break;
			case 2:
				// rotation case #2
				spacing = calcHorizRotatedAnnoSpacing(xyProjection, rotAngle);
				break;
			case 3:
				// rotation case #3
				spacing = calcHorizRotatedAnnoSpacing(
						xyProjection, Math.PI - rotAngle);
				break;
			case 4:
				// rotation case #4
				spacing = axisSpacing;
				break;
			case 5:
				// rotation case #5
				spacing = axisSpacing;
				break;
			case 6:
				// rotation case #6
				spacing = calcHorizRotatedAnnoSpacing(
						xyProjection, rotAngle - Math.PI);
				break;
			case 7:
				// rotation case #7
				spacing = calcHorizRotatedAnnoSpacing(
						xyProjection, 2 * Math.PI - rotAngle);
				break;
			case 8:
				// rotation case #8
				spacing = axisSpacing;
				break;
			default:
				throw new RuntimeException(
						"Invalid rotational case for horizontal axis");
			}
		}

		// spacing never exceeds the axis spacing
		if (spacing > axisSpacing) {
			// The slanted formula can exceed the box length at shallow angles, so it is capped. In
			// the 30-degree example, 20 stays under the box length of 40.
			spacing = axisSpacing;
		}

		return spacing;
	}

	private void layout(ChartText l, int pos, int extent) {
		// Sizes are refreshed first, because every branch below positions the label from its
		// current width and height.
		l.recalc();
		if (parent.getAnnotationRotation() == JCAxis.ROTATE_OTHER) {
			double rotAngle = parent
					.getAnnotationRotationAngle(JCChartUtil.RADIANS);

			// Get dimensions for the bounding box formed by
			// rotating a rectangle of ChartText
			XYProjection xyProjection = getXYProjection(l,	rotAngle);
			// Now get the translation to correctly position the
			// rotated ChartText
			Translation translation = getTranslation(
					xyProjection, rotAngle, extent);

			// Rotated labels are offset from the axis line position and the tick pixel by the
			// translation for the current angle and anchor.
			if (parent.i_vertical) {
				l.setLocation(parent.linePosition() + translation.dx, pos
						+ translation.dy);
			} else {
				l.setLocation(pos + translation.dx, parent.linePosition()
						+ translation.dy);
			}
			return;
		} else if (parent.i_vertical) {
			// On a vertical axis the label is centred on pos. For example, height 14 at pos 200
			// gives a top of 193. Anchor 1 sets the left edge extent + 1 inside the axis box's
			// left. Anchor 2 aligns the right edge extent + 1 inside its right. Any other anchor
			// sets no location.
			switch (anchor) {
			case 1:
				l.setLocation((parent.getLeft() + extent + 1), (pos-(l.getHeight()/2)));
				break;
			case 2:
				l.setLocation(
						(parent.getLeft() + parent.getWidth() 
							- l.getWidth() - extent - 1),
						(pos-(l.getHeight()/2)));
				break;
			}
		} else {
			// On a horizontal axis the label is centred on pos. Anchor 16 aligns the bottom extent
			// + 1 inside the box's bottom, and any other anchor sets the top extent + 1 below its
			// top.
			switch (anchor) {
			case 16:
				l.setLocation((pos-(l.getWidth()/2)),
					(parent.getTop() + parent.getHeight() 
							- l.getHeight() - extent - 1));
				break;
			default:
				l.setLocation((pos-(l.getWidth()/2)),
					parent.getTop() + extent + 1);
				break;
			}
		}
	}

	/**
	 * Draws only the range from the first to the last visible label, and within it only labels
	 * whose drawLabel flag is set.
	 */
	protected void draw(Graphics g) {
		if (!annotationVisible)
			return;
		int first = firstVisibleLabel();
		int last = lastVisibleLabel();

		if (first >= 0 && first <= valueLabels.size() && last >= 0
				&& last < valueLabels.size()) {

			for (int i = first; i <= last; i++) {
				try {
					JCValueLabel lab = (JCValueLabel) valueLabels.elementAt(i);
					if (lab == null || !lab.drawLabel)
						continue;

					// The mapper, when present, is given the label's data index before that label
					// is drawn.
					Mapper mapper = parent.getMapper();
					if (mapper != null)
						mapper.setDataIndex(lab.getDataIndex());

					lab.label.draw(g);
				} catch (Exception x) {
					// A failure on one label is printed and the loop goes on with the rest.
					x.printStackTrace(System.out);
				}
			}
		} else
			return;
	}

	/**
	 * Clears the labels and leaves tick-value annotation to the axis's makeTickLabels.
	 */
	protected void makeValueAnnotations(ChartDataView dv) {
		valueLabels = new Vector();
		parent.makeTickLabels();
	}

	protected void makeAnnotations() {
		if (!annotationVisible)
			return;

		// Looks up the data view bound to this axis through the chart that owns the chart area.
		// Polar radar value labels and point labels read from it.
		ChartDataView dv = ((JCChart) parent.chartArea.getParent())
				.findData(parent);

		// Each branch rebuilds valueLabels from scratch. An annotation method matching none of the
		// four leaves the old labels in place.
		if (parent.annotationMethod == JCAxis.VALUE_LABELS) {
			sortValueLabels();
			makeValueLabels(dv);
		} else if (parent.annotationMethod == JCAxis.TIME_LABELS) {
			makeTimeLabels();
		} else if (parent.annotationMethod == JCAxis.POINT_LABELS) {
			makePointLabels(dv);
		} else if (parent.annotationMethod == JCAxis.VALUE) {
			makeValueAnnotations(dv);
		}

	}

	/**
	 * Returns size() when no label is visible with non-null text, so a loop from first to last
	 * then runs zero times.
	 */
	protected int firstVisibleLabel() {
		int first = 0;
		while (first < valueLabels.size()) {
			ChartText cText = ((JCValueLabel) valueLabels.elementAt(first))
					.getChartText();
			if (cText.visible && cText.text != null)
				break;
			first++;
		}

		return first;
	}

	/**
	 * Returns -1 when no label is visible with non-null text.
	 */
	protected int lastVisibleLabel() {
		int last = valueLabels.size() - 1;
		while (last >= 0) {
			ChartText cText = ((JCValueLabel) valueLabels.elementAt(last))
					.getChartText();
			if (cText.visible && cText.text != null)
				break;
			last--;
		}

		return last;
	}

	/**
	 * Index of the visible, non-empty label with the smallest value at or above the axis minimum,
	 * or Integer.MAX_VALUE when there is none. Both sides are rounded with precCorrect(6, …), so
	 * floating error does not exclude a label sitting on the minimum. On ties the earliest label
	 * wins.
	 */
	protected int getMinVisibleLabel() {
		int minLabelLocation = Integer.MAX_VALUE;
		double minimumValue = Double.MAX_VALUE;
		for (int i = 0; i < valueLabels.size(); i++) {
			JCValueLabel label = ((JCValueLabel) valueLabels.elementAt(i));
			ChartText cText = label.getChartText();
			if (cText.visible
					&& cText.text != null
					&& !cText.text.equals("")
					&& JCChartUtil.precCorrect(6, label.value) >= JCChartUtil
							.precCorrect(6, parent.min.value)
					&& label.value < minimumValue) {
				minimumValue = label.value;
				minLabelLocation = i;
			}
		}

		return minLabelLocation;
	}

	/**
	 * Index of the visible, non-empty label with the largest value at or below the axis maximum,
	 * with the same rounding and the same sentinel.
	 */
	protected int getMaxVisibleLabel() {
		int maxLabelLocation = Integer.MAX_VALUE;
		double maximumValue = -Double.MAX_VALUE;
		for (int i = 0; i < valueLabels.size(); i++) {
			JCValueLabel label = ((JCValueLabel) valueLabels.elementAt(i));
			ChartText cText = label.getChartText();
			if (cText.visible
					&& cText.text != null
					&& !cText.text.equals("")
					&& JCChartUtil.precCorrect(6, label.value) <= JCChartUtil
							.precCorrect(6, parent.max.value)
					&& label.value > maximumValue) {
				maximumValue = label.value;
				maxLabelLocation = i;
			}
		}

		return maxLabelLocation;
	}

	// sorts the user value labels by ascending value
	void sortValueLabels() {
		// Insertion sort into a new Vector. Each label goes before the first strictly greater
		// value, so equal values keep their order. For example, 5, 2, 5, 1 builds [5], [2,5],
		// [2,5,5], [1,2,5,5].
		Vector oldVal = userValueLabels;
		userValueLabels = new Vector();
		int idx=0;
		JCValueLabel intvl, check1;
		try {
			for (int i = 0; i < oldVal.size(); i++) {
				intvl = (JCValueLabel) oldVal.elementAt(i);
				for (idx= 0; idx< userValueLabels.size();idx++)
				{
					check1 = (JCValueLabel) userValueLabels.elementAt(idx);
					if (intvl.value < check1.value) {
						break;
					}
				}
				userValueLabels.insertElementAt(intvl, idx);
			}
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
	}

	/**
	 * Copies each user label into a new JCValueLabel carrying the axis rotation and the source
	 * label's colours and font, leaving userValueLabels unchanged.
	 */
	private void makeValueLabels(ChartDataView dv) {
		int lower = 0;
		int upper = userValueLabels.size() - 1;

		// A horizontal radar axis keeps only the indices from the data view's first to last point.
		// A null result from that lookup returns before valueLabels is replaced.
		if (dv != null && parent.isRadar() && !parent.i_vertical) {
			int[] bounds = ChartDataView.getFirstLastPoints(dv);
			if (bounds == null)
				return;
			lower = bounds[0];
			upper = bounds[1];
		}

		valueLabels = new Vector();

		if (parent.useAnnoTicks) {
			parent.makeTickLabels();
		}

		try {
			for (int i = lower; i <= upper; i++) {
				if (i < 0 || i >= userValueLabels.size())
					continue;

				JCValueLabel vl = (JCValueLabel) userValueLabels.elementAt(i);
				JCValueLabel vl_new = new JCValueLabel(vl.value, vl.label.text, parent,
															vl.drawTick, vl.drawLabel, vl.drawGrid);
				vl_new.label.setRotation(parent.annotationRotation);
				vl_new.label.setBackground(vl.label.background);
				vl_new.label.setForeground(vl.label.foreground);
				vl_new.label.setFont(vl.label.font);

				// add the default tick annotation.
				if (!parent.useAnnoTicks)
					vl_new.anno = parent.getDefaultTicks();

				vl_new.setParent(parent);
				// Offsetting by lower makes the first copied label index 0.
				valueLabels.insertElementAt(vl_new, i - lower);
			}
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
	}

	// called from makeAnnotations
	protected void makePointLabels(ChartDataView dv) {
		// Builds one label per non-empty point label, placed at series 0's X value for that point.
		valueLabels = new Vector();
		if (dv != null) {
			ChartDataViewSeries cds = null;
			// A view without a series 0 throws here, and the result is an empty label list.
			try {
				cds = dv.getSeries(0);
			} catch (IllegalArgumentException ex) {

			}
			if (cds != null) {
				int lower = 0;
				// Limited by whichever is shorter: the point-label list or the series's X index
				// bound.
				int upper = Math.min((dv.getPointLabels().size()),
						cds.maxXIndex()) - 1;
				if (parent.useAnnoTicks) {
					parent.makeTickLabels();
				}
				for (int i = lower; i <= upper; i++) {
					String label = (String) dv.getPointLabels().get(i);
					if (label != null && !label.equals("")) {
						double value = cds.getX(i);
						JCValueLabel vl = new JCValueLabel(value, label, parent);

						// Records which point this label came from. draw passes it to the mapper.
						vl.setDataIndex(new JCDataIndex(dv, null, -1, i));

						// add the default tick label.
						if (!parent.useAnnoTicks)
							vl.anno = parent.getDefaultTicks();

						vl.label.setRotation(parent.annotationRotation);

						vl.setParent(parent);
						valueLabels.addElement(vl);
					}
				}
			}
		}
	}

    // Returns the offset difference (msecs) between start and finish caused
    // by a leap day or a change of the daylight saving offset
    private long getOffsetAdjustment(Date start, Date finish) {
        // Returns a millisecond correction between two dates caused by a leap day or a
        // daylight-saving change. A leap start year, a start at or after March and a finish in
        // January or February subtract JCAxis.DAYS. A smaller DST offset at finish adds
        // JCAxis.HOURS, and a larger one subtracts it.
        GregorianCalendar gregorian = new GregorianCalendar();
		gregorian.setTime(start);
		int startYear = gregorian.get(gregorian.YEAR);
		int startMonth = gregorian.get(gregorian.MONTH);
        int startOffset = gregorian.get(gregorian.DST_OFFSET);

        gregorian.setTime(finish);
        int finishOffset = gregorian.get(gregorian.DST_OFFSET);
        // When the finish is in a smaller offset, its month is read after shifting it forward by
        // the difference in offsets.
        if (finishOffset < startOffset)
            gregorian.setTime(new Date(finish.getTime() + startOffset - finishOffset));
        int finishMonth = gregorian.get(gregorian.MONTH);

        long offsetAdjustment = 0;
		// adjust for leap year days
        // NOTE: assumes start time and finish time are less than a year apart
		if (gregorian.isLeapYear(startYear) && 
			startMonth >= Calendar.MARCH && 
			finishMonth <= Calendar.FEBRUARY) 
		{
            offsetAdjustment = -JCAxis.DAYS;
		}

        // offset became less, hence positive adjustment
        // no adjustment if no change in offset
        if (finishOffset < startOffset) {
            offsetAdjustment += JCAxis.HOURS;
        } else if (finishOffset > startOffset) {
            offsetAdjustment -= JCAxis.HOURS;
        }

        return offsetAdjustment;
    }

	/**
	 * Generates time labels at evenly spaced "nice" calendar times across the axis range,
	 * converting each back into axis units. It may set the axis time format and mutates
	 * parent.timeBase.
	 */
	private void makeTimeLabels() {

		valueLabels = new Vector();

		if (parent.useAnnoTicks)
			parent.makeTickLabels();

		// With no time base set, the current time is used and stored on the axis.
		if (parent.timeBase == null)
			parent.timeBase = new Date();

		long unit = parent.timeUnit;
		// Axis range in milliseconds. For example, a range of 30 with a unit of one day in ms
		// spans 30 days.
		double milliSpan = ((parent.max.value - parent.min.value) * unit);
		
		JCChartDateFormat df = getDateFormatter();
		// A default or empty format is replaced by one chosen from the span, and stays marked as
		// default.
		if (parent.getTimeFormatIsDefault()
				|| ((parent.getTimeFormat() == null) || (parent
						.getTimeFormat().equals("")))) {
			parent
					.setTimeFormat(
							JCChartDateFormat
									.getDefaultTimeFormat(milliSpan),
							false);
			parent.setTimeFormatIsDefault(true, false);
		}

		String format = parent.getTimeFormat();


		String sample = df.getLargestTimeLabel(format);
		JCValueLabel sampleLabel;

		// Number localisation is turned off while a label is built and restored only if it was on.
		// The same pattern is used for every label below.
		boolean number_localization = parent.getNumberLocalization();
		parent.setNumberLocalization(false);
		sampleLabel = new JCValueLabel(0, sample, parent);

		if (number_localization)
			parent.setNumberLocalization(true);

		int annoRotation = parent.annotationRotation;
		sampleLabel.label.setRotation(annoRotation);
		
		sampleLabel.setParent(parent);

		Dimension labelDimensions = null;

		if (annoRotation == JCAxis.ROTATE_OTHER) {
			labelDimensions = new Dimension();
			calcOtherAngleAnnoSpacing(sampleLabel.label, labelDimensions);
		} else {
			labelDimensions = sampleLabel.label.calcSize();
		}

		// Rotations other than none, 180 and free angle swap width and height, so the extent
		// reflects the footprint along the axis.
		Dimension labelExtent;
		if (annoRotation == JCAxis.ROTATE_OTHER) {
			labelExtent = new Dimension(labelDimensions);
		} else if (annoRotation != JCAxis.ROTATE_NONE
				&& annoRotation != JCAxis.ROTATE_180) {
			labelExtent = new Dimension(labelDimensions.height,
					labelDimensions.width);
		} else { // unrotated or upside down
			labelExtent = new Dimension(labelDimensions.width,
					labelDimensions.height);
		}

		// How many labels fit along the axis, at least 2. For example, a width of 600 with labels
		// 80 wide and gap 10 gives 600/100 = 6.
		int maxMarks = Math.max(parent.i_vertical ? parent.getHeight()
				/ (labelExtent.height + parent.gap * 2) : parent
				.getWidth()
				/ (labelExtent.width + parent.gap * 2), 2);
		
		// Half the time per label slot, turned into a nice increment by the formatter.
		long inc = df.niceInc(
                ((long)(milliSpan/maxMarks))/2, format);
		// Upper bound on iterations, with two spare steps for the ends.
		int span = (int) (milliSpan / inc) + 2;
		JCValueLabel vl;
		double current_val;
		long display_ms;
		Date current, display;
		Date timeBase = parent.timeBase;
		// The time base is clamped in place to the supported window before any rounding.
		long minTime = JCChartDateFormat.getMinTime().getTime();
        long maxTime = JCChartDateFormat.getMaxTime().getTime();

        // Insure timebase is in reasonable range
		timeBase.setTime(JCChartUtil.clamp(timeBase.getTime(), minTime, maxTime));

		// Figure out how near the nearest "nice time"
		Date roundTime = new Date(timeBase.getTime());
		// deltaTimeBaseToRound is the distance from the time base back to its rounded nice time,
		// corrected for leap days and DST. A negative result is raised by one JCAxis.HOURS.
		df.roundTime(roundTime, inc, false);
        // correct for timebase to round time adjustment due to daylight savings
        long deltaTimeBaseToRound = timeBase.getTime() -
                    roundTime.getTime() + getOffsetAdjustment(timeBase, roundTime);
        if (deltaTimeBaseToRound < 0) {
            deltaTimeBaseToRound += JCAxis.HOURS;
        }

		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(timeBase);
		int origDay = cal.get(Calendar.DAY_OF_MONTH);

		// The unit of the increment.
		long timeIncUnits = JCChartDateFormat.timeIncUnits(inc);

		// The increment in data units.
		double incUnits = inc / (double) timeIncUnits;

		// Time at the axis minimum
		current = dataToTime(parent.min.value,unit);

		// The axis minimum is re-expressed in increment units and truncated to a multiple of
		// incUnits, so labels start on a nice boundary at or before it.
		current_val = timeToData(current, timeIncUnits);

		// The next lowest time we can use.
		current_val = incUnits * (long) (current_val / incUnits);

        Date minDate = new Date(minTime);
        Date maxDate = new Date(maxTime);

        Date minRound = minDate;
		Date maxRound = maxDate;

		// Don't draw any times that can't be computed; inform the user
		// if that's the case.
		boolean skippedSome = false;

		// The axis minimum rounded down to the increment, corrected for offset changes, becomes
		// the lowest label time allowed. On failure the supported minimum is kept.
		try {
			Date minDateAtNiceIncIntervals = dataToTime(parent.min.value, unit);

			if (minDateAtNiceIncIntervals != null) {
				minRound = new Date(minDateAtNiceIncIntervals.getTime());
				df.roundTime(minRound, inc, false);
				// correct the rounded time for offset changes
				minRound.setTime(minRound.getTime() -
							getOffsetAdjustment(minDateAtNiceIncIntervals,minRound));
			}
		} catch (Exception x) {
		}

		// The axis maximum rounded up becomes the highest label time allowed. On failure the
		// supported maximum is kept.
		try {
			Date maxDateAtNiceIncIntervals = dataToTime(parent.max .value, unit);
			if (maxDateAtNiceIncIntervals != null) {
				maxRound = new Date(maxDateAtNiceIncIntervals.getTime());
				df.roundTime(maxRound, inc, true);
			}
		} catch (Exception e) {
			// Keep going with annotation anyway
		}

		long lower_bound = minRound.getTime();
		long upper_bound = maxRound.getTime();

		Date adjusted = new Date();
		for (int i = 0; i < span; i++, current_val += incUnits) {
			String label = null;

			try {
				current = dataToTime(current_val, timeIncUnits);

				if (current == null) {
					continue;
				}

				// Each generated time is shifted back by the time base's offset from its rounded
				// time.
				display_ms = current.getTime() - deltaTimeBaseToRound;

				// if an adjustment was made and possibly messed up the day
				cal.setTime(current);
				int newDay = cal.get(Calendar.DAY_OF_MONTH);

				// For month steps the calendar can land on an earlier day. The shortfall in days
				// is added back so the day matches the time base's day.
				if (timeIncUnits == JCAxis.MONTHS
					&& origDay != newDay)
				{
					if (origDay > newDay) {
						display_ms += (origDay - newDay) * JCAxis.DAYS;
					}
				}

				adjusted.setTime(display_ms);
				display = adjusted;

				// Compensates when the generated time and the shifted time fall in different DST
				// offsets.
				long dst_offset = getOffsetAdjustment(current, display);
				if (dst_offset!=0) {
						display.setTime(display.getTime()+dst_offset);
				}

				// Exclude value labels that cannot be computed
				// - they are outside the time limits.
				if (minTime > display.getTime() || maxTime < display.getTime()) {
					// Lowering span and i together shrinks span - i by one, just as a normal step
					// does, and current_val still advances.
					skippedSome = true;
					--span;
					--i;
					continue;
				}

				// Exclude value labels outside the rounded axis range.
				if (lower_bound > display.getTime() || upper_bound < display.getTime()) {
					// Times outside the rounded axis range are dropped the same way, but the
					// warning flag is not set.
					--span;
					--i;
					continue;
				}

				// current is moved to the display time, so both the text and the value conversion
				// below use it.
				current.setTime(display.getTime());

				label = df.timeLabel(format, current);
			} catch (Exception ex) {
				ex.printStackTrace(System.out);
				// A time that fails to format gets a fixed localised label from the bundle.
				label = new String(JCChartBundle.string("com.klg.jclass.chart.Key31",
						parent.locale));
			}

			// The label's axis value comes from the display time in the axis's own unit.
			double val = timeToData(current, unit);
			parent.setNumberLocalization(false);
			vl = new JCValueLabel(val, label, parent);

			if (number_localization)
				parent.setNumberLocalization(true);

			vl.label.setRotation(annoRotation);

			// add the default tick annotation.
			if (!parent.useAnnoTicks)
				vl.anno = parent.getDefaultTicks();

			vl.setParent(parent);
			valueLabels.addElement(vl);
		}

		// When any time fell outside the supported window, an error dialog is shown unless the
		// chart turns warning dialogs off. It is also shown when no chart is found.
		if (skippedSome) {
            JCChart chart = parent != null ? parent.getParentChart() : null;
            boolean showDialog = chart == null || (chart.isWarningDialog());
            if (showDialog) {
                JOptionPane.showMessageDialog(chart,
                        JCChartBundle.string("com.klg.jclass.chart.Key118",
                        parent.locale), "", JOptionPane.ERROR_MESSAGE);
            }
        }
	}

	/**
	 * Returns the first label with the longest text by character count, or null when no label has
	 * text.
	 */
	private JCValueLabel findBiggestLabel() {
		int oldBig = 0;
		int newBig = 0;
		JCValueLabel big = null;

		for (int i = 0; i < valueLabels.size(); i++) {
			JCValueLabel l = (JCValueLabel) valueLabels.elementAt(i);
			String text = l.getChartText().getText();
			if (text != null) {
				newBig = text.length();
				if (newBig > oldBig) {
					big = l;
					oldBig = newBig;
				}
			}
		}

		return big;
	}

	/**
	 * Free-angle rotation on a cartesian axis sets only the along-axis spacing, while other cases
	 * set both dimensions from the longest label.
	 */
	private void timeLabelExtents(Dimension d) {
		if ((parent.annotationRotation == JCAxis.ROTATE_OTHER)
				&& !(parent.isPolar() || parent.isRadar())) {
			otherAngleLabelExtents(d);
		} else {
			verticalHorizontalLabelExtents(d);
		}
	}

	// Sets the spacing of the text, rotated by the annotation angle, into the
	// height (vertical axis) or width (horizontal axis) of d
	private void calcOtherAngleAnnoSpacing(ChartText text, Dimension d) {

		// Only the dimension along the axis is written; the other field of d stays as the caller
		// left it.
		double rotAngle = parent.getAnnotationRotationAngle(JCChartUtil.RADIANS);

		Dimension dl = text.calcSize();

		int spacing = calcRotatedAnnoSpacing(dl.width, dl.height, rotAngle);

		if (parent.i_vertical) {
			d.height = spacing;
		} else {
			d.width = spacing;
		}
	}

	/**
	 * Leaves d unchanged when no label has text.
	 */
	private void otherAngleLabelExtents(Dimension d) {
		JCValueLabel big = findBiggestLabel();
		if (big != null) {
			ChartText l = big.getChartText();
			calcOtherAngleAnnoSpacing(l, d);
		}
	}

	private void verticalHorizontalLabelExtents(Dimension d) {
		JCValueLabel big = findBiggestLabel();
		if (big == null)
			return;

		Dimension dl = big.getChartText().calcSize();

		// Quarter-turn rotations swap width and height to give the footprint.
		boolean rotated = (parent.annotationRotation == JCAxis.ROTATE_90 || parent.annotationRotation == JCAxis.ROTATE_270);
		if (rotated) {
			d.width = dl.height;
			d.height = dl.width;
		} else {
			d.width = dl.width;
			d.height = dl.height;
		}
	}

	// sets the parent chart of every value label's text
	protected void setValueLabelParent(JCChart p) {
		// Both lists are updated, so user labels copied later also point at the chart.
		if (valueLabels != null) {
			for (int i = 0; i < valueLabels.size(); i++) {
				((JCValueLabel) valueLabels.elementAt(i)).getChartText().setParentChart(p);
			}
		}
		if (userValueLabels != null) {
			for (int i = 0; i < userValueLabels.size(); i++) {
				((JCValueLabel) userValueLabels.elementAt(i)).getChartText().setParentChart(p);
			}
		}
	}

	/**
	 * Returns the live Vector, which the next rebuild replaces rather than updates.
	 */
	protected Vector getValueLabels() {
		return valueLabels;
	}
}

/*
 * Keeps a chart's X and Y axis lists and one ChartDraw per visible data view, and turns them into
 * a laid-out, painted plot area. recalc computes data limits, axis parameters and annotations,
 * then layoutChartArea shrinks plotRect to make room for axes, annotation extents and symbols;
 * polar and radar charts use their own centering path. paintComponent then draws the back plane,
 * grids, axes, markers and views. The drawing order depends on whether the first visible view is a
 * pie, radar or polar chart, or whether the chart is 3D or flat. Setters report through
 * setChanged, whose flag bits decide whether the legend, the layout and a repaint are redone.
 * Mouse actions go from startAction through showAction to endAction on an ActionHandler, and the
 * pick methods hit-test the ChartDraw objects.
 */
package com.klg.jclass.chart;

import com.klg.jclass.chart.resources.LocaleBundle;
import com.klg.jclass.util.ImageMapInfo;
import com.klg.jclass.util.legend.JCLegend;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.border.Border;

/**
  * Area within JCChart where data is drawn.
  * <p>
  * This class provides access to most of the chart's features and data.
  * It stores and draws the chart's data.
  * <p>
  * @see com.klg.jclass.chart.JCChart
  */
public class JCChartArea extends ChartRegion
  {

    /**
     * maximum 3D elevation angle in degrees
     */
    public static final int MAX_ELEVATION = 45;
    /**
     * maximum 3D rotation angle in degrees
     */
    public static final int MAX_ROTATION= 45;
    /**
     * maximum 3D depth percentage
     */
    public static final int MAX_DEPTH = 500;

    /**
     * Error message for a bad X axis index.
     */
    public static final String ERRMSG_INVALID_XAXIS_INDEX =
                                "Invalid X axis index";

    /**
     * Error message for a bad Y axis index.
     */
    public static final String ERRMSG_INVALID_YAXIS_INDEX =
                                "Invalid Y axis index";

    // invalid index
    protected static final int INVALID_INDEX = -1;

    /**
     * Position in these vectors is the axis index used by getXAxis, setXAxis and their Y twins.
     * getXAxes and getYAxes return the vectors themselves, so edits made through those lists reach
     * layout and painting without any setChanged call.
     */
    protected Vector xaxes = new Vector();   // Collection of x axes.
    protected Vector yaxes = new Vector();   // Collection of y axes.


    // unit used for angle values
    protected int angleUnit = JCChartUtil.RADIANS;
    /**
     * horizontal axis for use with user actions
     */
    protected JCAxis			horizActionAxis;
    /**
     * vertical axis for use with user actions
     */
    protected JCAxis			vertActionAxis;

    /**
     * specifies if bounding box is drawn around the axes
     */
    protected boolean		axisBoundingBox = false;

    /**
     * save times by limiting repaint during user actions
     */
    protected boolean			fastAction = false;
    /**
     * indicates whether an action is currently being performed
     */
    protected boolean		inAction = false;

    /**
     * setDepth keeps depth as a percentage from 0 to MAX_DEPTH, and elevation and rotation are
     * kept in degrees within plus or minus 45. calc3D turns the three values into deltaX and
     * deltaY.
     */
    protected int depth	= 0;
    protected int elevation = 0;
    protected int rotation	= 0;

    /**
     * image map information specific to this chart area
     * @see #setImageMapInfo
     */
    protected ImageMapInfo imageMapInfo	= null;
    
    /**
     * list of drawable objects
     */
    private transient Hashtable drawables = new Hashtable();

    transient public  Hashtable axisHashtable;

    /**
     * Plot (chart) area specific attributes
     */
    private PlotArea plotArea = new PlotArea(this);

    /**
     * Rect that represents the pane
     */
    protected Rectangle    chartAreaRect = new Rectangle(0,0,0,0);

    /**
     * Rect that represents the pane without any JCAxes.
     *  A JCChartArea instance can have plot area defined
     *  with setPlotArea or the plot area can adjust dynamically
     *  based on title, axis, legend and other JCChartArea elements size
     */
    public Rectangle    plotRect = new Rectangle(0,0,0,0);

    protected PolarAxisParams polarChartParams = new PolarAxisParams();

    /**
     * 3D depth offset
     */
    public int deltaX = 0;
    /**
     * 3D depth offset
     */
    public int deltaY = 0;
    /**
     * indicates whether graph should be drawn as 3D
     */
    public boolean draw3D = false;
    /**
     * indicates whether there's a bar in the graph
     */
    public boolean hasBar = false;
    /**
     * indicates if this version of the graph supports axis drawing
     */
    protected boolean axisDrawOkay = false;
    /**
     * indicates whether the first graph is a Pie chart
     */
    public boolean pieFirst = false;
    /**
     * indicates whether the first graph is a Polar chart
     */
    public boolean polarFirst = false;
    /**
     * indicates whether the first graph is a Radar chart
     */
    public boolean radarFirst = false;

    /**
     * indicates if there is a currently a drawing error
     */
    protected boolean drawError = false;
    /**
     * Set by drawBackplane only in its rectangular cases. The 3D paint path uses it for the
     * bounding box and to clip grids, and drawThresholds receives it.
     */
    protected Rectangle backplane;
    /**
     * Half the largest symbol size, rounded up. It is set in layoutChartArea and used to pad the
     * drawing clip and the plot edges so symbols on the border are not cut off.
     */
    protected int symbolPad = 0;
    /**
     * The handler for the mouse action in progress, or null when none is active. startAction sets
     * it; endAction and cancel clear it.
     */
    protected transient ActionHandler handler =null;
    /**
     * save preaction DataBrowser state
     */
    protected transient boolean	 saveDBState = false;
    /**
     * When set, getGraphics hands out copies of this context instead of the component's own.
     */
    private transient Graphics	 prevSetGraphics = null; // save between paints

    /**
     * Static, so the warning text from printErrorMessages is printed at most once for all chart
     * areas in the class loader, however many paints show the warning screen.
     */
    private static boolean errorMessagesPrinted = false;

    /**
     * graphics context to use for rubber band
     */
    protected Graphics rbGC = null;
    /**
     * Last pointer position passed to showAction. paintComponent hands it to reanimate so an
     * in-progress rubber band is redrawn after a repaint.
     */
    protected Point last = new Point(0, 0);

    /**
     * True only while super.setBounds runs inside setBounds; repaint checks it and skips.
     */
    protected boolean inSuperReshape = false;

    /**
     * Constructs an empty JCChartArea
     */
    public JCChartArea()
    {	this(Locale.getDefault());
    }

    /**
     * Builds one horizontal X axis and one vertical Y axis at index 0, named from the locale
     * bundle, and makes them the action axes.
     */
    public JCChartArea(Locale l)
    {	super();

		setOpaque(false);
		setLocale(l);

		// The parent is read during construction, so the axes get whatever parent exists then;
		// setParentOnAxes can set the chart on every axis later.
		JCChart par = (JCChart) this.getParent();
   		JCAxis x = new JCAxis(this, false, 0);
		x.setParentChart(par);
        x.setName(JCChartBundle.string("com.klg.jclass.chart.Key28"			, l));
        JCAxis y = new JCAxis(this, true, 0);
		y.setParentChart(par);
        y.setName(JCChartBundle.string("com.klg.jclass.chart.Key29"			, l));
        // The axes must be in the lists before the action-axis setters run, because those setters
        // reject any axis not found in xaxes or yaxes.
        xaxes.add(x);
        yaxes.add(y);
		this.setHorizActionAxis(x);
		this.setVertActionAxis(y);
    }

    /**
     * Sets the chart on every axis in both lists. When the chart is non-null, each axis also gets
     * that chart's own chart area, which may differ from this instance; with null, only the parent
     * chart is set.
     */
    protected void setParentOnAxes(JCChart par)
    {
        Iterator it = xaxes.iterator();
        while(it.hasNext()){
            JCAxis axis = (JCAxis) it.next();
            axis.setParentChart(par);
    		if (par != null)
         	 	axis.chartArea =  par.getChartArea();
        }
        it = yaxes.iterator();
        while(it.hasNext()){
            JCAxis axis = (JCAxis) it.next();
            axis.setParentChart(par);
    		if (par != null)
         	 	axis.chartArea =  par.getChartArea();
        }
    }

    /**
     * 34 is 0x20 plus 2. In setChanged that requests a legend recalc and also a recalc and repaint
     * of this area, provided the chart is not batched.
     */
    public void setForeground(Color c)
    {	super.setForeground(c);
		setChanged(true, 34);
    }

    /**
     * The new background takes effect through a fresh layout: this area is invalidated and the
     * parent validated. setChanged is not called.
     */
    public void setBackground(Color c)
	{	super.setBackground(c);
		invalidate(); 
		Container cont = getParent();
		if (cont != null)
	 		cont.validate();  
	}

    /**
     * Same invalidate-then-validate sequence as setBackground. drawBackplane fills the plot
     * background only when the area is opaque.
     */
    public void setOpaque(boolean o)
    {	super.setOpaque(o);
		invalidate();
		Container cont = getParent();
		if (cont != null)
	 		cont.validate();  
    }

    /**
     * Returns the angle unit.
     * @return One of the defined angle unit constants.
     */
    public int getAngleUnit()
    {	return angleUnit; }

    /**
     * Sets the angle unit.
     * This determines how angle values are displayed in the user
     * interface.
     * @param n One of the defined angle unit constants.
     */
    public void setAngleUnit(int n)
    {
		// Anything other than the unit constants accepted by validUnit is rejected before any
		// state changes.
		if (!JCChartUtil.validUnit(n))
			throw new IllegalArgumentException("Invalid value for AngleUnit.  Must be one of DEGREES, RADIANS or GRADS");
        angleUnit = n;

		// getDataViews returns null when there is no parent chart, so the null test keeps the loop
		// from running.
		Iterator dataViews = getDataViews();
		while(dataViews != null && dataViews.hasNext()){
			ChartDataView dv = (ChartDataView) dataViews.next();
			// Only polar views have their X axis default precision refreshed. The call is always
			// passed RADIANS, whatever unit was just set.
			if (dv != null && dv.getChartType() == JCChart.POLAR) {
				if (dv.getXAxis() != null)
					dv.getXAxis().updateAnnoDefaultPrecision(JCChartUtil.RADIANS);
			}
		}

		// Flag 2 makes setChanged run recalc and repaint the chart when it is not batched.
		setChanged(true, 2);
    }

    /**
     * Returns the X axis with the specified index.
     * @param i The X axis index.
     * @return The x axis, or null if the axis doesn't exist.
     */
    public JCAxis getXAxis(int i)
    {	if (xaxes == null || i < 0 || i >= xaxes.size()) return null;
		return (JCAxis) xaxes.get(i); }

    /**
     * Sets the X axis with the specified index.
     * @param i The xaxis index.
     * @param ax An x axis.
     * @exception IllegalArgumentException if i is not a valid index.
     */
    public void setXAxis(int i, JCAxis ax)
    {	if (ax == null){
			// Removal needs an existing slot, so i must be below the current size.
			if (i < 0 || i >= xaxes.size())
				throw new IllegalArgumentException(ERRMSG_INVALID_XAXIS_INDEX);
			removeAxis(i, xaxes);
		}
		else{
			// Insertion also allows i equal to size, which appends. With two axes, i = 2 adds a
			// third axis, while i = 1 removes the second and puts the new one in its place.
			if (i < 0 || i > xaxes.size())
				throw new IllegalArgumentException(ERRMSG_INVALID_XAXIS_INDEX);
			if (i < xaxes.size())
		   		removeAxis(i, xaxes);
			ax.setParentChart((JCChart) this.getParent());
			addAxis(i, xaxes, ax);
		}
		// Flag 2 leads to a recalc and repaint whenever the chart is not batched.
		this.setChanged(true, 2);
    }

    /**
     * Replaces the X list with a new vector holding, in order, only the JCAxis elements of v. Each
     * kept axis gets the current parent and is marked not vertical. A null v leaves the list empty
     * and returns before setChanged is reached.
     */
    public void setXAxes(List v)
    {	xaxes = new Vector();
		if (v == null) return;
		for (int i = 0; i < v.size(); i++){
			Object obj = v.get(i);
			if (obj == null || !(obj instanceof JCAxis))
				continue;
			if (obj != null){
			  	((JCAxis) obj).setParentChart((JCChart) this.getParent());
		      	((JCAxis) obj).i_vertical = false;
		    }
			xaxes.add(obj);
		}
		this.setChanged(true, 2);
    }

    /**
     * Returns the live vector, not a copy.
     */
    public List getXAxes()
    {	return xaxes; }


    /**
     *
     * @return JCAxis that has the specified index
     * and is vertical
     */
    public JCAxis getYAxis(int i)
    { if (yaxes == null || i < 0 || i >= yaxes.size()) return null;
      return (JCAxis) yaxes.get(i); }

    /**
     * Sets the Y axis with the specified index.
     * @param i The axis index.
     * @param ax Y axis.  If null, an existing axis will be removed.
     * @exception IllegalArgumentException if i is not a valid index.
     */
    public void setYAxis(int i, JCAxis ax)
    {	if (ax == null){
			// As in setXAxis, a removal needs an index below the size, while an insertion also
			// accepts the size itself to append.
			if (i < 0 || i >= yaxes.size())
				throw new IllegalArgumentException(ERRMSG_INVALID_YAXIS_INDEX);
			removeAxis(i, yaxes);
		}
		else{
			if (i < 0 || i > yaxes.size())
				throw new IllegalArgumentException(ERRMSG_INVALID_YAXIS_INDEX);
			if (i < yaxes.size())
		   		removeAxis(i, yaxes);
			ax .setParentChart((JCChart) this.getParent());
			addAxis(i, yaxes, ax);
		}
    	this.setChanged(true, 2);
    }

    /**
     * Mirror of setXAxes: non-JCAxis and null entries are dropped, and each kept axis is marked
     * vertical.
     */
    public void setYAxes(List v)
    {	yaxes = new Vector();
		if (v == null) return;
		for (int i = 0; i < v.size(); i++){
			Object obj = v.get(i);
			if (obj == null || !(obj instanceof JCAxis))
				continue;
			if (obj != null){
			 	((JCAxis) obj).setParentChart((JCChart) this.getParent());
			    ((JCAxis) obj).i_vertical = true;
			}
			yaxes.add(obj);
		}
		this.setChanged(true, 2);
    }

    public List getYAxes()
    {	return yaxes; }

    /**
     * An index at or past the end is ignored instead of failing.
     */
    private void removeAxis(int index, List v)
    {	if (index < v.size())
		    v.remove(index);
    }

    /**
     * Inserting at index shifts every later axis up by one, so callers remove the old axis first
     * when replacing.
     */
    private void addAxis(int index, List v, JCAxis ax)
    {	ax.setParentChart((JCChart) this.getParent());
	  	v.add(index, ax);
    }

    /**
     * Sets the horizontal 'action axis', the axis the user can modify with
     * the mouse when performing panning or zooming actions.
     * @param ax Axis to set as 'action axis' or null if no action is to be
     * peformed
     * @see #getHorizActionAxis
     */
    public void setHorizActionAxis(JCAxis ax)
    {	if (ax == null || (!ax.i_vertical && (xaxes.contains(ax) || yaxes.contains(ax))))
		  horizActionAxis = ax;
		else
		  throw (new IllegalArgumentException("Invalid horizontal action axis"));
    }

    /**
     * Returns the current horizontal action axis.
     * @return The current action axis being acted upon by the user.
     * @see #setHorizActionAxis
    */
    public JCAxis getHorizActionAxis()
    { return horizActionAxis; }

    /**
     * Sets the vertical 'action axis', the axis the user can modify with
     * the mouse when performing panning or zooming actions.
     * @param ax Axis to set as 'action axis' or null if no action is to be
     * peformed
     * @see #getVertActionAxis
     */
    public void setVertActionAxis(JCAxis ax)
    {	if (ax == null || (ax.i_vertical && (xaxes.contains(ax) || yaxes.contains(ax))))
		  vertActionAxis = ax;
		else
		  throw (new IllegalArgumentException("Invalid vertical action axis"));
    }

    /**
     * Returns the current vertical action axis.
     * @return The current action axis being acted upon by the user.
     * @see #setVertActionAxis
     */
    public JCAxis getVertActionAxis()
    { return vertActionAxis; }

    /**
     * @param b whether to bound the axes
     */
    public void setAxisBoundingBox(boolean b)
    {
		// Setting the same value returns without notifying anyone. Flag 1 makes setChanged only
		// repaint the chart, without a recalc.
		if (b == axisBoundingBox) return;
		axisBoundingBox = b;
		this.setChanged(true, 1);
    }

    /**
     * @return whether the axes are being bounded
     * @see #setAxisBoundingBox
     */
    public boolean getAxisBoundingBox()
    { return axisBoundingBox; }

    /**
     * Returns whether the graphs are rendered in fast-action mode.
     * When fast action is on, grids and axis annotations are skipped
     * while a user action is in progress.
     * @return whether the graph will be in fast-action mode
     */
    public boolean getFastAction()
    {  return fastAction; }

    /**
	 * @param on whether to puts graphs in fast-action mode
     */
    public void setFastAction(boolean on)
    {
		// No change notification is sent; the new mode is read by the next recalc and paint, which
		// skip grids and annotations only while inAction is also true.
		if (on == fastAction) return;
		fastAction = on;
    }

    /**
     * @return the perspective depth as a percentage
     * @see #setDepth
     */
    public int getDepth()
    { return depth; }

    /**
     * Sets the perspective depth of the chart.
     * A depth of 0 specifies a flattened 2D chart. The value is clamped
     * to the range 0 to MAX_DEPTH.
     * @param d The depth as a percentage.
     */
    public void setDepth(int d)
    {
		// Out-of-range values are clamped, not rejected. For example, 600 becomes 500 and -5
		// becomes 0, and only a real change triggers the recalc.
		d = (int)JCChartUtil.clamp(d, 0, MAX_DEPTH);
		if (depth == d) return;
		depth = d;
		this.setChanged(true, 2);
    }

    /**
     * @return elevation angle in degrees
     */
    public int getElevation()
    { return elevation; }

    /**
     * @param e elevation angle in degrees
     * @see #setElevation
     */
    public void setElevation(int e)
    {
		// Clamped to plus or minus MAX_ELEVATION; for example, 60 becomes 45 and -70 becomes -45.
		e = (int)JCChartUtil.clamp(e, -MAX_ELEVATION, MAX_ELEVATION);
		if (e == elevation) return;
		elevation = e;
		this.setChanged(true, 2);
    }

    /**
     * @return rotation angle in degrees
     */
    public int getRotation()
    { return rotation; }

    /**
     * @param r rotation angle in degrees
     * @see #setRotation
     */
    public void setRotation(int r)
    {
		// Clamped to plus or minus MAX_ROTATION, like elevation.
		r = (int)JCChartUtil.clamp(r, -MAX_ROTATION, MAX_ROTATION);
		if (r == rotation) return;
		rotation = r;
		this.setChanged(true, 2);
    }

    /**
     * @return image map information for this individual chart area
     * @see #setImageMapInfo
     */
    public ImageMapInfo getImageMapInfo()
    { return imageMapInfo; }

    /**
     * @param imageMapInfo image map information to use when generating HTML image maps
     * @see #getImageMapInfo
     */
    public void setImageMapInfo(ImageMapInfo imageMapInfo)
    {
		// Stored without a setChanged call, so nothing is redrawn.
		this.imageMapInfo = imageMapInfo;
    }

    /**
     * Returns true if this component or any of its children has been changed.
     * @return	true if any part of the component has changed.
     */
    public boolean getChanged()
    {	return (super.getChanged() || this.isDirty()); }

    /**
     * notify all components that changes need to
     * take place
     * @param changed change state
     * @param changedFlag draw flags
     */
    public void setChanged(boolean changed, int changedFlag)
    {
		// Without a parent chart, nothing is recorded, not even the changed flags.
		JCChart par = (JCChart) this.getParent();
    	if (par == null) return;
		//
		// propagate the changedFlag to all ChartDraw objects
		//
		ensureDrawables();
		// Every ChartDraw receives the flag. When the area is being marked unchanged, the data
		// view behind each drawable is cleared as well.
		Enumeration e = drawables.keys();
		while(e.hasMoreElements()){
		    //
		    // set any dataview flag as changed
		    //
		    Object o = e.nextElement();
		    ChartDraw d = (ChartDraw) drawables.get(o);
		    d.setChanged(true, changedFlag, false);

			if (changed == false)
		    	d.dataObject.setChanged(false, 0, false);
		}

		// Assigns changed and then tests it. A true call ORs the flag into the accumulated bits so
		// earlier requests survive, while a false call overwrites the bits with changedFlag, which
		// is 0 from paintComponent and recalc.
		if ((super.changed = changed) == true)
	    	super.changedFlag |= changedFlag;
		else
	    	super.changedFlag  = changedFlag;

		// The legend, recalc and repaint work below tests only the changedFlag passed in, not the
		// accumulated bits, and is skipped entirely while the chart is batched.
		if (this.changed){
		    if (par.isBatched() == false){
				JCLegend leg = par.getLegend();
				// Bit 0x20 makes the legend recalculate at once, and bit 0x10 only marks it
				// changed.
				if (leg != null && (changedFlag & 0x20) > 0){
				    leg.setChanged(true, 2, false);
				    leg.recalc();
				}
				if (leg != null && (changedFlag & 0x10)> 0)
				    leg.setChanged(true, 1, false);

				// Bit 2 runs recalc before the chart repaint so the repaint uses the new layout;
				// bit 1 alone only repaints.
				if ((changedFlag & 2) > 0){
					recalc();
		    		par.repaint();
				}
				else if ((changedFlag & 1) > 0)
		    		par.repaint();
		    }
		}
		else{
			// Clearing the area also clears every axis, so isDirty reports false until something
			// changes again.
			for(int i = 0; i < xaxes.size(); i ++){
    			Object obj = xaxes.get(i);
    			if (obj == null || !(obj instanceof JCAxis)) continue;
				((JCAxis) obj).setChanged(false, 0, false);
			}
			for(int i = 0; i < yaxes.size(); i ++){
    			Object obj = yaxes.get(i);
    			if (obj == null || !(obj instanceof JCAxis)) continue;
				((JCAxis) obj).setChanged(false, 0, false);
			}
		}
    }

    /**
     * Recreates the plot area on demand if the field is null, so callers always get an instance.
     */
    public PlotArea getPlotArea()
    {	return plotArea == null ? (plotArea = new PlotArea(this)) : plotArea; }


    /**
     * Prints the header, then the footer, then each non-null message to standard error, and only
     * on the first call in the class loader because errorMessagesPrinted is static.
     */
    protected void printErrorMessages(String header, String footer, String[] msgs2Print) {
        if(!errorMessagesPrinted) {
			if (header != null)
	     		System.err.println(header);
	     	if (footer != null)
	     		System.err.println(footer);
	     	if (msgs2Print != null){
				for(int i = 0; i < msgs2Print.length; i++){
				    if (msgs2Print[i] == null)
				        continue;
				     System.err.println(msgs2Print[i]);
			  	}
	  		 }
           errorMessagesPrinted = true;
        }
    }

    public void paintComponent(Graphics g) {
		// Without a parent chart or a graphics context, nothing is painted and the changed flags
		// are left as they are.
		if (this.getParent() == null || g == null) return;
	 	if ( !isVisible()) return;

		super.paintComponent(g);
		boolean custom = false;
		JCChart jcc = (JCChart)this.getParent();
        // Walks the parent's class chain upward. Reaching JCChart first sets custom; reaching
        // JCServerChart first stops the walk with custom false, which brings up the warning screen
        // below. A subclass of JCChart therefore paints normally.
        for(Class cls = jcc.getClass(); cls != null; cls = cls.getSuperclass()){
			String clsName = cls.getName();
			if (clsName == null) continue;
			if (clsName.equals("com.klg.jclass.chart.JCChart"))
				{custom = true; break;}
			else if (clsName.equals("com.klg.jclass.schart.JCServerChart")){
				break;
			}
		}
		// The warning screen fills the clip with blue, prints the messages once to standard error,
		// draws them in yellow, and returns before any chart drawing.
		if (!custom){
			 Rectangle gRect = g.getClipBounds();
			 Font font = new Font("Dialog",Font.BOLD, 12);
			 g.setColor(Color.blue);
             g.fillRect(gRect.x,gRect.y,gRect.width,gRect.height);
	         g.setColor(Color.yellow);
	         Graphics2D g2d = (Graphics2D)g;
	         g2d.setFont(font);
	         FontMetrics fm = g2d.getFontMetrics();
			 String msgs[] = {LocaleBundle.string("Invalid use of JCChart within JCServerChart!"),
                                       LocaleBundle.string("It is not recommended that JCServerChart and"),
                                       LocaleBundle.string("JCChart jars be on the same classpath, but if"),
                                       LocaleBundle.string("they must, the JCServerChart jar must be first.")};
			 printErrorMessages(null, null, msgs);
             // Line spacing is twice the first message's height. The start height centres the
             // block: with a clip height of 200, spacing 30 and four messages, yLoc starts at 100
             // - 30 × 2.5 = 25, so the baselines fall at 55, 85, 115 and 145.
             float fontHeight = (float)( fm.getStringBounds(msgs[0],g2d).getBounds().getHeight() * 2);
             float yLoc = (float) (gRect.height/2.0) - fontHeight * (float)((msgs.length + 1)/2.0);
             for(int i = 0; i < msgs.length; i++){                
                if (msgs[i] == null)
                   	continue;
                Rectangle rect2D = fm.getStringBounds(msgs[i],g2d).getBounds();
                float xLoc = (float)((gRect.width-rect2D.getWidth())/2.0);
                yLoc+=fontHeight;
                g2d.drawString(msgs[i],xLoc,yLoc);
             }
             return;
		}
	
		// Drawing happens on a copy translated to the drawing area's origin, so plotRect and the
		// axis coordinates can be used directly; the copy is disposed after drawing.
		Graphics plotG = g.create();
		Rectangle dc = getDrawingArea();
		plotG.translate(dc.x, dc.y);
		// clipRect only narrows the clip, so each block below narrows it, draws, and restores this
		// saved clip before the next block.
		Rectangle clip = plotG.getClipBounds();

		Graphics gc = plotG;
		// Clip used for the axes and their labels: the whole chart area at the translated origin.
		Rectangle r = new Rectangle(0, 0, chartAreaRect.width, chartAreaRect.height);
		
		try{
			
			// The back plane and thresholds are drawn inside the symbol-padded plot clip.
			Rectangle clipDraw = clipForDrawing(symbolPad);
			gc.clipRect(clipDraw.x, clipDraw.y, clipDraw.width, clipDraw.height);
	    	drawBackplane(gc);	// draw any background threshold information
		 	gc.setClip(clip.x, clip.y, clip.width, clip.height);

			Rectangle clipToPlot = clipToEntirePlotRect();
		
			// Pie charts draw each view clipped to the plot rectangle, with no grids or axes.
			if (pieFirst) {
		    	ensureDrawables();
                Iterator it = new DataViewIterator(jcc, false, false, false, false);

				while(it.hasNext()){
					ChartDataView dv = (ChartDataView) it.next();
					ChartDraw d = getDrawable(dv);
			     	gc.clipRect(clipToPlot.x, clipToPlot.y, clipToPlot.width, clipToPlot.height);
			     	d.draw(gc);
			     	gc.setClip(clip.x, clip.y, clip.width, clip.height);
				}
			}

			else if (radarFirst) {
				// Make sure we have a DrawObject for each ChartDataView
				//
				ensureDrawables();

		    	// For radar charts, each view in turn draws its own grids, markers with text,
		    	// data, markers without text, axes and, unless fast action is active during an
		    	// action, annotations.
		    	gc.clipRect(clipToPlot.x, clipToPlot.y, clipToPlot.width, clipToPlot.height);

				Iterator iter = new DataViewIterator(jcc, false, false, false, false);

				while(iter.hasNext()){
					ChartDataView dv = (ChartDataView)iter.next();
					ChartDraw d = getDrawable(dv);

                    preDrawGrids(gc, dv);

					boolean webbedRadarChart = isWebbedRadarChart();
					dv.drawMarkers(gc, false, true, webbedRadarChart, true);
					d.draw(gc);
					dv.drawMarkers(gc, false, true, webbedRadarChart, false);
					drawAxes(gc, dv);

                    if (!fastAction || !inAction)
                        drawAxisAnnotationsAndTitle(gc, dv);
				}
				gc.setClip(clip.x, clip.y, clip.width, clip.height);
			}

			else if (polarFirst) {
				// Make sure we have a DrawObject for each ChartDataView
				//
				ensureDrawables();

		    	gc.clipRect(clipToPlot.x, clipToPlot.y, clipToPlot.width, clipToPlot.height);

 				// For polar charts, all grids are drawn before any data so that no view's grid
 				// covers another view's points. The axes and annotations come last.
 				Iterator iter0 = new DataViewIterator(jcc, false, false, false, false);
				while(iter0.hasNext()){
					ChartDataView dv = (ChartDataView)iter0.next();
                    preDrawGrids(gc, dv);
				}

				drawMarkers(gc, jcc, false, false, true);
				Iterator iter1 = new DataViewIterator(jcc, false, false, false, false);
				while(iter1.hasNext()){
					ChartDataView dv = (ChartDataView)iter1.next();
					ChartDraw d = getDrawable(dv);
					d.draw(gc);
				}
				drawMarkers(gc, jcc, false, false, false);
				Iterator iter2 = new DataViewIterator(jcc, false, false, false, false);
				while(iter2.hasNext()){
					ChartDataView dv = (ChartDataView)iter2.next();

					drawAxes(gc, dv);

                    if (!fastAction || !inAction)
                        drawAxisAnnotationsAndTitle(gc, dv);
				}
				gc.setClip(clip.x, clip.y, clip.width, clip.height);

			}

			else if (draw3D) { // Test to see if chart(s) will be drawn in 3D
				// Make sure we have a DrawObject for all ChartDataView(s)...
				//
				ensureDrawables();
				
					// Both handles end up as the axes of the last view returned by this iterator;
					// they stay null if it returns none.
					JCAxis xa2 = null, ya2 = null;

					// Get Handles To X and Y Axes
					Iterator iter = new DataViewIterator(jcc, false, true, false, false);
					while(iter.hasNext()) {
						ChartDataView dv = (ChartDataView)iter.next();
					 	xa2 = dv.getXAxis();
					 	ya2 = dv.getYAxis();
					}

					// 3D axis lines, the bounding box, grids and axis troughs are drawn only when
					// the first visible view is not a pie.
					if (axisDrawOkay){ // Draw 3D Axis Lines?
						gc.clipRect(clipToPlot.x, clipToPlot.y, clipToPlot.width, clipToPlot.height);
						preDraw3DAxes(gc, xa2, ya2);
	                	gc.setClip(clip.x, clip.y, clip.width, clip.height);

						if (this.axisBoundingBox){ // Draw 3D Axis Bounding box?
							gc.clipRect(clipDraw.x, clipDraw.y, clipDraw.width, clipDraw.height);
			     			gc.setColor(plotArea.getForeground());
			     			gc.drawRect(backplane.x, backplane.y, backplane.width, backplane.height);
                        	gc.setClip(clip.x, clip.y, clip.width, clip.height);
						}
						
						// The grid clip is one pixel inside the back plane so the grids do not
						// overdraw its outline.
						gc.clipRect(backplane.x + 1, backplane.y + 1, backplane.width - 1, backplane.height - 1);
						if (!fastAction || !inAction){
							preDrawGrids(gc, xaxes);
							preDrawGrids(gc, yaxes);
						}
						gc.setClip(clip.x, clip.y, clip.width, clip.height);

						gc.clipRect(clipToPlot.x, clipToPlot.y, clipToPlot.width, clipToPlot.height);
						if (xa2 != null && xa2.visible)
                        	xa2.preDrawOutlineTrough(gc);
						if (ya2 != null && ya2.visible)
	                    	ya2.preDrawOutlineTrough(gc);
                        gc.setClip(clip.x, clip.y, clip.width, clip.height);
					}
					
					//
					// Draw Back Axes
					//
					
					if (axisDrawOkay){
						// Back-plane axes are the visible axes that are not bar axes; their
						// annotations are skipped during a fast action.
						gc.clipRect(r.x, r.y, r.width, r.height);
                        drawBpAxes(gc, xaxes);
                        drawBpAxes(gc, yaxes);
						if (!fastAction || !inAction){
                        	drawBpAxisAnnotationsAndTitle(gc, xaxes);
                        	drawBpAxisAnnotationsAndTitle(gc, yaxes);
						}
                        gc.setClip(clip.x, clip.y, clip.width, clip.height);
                    }
					gc.clipRect(clipToPlot.x, clipToPlot.y, clipToPlot.width, clipToPlot.height);
                    drawMarkers(gc, jcc, true, false, true);
                    gc.setClip(clip.x, clip.y, clip.width, clip.height);

					// The views are drawn in three iterator passes with different selection flags.
					// The first two run between the back axes and the front axes, and the last
					// runs after the front axes.
					Iterator iter2 = new DataViewIterator(jcc, false, false, false, false);
					while(iter2.hasNext()) {
						ChartDataView dv = (ChartDataView)iter2.next();
                        drawClipped(dv.getChartType(), gc, clipDraw, clipToPlot, getDrawable(dv), clip);
					}

					Iterator iter3 = new DataViewIterator(jcc, false, true, false, false);
					while(iter3.hasNext()) {
						ChartDataView dv = (ChartDataView)iter3.next();
                        drawClipped(dv.getChartType(), gc, clipDraw, clipToPlot, getDrawable(dv), clip);
					}

					
					if (axisDrawOkay){
						gc.clipRect(r.x, r.y, r.width, r.height);
						// Front-plane axes are the visible bar axes, drawn over the data already
						// painted.
						drawFpAxes(gc, xaxes);
						drawFpAxes(gc, yaxes);

						if (!fastAction || !inAction){
							drawFpAxisAnnotationsAndTitle(gc, xaxes);
							drawFpAxisAnnotationsAndTitle(gc, yaxes);
						}
                        gc.setClip(clip.x, clip.y, clip.width, clip.height);
					}

					Iterator iter4 = new DataViewIterator(jcc, false, false, true, false);

					while(iter4.hasNext()) {
						ChartDataView dv = (ChartDataView)iter4.next();
                        drawClipped(dv.getChartType(), gc, clipDraw, clipToPlot, getDrawable(dv), clip);
					}

                    gc.clipRect(clipToPlot.x, clipToPlot.y, clipToPlot.width, clipToPlot.height);
                    drawMarkers(gc, jcc, true, false, false);
                    gc.setClip(clip.x, clip.y, clip.width, clip.height);
			}

			else {
				// FLAT / NON - 3D charts - Draw / Redraw Grids...
				//

				if (axisDrawOkay)
					if (!fastAction || !inAction){
						// In a flat chart, grids go first so the data covers them, then front
						// markers with text, the data, the axes and annotations, the views from
						// the last iterator in the padded clip, and finally the front markers
						// without text.
						gc.clipRect(clipToPlot.x, clipToPlot.y, clipToPlot.width, clipToPlot.height);
						preDrawGrids(gc, xaxes);
						preDrawGrids(gc, yaxes);
                        gc.setClip(clip.x, clip.y, clip.width, clip.height);
                    }

				ensureDrawables();
		    	gc.clipRect(clipToPlot.x, clipToPlot.y, clipToPlot.width, clipToPlot.height);

				drawMarkers(gc, jcc, true, false, true);
                gc.setClip(clip.x, clip.y, clip.width, clip.height);
				
                gc.clipRect(clipToPlot.x, clipToPlot.y, clipToPlot.width, clipToPlot.height);
				// Draw all ChartDataView(s)
				//
				Iterator iter5 = new DataViewIterator(jcc, false, false, false, false);
				while(iter5.hasNext()){
					ChartDataView dv = (ChartDataView)iter5.next();
					ChartDraw d = getDrawable(dv);
					d.draw(gc);
				}

				gc.setClip(clip.x, clip.y, clip.width, clip.height);
				if (axisDrawOkay){
					gc.clipRect(r.x, r.y, r.width, r.height);
					drawAxes(gc, xaxes);
					drawAxes(gc, yaxes);
					if (!fastAction || !inAction){
						drawAxisAnnotationsAndTitle(gc, xaxes);
						drawAxisAnnotationsAndTitle(gc, yaxes);
					}
					gc.setClip(clip.x, clip.y, clip.width, clip.height);
                }
				gc.clipRect(clipDraw.x, clipDraw.y, clipDraw.width, clipDraw.height);
                Iterator iterBep = new DataViewIterator(jcc, false, false, false, true);
 				while(iterBep.hasNext()){
					ChartDataView dv = (ChartDataView)iterBep.next();
					ChartDraw d = getDrawable(dv);
					d.draw(gc);
				}

				gc.setClip(clip.x, clip.y, clip.width, clip.height);
                gc.clipRect(clipToPlot.x, clipToPlot.y, clipToPlot.width, clipToPlot.height);
                drawMarkers(gc, jcc, true, false, false);
                gc.setClip(clip.x, clip.y, clip.width, clip.height);
			}
		    // The error flag is cleared only when every drawing step succeeded. Any exception is
		    // printed to standard out and sets the flag, and painting still goes on to the rubber
		    // band and labels.
		    drawError = false;
		}
		catch(Exception e){
        		e.printStackTrace(System.out);
        		drawError = true;
		}

		if (plotG != null)
			plotG.dispose();

		// While reanimate runs, drawRubberBand draws on a copy of this paint context instead of
		// fetching a new Graphics. rbGC is cleared again right after.
		this.rbGC = g;
		if(this.handler!=null)
			this.handler.reanimate(last.x, last.y);
		this.rbGC = null;

		//
		// Update any ChartLabels that changed during drawing
		//
		JCChart cc = (JCChart) this.getParent();
		// Chart labels whose values changed during drawing are recalculated after the data is
		// painted.
		if (cc.hasChartLabelManager())
			cc.getChartLabelManager().recalcChangedChartLabels();

	 	// Marks the area, its drawables, their data views and the axes as unchanged, now that the
	 	// paint reflects them.
	 	this.setChanged(false, 0);
    }

    /**
     * True when the last paintComponent caught an exception while drawing.
     */
    public boolean getDrawError() {
        return drawError;
    }

    
    /**
     * Line and scatter views use the symbol-padded clip so symbols on the plot edge stay whole;
     * other chart types are cut at the plot rectangle. The full clip is restored afterwards.
     */
    private void drawClipped(int ctype, Graphics gc, Rectangle clipDraw, Rectangle clipToPlot, ChartDraw d, Rectangle clip) {
        if (ctype==JCChart.PLOT||ctype==JCChart.SCATTER_PLOT) {
            gc.clipRect(clipDraw.x, clipDraw.y, clipDraw.width, clipDraw.height);
        } else {
            gc.clipRect(clipToPlot.x, clipToPlot.y, clipToPlot.width, clipToPlot.height);
        }
        d.draw(gc);
        gc.setClip(clip.x, clip.y, clip.width, clip.height);
    }

    /**
     * A move to the same point as last time is ignored, so the handler animates only on real
     * pointer changes.
     */
    void showAction(int x, int y) {
        if(last.x==x&&last.y==y)
            return;
        last.x = x;
        last.y = y;
        handler.animate(x, y);
    }

    /**
     * The handler is cleared before end runs, so during end and afterwards no action is reported
     * active, and a second endAction call does nothing.
     */
    void endAction(int x, int y) {
        if(this.handler==null) {
            return;
        }
        ActionHandler ah = this.handler;
        this.handler = null;
        ah.end(x, y);
    }

    /**
     * If makeHandler returns null for the trigger's action, no action starts and handler stays
     * null.
     */
    void startAction(EventTrigger t, int x, int y) {
        this.handler = ActionHandler.makeHandler(t.getAction(), this);
        if(this.handler==null)
            return;
        this.handler.start(x, y);
    }
  
    public Dimension getPreferredSize()
    {
		// ensureDrawables runs first so the drawables and the first-view flags are current before
		// the size is read.
		ensureDrawables();
		Dimension d = super.getPreferredSize();
		if (d == null)
			d = new Dimension(0,0);
		// If either dimension is zero or negative, both become 100. For example, 0 × 300 is
		// reported as 100 × 100.
		if (d.width <= 0 || d.height <= 0){
			d.width = 100;
			d.height= 100;
		}
		return d;
    }
   
    /**
     * Layout managers get the same size as the preferred size.
     */
    public Dimension getMinimumSize() { // for layout managers
        return getPreferredSize();
    }

    /**
     * Sets the internal orientation of the first data view's axes;
     * polar and radar charts always use a horizontal X and vertical Y axis.
     */
    protected void checkAxisVertical()
    {
		// Reads the first data view of the parent, which need not be the first visible one.
		JCChart par =  (JCChart) this.getParent();
		ChartDataView dv = par.getDataView(0);
		if (dv == null) return;
		JCAxis xa = dv.getXAxis(), ya = dv.getYAxis();
		int cType = dv.getChartType();
		
		if (cType == JCChart.POLAR	|| 
			cType == JCChart.RADAR	|| 
			cType == JCChart.FILLED_RADAR){
			xa.setVerticalInternal(false);
			ya.setVerticalInternal(true);
			return;
		}
		// For other chart types, the internal orientation follows each axis's own vertical
		// setting.
		xa.setVerticalInternal(xa.vertical);
		ya.setVerticalInternal(ya.vertical);
    }

    public void recalc()
    {
		JCChart par = (JCChart) this.getParent();
    	if (par == null) return;

		// Skips the work when nothing changed and the component is valid. Polar and radar charts
		// are always recomputed.
		if (!isChanged() && isValid() && isPolarRadar() == false)
			return;

		ensureDrawables();
		// With no size yet, the drawables are synced but no layout is done, and the changed flags
		// stay set for a later call.
		if (getSize().width <= 0 || getSize().height <= 0)
			return;
		try{
			resetPlotArea();
			checkAxisVertical();
			calc3D();
			calcLimits();

			// User value labels on rotated axes are built before calcAxisParams so their sizes are
			// known early. The normal makeAnnotations call below rebuilds them.
			if (userProvidedAnnotations(xaxes)&&rotatedAxisAnnotations(xaxes)) {
				makeAnnotations(xaxes);
			}
				
			
			if (userProvidedAnnotations(yaxes)&&rotatedAxisAnnotations(yaxes)) {
				makeAnnotations(yaxes);
			}

			// Axis parameters come from the freshly computed data limits, so calcLimits must run
			// first.
			calcAxisParams(xaxes);
			calcAxisParams(yaxes);
			updateAnnotationsAndGrids(xaxes);
			updateAnnotationsAndGrids(yaxes);

			// Anchors, annotations and extents are skipped while a fast action is in progress,
			// which keeps dragging cheap.
			if (!inAction || !fastAction){
				calcAnchors(xaxes);
				calcAnchors(yaxes);

				//
				// Make axes annotations (labels) and calculate sizes of axes
				//
				makeAnnotations(xaxes);
				makeAnnotations(yaxes);
				layoutAnnotations(xaxes);
				layoutAnnotations(yaxes);
				calcAnnotationExtents(xaxes);
				calcAnnotationExtents(yaxes);
				updateAnnotationsAndGrids(xaxes);
				updateAnnotationsAndGrids(yaxes);
			}
		}//end of try
		catch(Exception e){ e.printStackTrace(System.out); }

		//
		// Lay out ChartArea
		//

		layoutChartArea();

		// If the 3D offsets had to be clamped to the new plot size, layout is run again with the
		// clamped offsets.
		if (checkDeltaValues() == true){
			layoutChartArea();
		}
		calcGraphExtents();

		// Chart labels are marked for recalculation except during a fast action.
		if (!inAction || !fastAction){
			JCChart cc = (JCChart) this.getParent();
			if (cc.hasChartLabelManager())
				cc.getChartLabelManager().markAllChartLabelsForRecalc();
		}

		// Clears the changed state so the next recalc can return early.
		this.setChanged(false, 0);
   }

   //
   // Lay out the plot rectangle, the axes and their annotations
   //
   public void layoutChartArea()
   {
		resetPlotArea();

		// For example, a largest symbol of 7 gives (7 + 1) / 2 = 4, and one of 8 also gives 4.
		symbolPad = (getBiggestSymbolSize() + 1) / 2;
		// The starting plot rectangle is the chart area minus the plot-area margins; defaulted
		// margins were reset to 0 just above.
		int width = chartAreaRect.width - plotArea.left.value - plotArea.right.value;
		int height = chartAreaRect.height - plotArea.top.value - plotArea.bottom.value;
		plotRect = new Rectangle(plotArea.left.value, plotArea.top.value, width, height);

		boolean isPolarRadar = isPolarRadar();
		// A pie first view skips all axis layout and keeps the rectangle computed above.
		if (!pieFirst){
			Vector vert= new Vector();
			Vector horiz= new Vector();
			getHorizVertAxes(horiz, vert);

            // Polar and radar charts do not reserve side space for axes; their size comes from
            // getPolarChartDeltas below.
            if (!isPolarRadar){
                adjustPlotRectForAxes(xaxes);
                adjustPlotRectForAxes(yaxes);
            }

			//
			// Update x/y Axis Values, as well as layout ticks, labels, etc
			//
			layoutAxes(xaxes, false);
			layoutAxes(yaxes, false);

			
			if(!isPolarRadar){
				// Shrinks the plot so annotation overhang fits, then pads for symbols.
				adjustForExtents(horiz, vert);

				adjustForSymbols(horiz, vert);

				// Rotated labels change their own extents as the plot shrinks, so extents and
				// fitting are repeated three times to let the layout settle.
				if (rotatedAxisAnnotations(xaxes)||rotatedAxisAnnotations(yaxes)){
					for (int i = 0; i < 3; ++i){
					    calcAnnotationExtents(xaxes);
						calcAnnotationExtents(yaxes);
						adjustForExtents(horiz, vert);
					}
				}

				// Second-pass layout and origins use the plot rectangle as finally shrunk.
				layoutAxes(xaxes, true);
				layoutAxes(yaxes, true);
				layoutOrigins(xaxes);
				layoutOrigins(yaxes);
			}



			// Polar and radar charts are re-centred and their radius reduced from the label bounds
			// of the first visible view.
			if (isPolarRadar){
				ChartDataView dv = getFirstVisibleDataView();
				if (dv != null){
				   Deltas deltas = new Deltas();
				   getPolarChartDeltas(dv, deltas);
				   JCAxis ay = dv.getYAxis();
				   adjustForPolarAnnoExtents(ay,deltas);
				}

				//
				// Recalc the transformation of every other polar Y axis
				//
				if (isPolar()){
					// Every polar Y axis other than the first visible view's recomputes its
					// transformation after that view's centre and radius changed.
					Iterator iter = getDataViews();
					while(iter.hasNext()){
						ChartDataView view = (ChartDataView) iter.next();
						if (view != dv)
	                    	(view.getYAxis()).getAxisHandler().calcTransformation();
					}
				}
			}
			else
				adjustForOrthoExtents(horiz, vert);

			// Annotations are laid out and checked against the final geometry, except during a
			// fast action.
			if (!inAction || !fastAction){
				layoutAnnotations(xaxes);
				layoutAnnotations(yaxes);

				checkAnnotations(xaxes);
				checkAnnotations(yaxes);
				updateAnnotationsAndGrids(xaxes);
				updateAnnotationsAndGrids(yaxes);
			}
		}

		//
		// update the plot area values that are defaulted
		//
		
		if(this.plotArea.top.isDefault)
				plotArea.top.value = plotRect.y;
		// Each defaulted margin is written back from the final plot rectangle, so getPlotArea
		// reports the computed layout. Fixed margins are left unchanged.
		if(this.plotArea.left.isDefault)
				plotArea.left.value = plotRect.x;
		if(this.plotArea.bottom.isDefault)
			plotArea.bottom.value = chartAreaRect.height - plotRect.y - plotRect.height;
		if(this.plotArea.right.isDefault)
			plotArea.right.value =  chartAreaRect.width - plotRect.x - plotRect.width;
   	}

    /**
     * True as soon as one axis uses VALUE_LABELS and has at least one user label; an empty list
     * gives false.
     */
    private boolean userProvidedAnnotations(List v) {
        boolean userAnno = false;
        for(int i = 0; i < v.size(); i++){
            JCAxis ax = (JCAxis) v.get(i);
            if(ax.getAnnotationMethod() ==  JCAxis.VALUE_LABELS) {
                if(ax.annoHandler.userValueLabels != null
                && ax.annoHandler.userValueLabels.size() > 0) {
                    userAnno = true;
                    break;
                }
            }
        }
        
        return userAnno;
     }


    /**
     * True if any axis in the list uses ROTATE_OTHER annotation rotation.
     */
    private boolean rotatedAxisAnnotations(List v) {
        boolean rotated = false;
        for(int i = 0; i < v.size(); i++){
            JCAxis ax = (JCAxis) v.get(i);
            if(ax.annotationRotation == JCAxis.ROTATE_OTHER){
                rotated = true;
                break;
            }
        }
       return rotated;
    }
	
    /**
     * Moves the polar centre by dx, dy and changes the radius by dWidth.
     */
    protected void adjustForPolarAnnoExtents(JCAxis ya, Deltas deltas) {
	ya.adjustCenterAndRadius(deltas.dx, deltas.dy, deltas.dWidth);
    }

    /**
     * Iterates the parent's original data view list; returns null when there is no parent.
     */
    protected Iterator getDataViews() { 
		Iterator dvs = null;
		JCChart par = (JCChart) this.getParent(); 
    	if (par != null)
			dvs = par.getOriginalDataView().iterator();
	
		return dvs;
    }

	/**
	 * Returns the first non-null visible view in the original list, or null if none is visible or
	 * there is no parent.
	 */
	protected ChartDataView getFirstVisibleDataView() { 
		ChartDataView viewDV = null;
		JCChart par = (JCChart) this.getParent(); 
    	if (par != null){
			Iterator dvs = par.getOriginalDataView().iterator();
			if (dvs != null){
				while(dvs.hasNext()){
					ChartDataView dv = (ChartDataView)dvs.next();
					if (dv != null && dv.isVisible()){
						viewDV = dv;
						break;
					}
				}
			}
		}
		return viewDV;
    }
	
	/**
	 * Returns null for a missing parent or an index outside the original list.
	 */
	protected ChartDataView getDataView(int i) 
	{ ChartDataView dv =null;
	JCChart par = (JCChart) this.getParent(); 
    	if (par == null) return dv;
	List lst = par.getOriginalDataView();
	if (lst == null || i < 0 || i >= lst.size()) return dv;
	dv = (ChartDataView)lst.get(i);
    return dv;
	}

    /**
     * Polar and radar checks look only at the first visible view, so later views of other types do
     * not affect them.
     */
    protected boolean isPolar(){ 
		boolean isPolar = false;
		ChartDataView dv = getFirstVisibleDataView();
		if (dv != null)
			isPolar = dv.chartType == JCChart.POLAR;
		return isPolar;
	}

	protected boolean isRadar(){ 
		boolean isRadar = false;
		ChartDataView dv = getFirstVisibleDataView();
		if (dv != null)
			isRadar = dv.chartType == JCChart.RADAR || dv.chartType == JCChart.FILLED_RADAR;
		return isRadar;
	}

	protected boolean isPolarRadar(){ 
		return isPolar() || isRadar();
	}

  	/**
	 * Returns the index of the first value equal to val between start and end
	 * (inclusive), or -1 if there is none.
	 */

  	private int getIndexOfMatchingValue(double vals[], double val, int start, int end) {
	// Values are compared with exact equality. For example, vals {1, 2, 3} with val 2 over 0..2
	// gives 1, and a value absent from the range gives -1.
	int idx = -1;
	boolean bFound = false;
	int i = start;
	for(i = start; i <= end; ++i){
		if (vals[i] == val){
			bFound = true;
			break;
		}
	}
	if (bFound)
		idx = i;

	return idx;
	}

	/**
	 * Return a radar label angle based the label location defined by the segment with the max/min value
	 * that encloses the label and the opening angle of the radar chart
	 */

	private double getRadarLabelAngle(double vals[], JCValueLabel vl, boolean isReverse, int start, int end) {
		// The spoke count is the inclusive range size and the spoke index is relative to start.
		// For example, start 2, end 9 and a match at index 5 ask for spoke 3 of 8. If the label
		// value is not found, the angle is 0.
		int idx = getIndexOfMatchingValue(vals, vl.value, start, end);
		if (idx == -1) return 0;

		return JCChartUtil.getRadarAngle(JCChartUtil.RADIANS, end - start + 1, idx - start, isReverse);
	}

	/**
	 * Given a chart view, find deltas for legal drawing around a polar/radar chart
	 */

	protected void getPolarChartDeltas(ChartDataView dv, Deltas deltas) {
		// Steps: convert the angles of the four extreme labels to radians, find how far the label
		// edges overflow the chart area, then pick a reduced radius for each axis. After that,
		// place the labels at that radius and compute a new centre that fits them. The results are
		// offsets from the current centre and radius.
		JCAxis xa = dv.getXAxis();
		AnnoBoundsInfo bounds = xa.getPolarAnnotationBounds();
		// Without label bounds, there is nothing to fit and all deltas are zero.
		if (bounds == null){
			deltas.dx = deltas.dy = deltas.dWidth = deltas.dHeight = 0;
			return;
		}

		JCAxis ya = dv.getYAxis();
		// With a radius of at most one pixel and bounds starting to the right of 0, only the
		// bounds are centred. For example, bounds x 20 and width 300 in a 400-wide area give dw2 =
		// -50 and dx = -20 + 50 = 30.
		if (ya.polarAxisParams.radius <= 1 && bounds.x > 0) {
			int dw2 = (bounds.width  - chartAreaRect.width ) / 2;
			int dh2 = (bounds.height - chartAreaRect.height) / 2;
			deltas.dx = -bounds.x - dw2;
			deltas.dy = -bounds.y - dh2;
			deltas.dWidth = 0;
			deltas.dHeight = 0;
			return;
		}
	
		boolean isRadar = (dv.chartType == JCChart.RADAR || dv.chartType == JCChart.FILLED_RADAR);

		double xmaxAngle    = 0, ymaxAngle    = 0;
		double xminAngle    = 0, yminAngle    = 0; 
		double xmaxAngleAbs = 0, ymaxAngleAbs = 0;
		double xminAngleAbs = 0, yminAngleAbs = 0; 

		Point xmaxp,ymaxp,xminp,yminp;
		double xAngleTotRatio, yAngleTotRatio;
		double xMaxRatio, xMinRatio, yMaxRatio, yMinRatio;
		double xmaxXEdge, xminXEdge, ymaxYEdge, yminYEdge;
		double  xRadiusRight = 0, xRadiusLeft = 0, yRadiusTop = 0, yRadiusBottom = 0; 
		double  xLeftAngle = 0, xRightAngle = 0, yUpAngle = 0, yBottomAngle = 0;
		double xTotRadius = 0, yTotRadius = 0;

		//
		// step1 - check which quadrant(s) that the label is drowning in from the ratio of the min/max-angle/total-angle
		// step2 - combine radius and angle information (sin/cos) for those quadrant(s) to calculate radius limit
		// step3 - find radius modification(s) - split if necessary
		//

		if (isRadar && xa.getAnnotationMethod() != JCAxis.VALUE){ // deal with labels on the edge
			// Radar labels that are not plain values are placed on spokes, so their angles come
			// from the matching X values of the first series between the first and last shown
			// points.
			double[] vals = ((ChartDataViewSeries) dv.getSeries().get(0)).getX();
			int[] range = ChartDataView.getFirstLastPoints(dv);
			int start = range[0];
			int end   = range[1];
			xmaxAngle    = getRadarLabelAngle(vals, bounds.valueLabelMaxBoundsX, xa.isReversed(), start, end);
			ymaxAngle    = getRadarLabelAngle(vals, bounds.valueLabelMaxBoundsY, xa.isReversed(), start, end); 
			xminAngle    = getRadarLabelAngle(vals, bounds.valueLabelMinBoundsX, xa.isReversed(), start, end);
			yminAngle    = getRadarLabelAngle(vals, bounds.valueLabelMinBoundsY, xa.isReversed(), start, end);
		}
		else{	
			// Otherwise, the label values are angles in the area's angle unit. They are converted
			// to radians and negated for a reversed X axis.
			int xdir = xa.isReversed() ? -1 : 1;
			xmaxAngle   = JCChartUtil.convertAngle(this.getAngleUnit(), JCChartUtil.RADIANS, xdir * bounds.valueLabelMaxBoundsX.value);
			ymaxAngle   = JCChartUtil.convertAngle(this.getAngleUnit(), JCChartUtil.RADIANS, xdir * bounds.valueLabelMaxBoundsY.value);
			xminAngle   = JCChartUtil.convertAngle(this.getAngleUnit(), JCChartUtil.RADIANS, xdir * bounds.valueLabelMinBoundsX.value);
			yminAngle   = JCChartUtil.convertAngle(this.getAngleUnit(), JCChartUtil.RADIANS, xdir * bounds.valueLabelMinBoundsY.value);
		}

		// The absolute angles add the Y axis origin base; the ratios below use the relative angles
		// with the X axis origin base.
		xmaxAngleAbs = xmaxAngle + ya.polarAxisParams.originBase;
			ymaxAngleAbs = ymaxAngle + ya.polarAxisParams.originBase;
		xminAngleAbs = xminAngle + ya.polarAxisParams.originBase;
			yminAngleAbs = yminAngle + ya.polarAxisParams.originBase;
        double totalAngle = xa.polarAxisParams.originBase;
        // The ratios are compared with 0.25, 0.5 and 0.75 below to decide which side of the centre
        // each extreme label lies on.
        xMaxRatio = JCChartUtil.getAngleRatio(JCChartUtil.RADIANS, xmaxAngle, totalAngle, xa.isReversed());
		xMinRatio = JCChartUtil.getAngleRatio(JCChartUtil.RADIANS, xminAngle, totalAngle, xa.isReversed());
		yMaxRatio = JCChartUtil.getAngleRatio(JCChartUtil.RADIANS, ymaxAngle, totalAngle, xa.isReversed());
		yMinRatio = JCChartUtil.getAngleRatio(JCChartUtil.RADIANS, yminAngle, totalAngle, xa.isReversed());
		// Outer pixel edges of the extreme labels: right edge of the rightmost, left edge of the
		// leftmost, and the bottom and top edges of the extreme Y labels.
		xmaxXEdge = (bounds.valueLabelMaxBoundsX.label.left.value + bounds.valueLabelMaxBoundsX.label.width.value);
        xminXEdge = bounds.valueLabelMinBoundsX.label.left.value;
        ymaxYEdge = (bounds.valueLabelMaxBoundsY.label.top.value + bounds.valueLabelMaxBoundsY.label.height.value);
        yminYEdge = bounds.valueLabelMinBoundsY.label.top.value;
		double xDya = 0;
		double yDya = 0;

		// For a circular plot, the circle itself also counts toward the occupied extent.
		if (!isWebShaped(ya)){
		    // add borders
		    xmaxXEdge = Math.max(xmaxXEdge, ya.polarAxisParams.xCenter + ya.polarAxisParams.radius);
		    xminXEdge = Math.min(xminXEdge, ya.polarAxisParams.xCenter - ya.polarAxisParams.radius);
		    ymaxYEdge = Math.max(ymaxYEdge, ya.polarAxisParams.yCenter + ya.polarAxisParams.radius);
		    yminYEdge = Math.min(yminYEdge, ya.polarAxisParams.yCenter - ya.polarAxisParams.radius);
		}
		// The overflow in each direction. For example, edges at 10 and 430 in a 400-wide area give
		// xDya = 20.
		xDya = xmaxXEdge - xminXEdge - chartAreaRect.width;
		yDya = ymaxYEdge - yminYEdge - chartAreaRect.height;

		//
		// check quadrants
		//

		double xdx = 1;
		// On each side where labels stick out, the label angle projects the radius onto that axis.
		// A side without overhang counts the full radius.
		double ydy = 1;
		if (isWebShaped(ya) || xmaxXEdge > ya.polarAxisParams.xCenter + ya.polarAxisParams.radius){
			if (xMaxRatio < 0.25)      {xRightAngle = xmaxAngleAbs; xRadiusRight = Math.cos(xRightAngle) * ya.polarAxisParams.radius;}
			else if (xMaxRatio > 0.75) {xRightAngle = 2 * Math.PI - xmaxAngleAbs; xRadiusRight = Math.cos(xRightAngle) * ya.polarAxisParams.radius;}
		}
		else
			xRadiusRight = ya.polarAxisParams.radius;

		if (isWebShaped(ya) || xminXEdge < ya.polarAxisParams.xCenter - ya.polarAxisParams.radius){
			if (xMinRatio < 0.5 && xMinRatio > 0.25)       {xLeftAngle = Math.PI-xminAngleAbs; xRadiusLeft = Math.cos(xLeftAngle) * ya.polarAxisParams.radius;}
			else if (xMinRatio >= 0.5 && xMinRatio < 0.75) {xLeftAngle = xminAngleAbs - Math.PI; xRadiusLeft = Math.cos(xLeftAngle) * ya.polarAxisParams.radius;}
		}
		else
			xRadiusLeft = ya.polarAxisParams.radius;

		// The larger projected side takes its share of the overflow, scaled by that share and
		// divided by the cosine of its angle; equal sides split the overflow in half.
		xTotRadius = xRadiusLeft + xRadiusRight;

		if (xRadiusRight > xRadiusLeft) {
			xAngleTotRatio = xRadiusRight / xTotRadius;
			double cosT = Math.cos(xRightAngle);
			xdx = xDya * xAngleTotRatio;
			if (cosT != 0) xdx /= cosT;

		} 
		else if (xRadiusLeft > xRadiusRight) {
			xAngleTotRatio = xRadiusLeft / xTotRadius;
			double cosT = Math.cos(xLeftAngle);
			xdx = xDya * xAngleTotRatio;
			if (cosT != 0) xdx /= cosT;
		}
		else { // (xRadiusRight == xRadiusLeft) 
			// When both sides are equal and the angle is straight up or down, the cosine is zero,
			// so a tenth of the radius is used instead.
			if (xRightAngle == Math.PI/2 || xRightAngle == 3*Math.PI/2){ // equal but angle right up
				xdx = 0.1 * ya.polarAxisParams.radius; // 10% of radius for simplicity
			}
			else{
				double cosT = Math.cos(xRightAngle);
				xdx = (xDya * 0.5) / cosT;
			}
		}

		// Radius that would keep the horizontal overflow inside the area.
		double xRadiusLimit = ya.polarAxisParams.radius - xdx; 

		// Vertical twin of the horizontal logic, using sines. A side without overhang uses a right
		// angle and the full radius.
		if (isWebShaped(ya) || ymaxYEdge > ya.polarAxisParams.yCenter + ya.polarAxisParams.radius){
			if (yMaxRatio > 0.75)            {yUpAngle = 2 * Math.PI - ymaxAngleAbs; yRadiusTop = Math.sin(yUpAngle) * ya.polarAxisParams.radius;}
			else if (yMaxRatio < 0.75
				&& yMaxRatio >= 0.5) {yUpAngle = ymaxAngleAbs - Math.PI; yRadiusTop = Math.sin(yUpAngle) * ya.polarAxisParams.radius;}
			else {
				yUpAngle = Math.PI/2;
				yRadiusTop = ya.polarAxisParams.radius;
			}
		}
		else{
			yUpAngle = Math.PI/2;
			yRadiusTop = ya.polarAxisParams.radius;
		}

		if (isWebShaped(ya) || yminYEdge < ya.polarAxisParams.yCenter - ya.polarAxisParams.radius){
			if (yMinRatio < 0.25)                                     {yBottomAngle = yminAngleAbs; yRadiusBottom = Math.sin(yBottomAngle) * ya.polarAxisParams.radius; }
			else if (yMinRatio <= 0.5 && yMinRatio > 0.25)           {yBottomAngle= Math.PI - yminAngleAbs; yRadiusBottom = Math.sin(yBottomAngle) * ya.polarAxisParams.radius; }
			else {
				yBottomAngle = Math.PI/2;
				yRadiusBottom = ya.polarAxisParams.radius;
			}
		}
		else{
			yBottomAngle = Math.PI/2;
			yRadiusBottom = ya.polarAxisParams.radius;
		}

		yTotRadius = yRadiusBottom + yRadiusTop;

		if (yRadiusTop > yRadiusBottom) {
			yAngleTotRatio = yRadiusTop / yTotRadius;
			double sinT = Math.sin(yUpAngle);
			ydy = yDya * yAngleTotRatio;
			if (sinT != 0) ydy /= sinT;
		}
		else if (yRadiusBottom > yRadiusTop) {
			yAngleTotRatio = yRadiusBottom / yTotRadius;
			double sinT = Math.sin(yBottomAngle);          
			ydy = yDya * yAngleTotRatio;
			if (sinT != 0) ydy /= sinT;
		}
		else { // (yRadiusTop == yRadiusBottom)
			// Equal sides at angle 0 or PI have a zero sine, so the top label's height is used as
			// the reduction.
			if (yUpAngle == 0.0 || yUpAngle == Math.PI){
				ydy = bounds.valueLabelMaxBoundsY.label.height.value;
			}
			else{
				double sinT = Math.sin(yUpAngle);
				ydy = (yDya * 0.5) / sinT;
			}
		}

		double yRadiusLimit = ya.polarAxisParams.radius - ydy;

		// The smaller limit wins. Circular plots are also capped at 95 percent of the radius, and
		// the result never drops below 1. For example, limits 140 and 150 with radius 160 give
		// min(140, 152) = 140.
		double xyRadiusLimit = Math.min(xRadiusLimit, yRadiusLimit);
		if (!isWebShaped(ya)) xyRadiusLimit = Math.min(xyRadiusLimit, ya.polarAxisParams.radius * 0.95);
		xyRadiusLimit = Math.max(xyRadiusLimit, 1);

		// get points along these limits for label location before and after translation...

		if (isRadar){
			// Reversed radar labels mirror all four angles before they are turned into pixels.
			boolean isRadarLabelReverse = xa.isReversed();
			if (isRadarLabelReverse) {xmaxAngle=-xmaxAngle; ymaxAngle=-ymaxAngle; xminAngle=-xminAngle; yminAngle=-yminAngle;}
				xmaxp  = ya.toPixelPolar(xmaxAngle, (int)xyRadiusLimit + xa.getThetaAxisLabelOffset(), false);
				ymaxp  = ya.toPixelPolar(ymaxAngle, (int)xyRadiusLimit + xa.getThetaAxisLabelOffset(), false);
				xminp  = ya.toPixelPolar(xminAngle, (int)xyRadiusLimit + xa.getThetaAxisLabelOffset(), false);
				yminp  = ya.toPixelPolar(yminAngle, (int)xyRadiusLimit + xa.getThetaAxisLabelOffset(), false);
		} 
		else{
			// Label anchor points at the reduced radius plus the X axis label offset.
			xmaxp  = ya.toPixelPolar(xmaxAngle, (int)xyRadiusLimit + xa.getThetaAxisLabelOffset(), false);
			ymaxp  = ya.toPixelPolar(ymaxAngle, (int)xyRadiusLimit + xa.getThetaAxisLabelOffset(), false);
			xminp  = ya.toPixelPolar(xminAngle, (int)xyRadiusLimit + xa.getThetaAxisLabelOffset(), false);
			yminp  = ya.toPixelPolar(yminAngle, (int)xyRadiusLimit + xa.getThetaAxisLabelOffset(), false);
		}

		// Double.MIN_VALUE is the smallest positive double, so the maxima start at about zero and
		// the minima at the largest double.
		double maxSide = Double.MIN_VALUE, minSide  = Double.MAX_VALUE;
		double maxUp   = Double.MIN_VALUE, minUp    = Double.MAX_VALUE;
		double centerMaxOneSide = 0;
		double centerMinOtherSide = 0;

		// A label on the far right or far left (ratio below 0.25 or above 0.75) extends by its
		// full width, while others extend by half a width.
		if (isWebShaped(ya) || xmaxXEdge > ya.polarAxisParams.xCenter + ya.polarAxisParams.radius){
			if ((xMaxRatio < 0.25) || (xMaxRatio > 0.75))
				maxSide = xmaxp.x + bounds.valueLabelMaxBoundsX.label.width.value; // need full width since on outside
			else
				maxSide = xmaxp.x + bounds.valueLabelMaxBoundsX.label.width.value / 2; // only half
		}

		// For non-web plots, the circle edge at the reduced radius also bounds the occupied span.
		if (isWebShaped(ya))
			centerMaxOneSide = 0;
		else{
			centerMaxOneSide = ya.polarAxisParams.xCenter + xyRadiusLimit;
			maxSide = Math.max(maxSide, centerMaxOneSide);
		}

		if (isWebShaped(ya) || xminXEdge < ya.polarAxisParams.xCenter - ya.polarAxisParams.radius){
			if  ((xMinRatio > 0.25) && (xMinRatio < 0.75))
				minSide = xminp.x - bounds.valueLabelMinBoundsX.label.width.value; // need full width since on outside
			else
				minSide = xminp.x - bounds.valueLabelMinBoundsX.label.width.value / 2; // only half
		}

		if (isWebShaped(ya))
			centerMinOtherSide = Double.MAX_VALUE;
		else{
			centerMinOtherSide = ya.polarAxisParams.xCenter - xyRadiusLimit;
			minSide = Math.min(minSide, centerMinOtherSide);
		}

		// Half the spare width. For example, a 400-wide area with sides at 40 and 380 leaves 0.5 ×
		// (400 - 340) = 30 on each side.
		double roomHor = 0.5 * (chartAreaRect.width  - (maxSide - minSide));

		// Labels at ratio 0 or 0.5 add half their height; others add the full height, but only if
		// they overhang or the plot is web-shaped.
		if (yMaxRatio != 0.0 && yMaxRatio != 0.5){
			if (isWebShaped(ya) || ymaxYEdge > ya.polarAxisParams.yCenter + ya.polarAxisParams.radius)
				maxUp = ymaxp.y + bounds.valueLabelMaxBoundsY.label.height.value;
		}
		else
			maxUp = ymaxp.y + bounds.valueLabelMaxBoundsY.label.height.value / 2;

		double centerMaxUp = 0;
		if (isWebShaped(ya))
			centerMaxUp = 0;
		else{
			centerMaxUp = ya.polarAxisParams.yCenter + xyRadiusLimit;
			maxUp = Math.max(maxUp, centerMaxUp);
		}

		if (yMinRatio != 0.0 && yMinRatio != 0.5){
			if (isWebShaped(ya) || yminYEdge < ya.polarAxisParams.yCenter - ya.polarAxisParams.radius)
				minUp = yminp.y - bounds.valueLabelMinBoundsY.label.height.value;
		}
		else
			minUp = yminp.y - bounds.valueLabelMinBoundsY.label.height.value / 2;

		double centerMinUp = 0;
		if (isWebShaped(ya))
			centerMinUp = Double.MAX_VALUE;
		else{
			centerMinUp = ya.polarAxisParams.yCenter - xyRadiusLimit;
			minUp = Math.min(minUp, centerMinUp);
		}

		// Half the spare height, computed like roomHor.
		double roomVer = 0.5 * (chartAreaRect.height - (maxUp   - minUp  ));

		double xdelta;
		// The new centre x is measured from whichever side overhangs: label width plus the shrink
		// on that side plus the spare room. With no overhang, the centre is half the area width.
		if (minSide < centerMinOtherSide  ){
			  double left = ya.polarAxisParams.xCenter - xminp.x; // how much has left side shrunk into the width
			  if ((xMinRatio != 0.25)&&(xMinRatio != 0.75))
                xdelta = (bounds.valueLabelMinBoundsX.label.width.value + left + roomHor);
              else
                xdelta = ((bounds.valueLabelMinBoundsX.label.width.value )/2+ roomHor);
		}
		else if (maxSide > centerMaxOneSide ){
			  double right = xmaxp.x - ya.polarAxisParams.xCenter; // how much has right side shrunk into the width
			  if ((xMaxRatio != 0.25)&&(xMaxRatio != 0.75))
	              xdelta = (chartAreaRect.width - (bounds.valueLabelMaxBoundsX.label.width.value + right + roomHor));
			  else
                xdelta = (bounds.valueLabelMaxBoundsX.label.width.value/2 + roomHor);
		}
		else
			xdelta = chartAreaRect.width / 2.;

		// The new centre y is found the same way from the bottom or top overhang.
		double ydelta;
		if (minUp < centerMinUp){
			  double bottom = ya.polarAxisParams.yCenter - yminp.y;
			  if ((yMinRatio != 0.0)&&(yMinRatio != 0.5))
                ydelta = (bounds.valueLabelMinBoundsY.label.height.value + bottom + roomVer);
              else
                ydelta = (bounds.valueLabelMinBoundsY.label.height.value/2 + roomVer);
		}
		else if (maxUp > centerMaxUp ){
			  double top = ymaxp.y - ya.polarAxisParams.yCenter;
			  if ((yMaxRatio != 0.0)&&(yMaxRatio != 0.5))
	              ydelta = (chartAreaRect.height - (bounds.valueLabelMaxBoundsY.label.height.value + top + roomVer));
              else
                  ydelta = (bounds.valueLabelMaxBoundsY.label.height.value/2 + roomVer);
		}
		else
		  	ydelta = chartAreaRect.height / 2.;


		// Centre shifts are offsets from the current centre. dWidth is zero or negative when the
		// radius shrinks, and dHeight copies it.
		deltas.dx      = (int) (xdelta- ya.polarAxisParams.xCenter);
		deltas.dy      = (int) (ydelta - ya.polarAxisParams.yCenter);
		deltas.dWidth  = (int) (xyRadiusLimit - ya.polarAxisParams.radius);
		deltas.dHeight = deltas.dWidth;
    }

    /**
     * Web-shaped means a radar Y axis whose polar grid is not circular.
     */
    protected boolean isWebShaped(JCAxis ya) {
	return ya.isRadar() && !ya.polarAxisParams.isCircularGrid();
    }

	/**
	 * Scans the parent's data view list, not the original list. Chart types whose symbols do not
	 * affect padding are skipped, and only visible series count; with nothing counted, the result
	 * is 0.
	 */
	protected int getBiggestSymbolSize() {
		int biggest = 0;
		JCChart par = (JCChart) this.getParent();
    	if (par == null) return biggest;

		List dvs = par.getDataView();
		for(int i = 0; i < dvs.size(); i ++){
			ChartDataView dv = (ChartDataView) dvs.get(i);
			// skip chart types whose symbols are not taken into account
			int dvType = dv.getChartType();
			if (dvType == JCChart.STACKING_AREA ||
				dvType == JCChart.CANDLE ||
				dvType == JCChart.FILLED_RADAR ||
				dvType == JCChart.BAR ||
				dvType == JCChart.STACKING_BAR ||
				dvType == JCChart.PIE ||
				dvType == JCChart.AREA) continue;

			List ds = dv.getSeries();
			for(int j = 0; j < ds.size(); j ++){
				ChartDataViewSeries d = (ChartDataViewSeries) ds.get(j);
				if (!d.isVisible()) continue;
				biggest = Math.max(biggest, d.getStyle().getSymbolSize());
			}
		}
	return biggest;
    }

    /**
     * True if any drawable's data view has changed or any axis has changed; ensureDrawables runs
     * first so new views are included.
     */
    public boolean isDirty()
    {
		boolean dirty = false;
		ensureDrawables();
		Enumeration e = drawables.keys();

		while(e.hasMoreElements()){
			Object o = e.nextElement();
			ChartDraw d = (ChartDraw) drawables.get(o);
			if (d.dataObject.isChanged()){
		    	dirty = true;
		    	break;
			}
		}

		if (!dirty){
			for(int i = 0; i < xaxes.size(); i ++){
				JCAxis xa = (JCAxis) xaxes.get(i);
				if (xa.isChanged()){
					dirty = true;
					break;
				}
			}
		}
		if (!dirty){
			for(int i = 0; i < yaxes.size(); i ++){
				JCAxis ya = (JCAxis) yaxes.get(i);
				if (ya.isChanged()){
					dirty = true;
					break;
				}
			}
		}
		return dirty;
    }

    //
    // Setting the bounds on the JCChart will trigger a resize
    //
    public void setBounds(int x, int y, int wid, int hite)
    {
		// Only a real change of position or size counts; repeated identical calls do nothing.
		if (x != getLocation().x || y != this.getLocation().y || wid != getSize().width || hite != getSize().height){
	    	inSuperReshape = true;
	    	// inSuperReshape keeps repaint from running while the bounds change.
	    	super.setBounds(x , y, wid, hite);
	    	inSuperReshape = false;
	    	//
	    	// Force layoutChartArea recalculation...
	    	//
	    	changed = true;
	    	// Flag 2 is forced so that recalc, which returns early when nothing changed, lays out
	    	// the new size.
	    	changedFlag |= 2;
	    	//
	    	// Recalc
	    	//
	    	recalc();
		}
    }

    /**
     * Zero-sized areas and the reshape window inside setBounds never schedule a repaint.
     */
    public void repaint()
    {	if (getSize().width <= 0 || getSize().height <= 0) return;
		if (inSuperReshape) return;

       	super.repaint();
    }

    /**
     * The deltas can be set directly, but the next recalc overwrites them in calc3D.
     */
    public  int getDeltaX() { return deltaX; }
    public  void setDeltaX(int dx) { deltaX = dx; }
    public  int getDeltaY() { return deltaY; }
    public  void setDeltaY(int dy) { deltaY = dy; }
    public  boolean getDraw3D() { return draw3D; }
    public  boolean getHasBar() { return hasBar; }
    public Rectangle  getPlotRect() { return plotRect; }
    public Rectangle  getChartAreaRect() { return chartAreaRect; }
    public ActionHandler  getActionHandler() { return handler; }
    public boolean  getInAction() { return inAction; }
    /**
     * inAction together with fastAction makes recalc and paint skip grids and annotations.
     */
    public void  setInAction(boolean i) { inAction = i;  }

    /**
     * X axes are searched first, so an X axis wins over a Y axis with the same name.
     */
    public JCAxis findAxisByName(String name)
    {	JCAxis axis = findAxisByName(name, true);

		if (axis == null)
			axis = findAxisByName(name, false);

		return axis;
    }

    protected JCAxis findAxisByName(String name, boolean isHoriz)
    {	List axes = (isHoriz) ? xaxes : yaxes;

		if (axes == null) return null;
		for(ListIterator it = axes.listIterator(); it.hasNext(); ){
	    	Object ax = it.next();
	    	if (ax == null || !(ax instanceof JCAxis)) continue;
	    	String nm = ((JCAxis) ax).getName();
	    	// Matching uses name.equals, so a null axis name never matches a non-null search name.
	    	if (name.equals(nm))
			return (JCAxis) ax;
		}

		return null;
    }

  protected void layoutAnnotations(List v)
    {
	if (v == null) return;
	for (int i = 0; i < v.size(); i++){
	    ((JCAxis) v.get(i)).layoutAnnotations();
	}
    }
  
  /**
   * A view whose drawable still matches its chart type is replaced with a fresh ChartDraw from
   * makeDrawObject.
   */
  private void addDrawable(ChartDataView d)
    {
        if (d == null) return;

		if (this.hasMatchingDrawable(d) == true)
			removeDrawable(d);

      	ChartDraw dobj = ChartDraw.makeDrawObject(d);

		// Keyed by the ChartDataView itself, so getDrawable and pick look drawables up by view.
		drawables.put(d, dobj);
  }

  protected void removeDrawable(ChartDataView d)
    {	if (drawables != null)
			drawables.remove(d);
    }

    /**
     * Drops every drawable; ensureDrawables rebuilds them on its next call.
     */
    protected void clearDrawables()
    {	drawables = new Hashtable(); }

    /**
     * Matching means an entry exists and was built for the view's current chart type, so changing
     * a view's type makes its drawable count as missing.
     */
    protected boolean hasMatchingDrawable(ChartDataView d)
    {
		if (drawables != null && drawables.containsKey(d)){
			ChartDraw dobj = (ChartDraw) drawables.get(d);
			if (dobj.chartType == dobj.dataObject.getChartType())
		    	return true;
		}
		return false;
    }

    //
    // Returns the ChartDraw object associated with the specified ChartDataView
    //
    public ChartDraw getDrawable(ChartDataView d)
    {	ChartDraw dobj = null;
    	// Returns null for a view without a drawable or whose chart type has changed since its
    	// drawable was built.
    	if (drawables != null && drawables.containsKey(d)){
			dobj = (ChartDraw) drawables.get(d);
       			if (dobj.chartType != dobj.dataObject.getChartType())
				dobj = null;
		}
		return dobj;
    }
     
    /**
     * Each axis computes its own anchors.
     */
    protected void calcAnchors(List v)
    {	
	if (v == null) return;

	for (int i = 0; i < v.size(); i++){
	    ((JCAxis) v.get(i)).calcAnchors();
	}    
    }    
  
  protected void calcLimits()
    {
	// Limits are cleared on every view in the original list, including hidden ones, before the
	// visible views recompute theirs.
	clearLimits();

		JCChart par = (JCChart) this.getParent();
    	if (par == null) return;
		// 
		// Ask each ChartDataView to recalculate their limits
		//
		Iterator it = new DataViewIterator(par, true, false, false, false);
		while(it.hasNext()){
			ChartDataView dv = (ChartDataView) it.next();
			if (dv.isVisible()) 
		    	dv.calcLimits();
		}
	}

    /**
     * Null entries in the original list are skipped.
     */
    protected void clearLimits()
    {
		JCChart par = (JCChart) this.getParent();
    	if (par == null) return;

		for (Iterator iter = par.getOriginalDataView().iterator(); iter.hasNext();) {
			ChartDataView dv = (ChartDataView)iter.next();
	    	if (dv != null)
			dv.clearLimits();
		}
    }

   /**
    * Leaves action mode and requests a recalc with flag 2.
    */
   protected void cancel() // get out of action mode
    {
		this.handler = null;
		this.inAction = false;
		this.setChanged(true, 2);
   }

    protected void reset()
    {
		JCChart par = (JCChart) this.getParent();
    	if (par == null) return;

        boolean batched = par.isBatched();
        // Batching is switched on so the axis changes and events below do not each trigger a
        // recalc.
        par.setBatched(true);

        // The action axes go back to default limits, so the next recalc derives min and max from
        // the data, undoing zoom or pan.
        if(this.horizActionAxis != null){
	    	this.horizActionAxis.min.isDefault = true;
	    	this.horizActionAxis.max.isDefault = true;
	    	this.horizActionAxis.setChanged(true, 2, false);
	    	par.sendEvent(this.horizActionAxis);
		}

		if (this.vertActionAxis != null){
	    	this.vertActionAxis.min.isDefault = true;
	    	this.vertActionAxis.max.isDefault = true;
	    	this.vertActionAxis.setChanged(true, 2, false);
	    	par.sendEvent(this.vertActionAxis);
		}

        // cancel runs while batching is still on, so its setChanged records the flags but skips
        // the immediate recalc and repaint. The caller's batching state is then restored.
        this.cancel();
        par.setBatched(batched);
    }


   /** rubber band between two points */
    public void drawRubberBand(Point s, Point e) {
	// A null start or a band with zero width or height draws nothing.
	if (s == null || s.x == e.x || s.y == e.y) return;

    	int x2 = e.x, y2 = e.y;
    	int x1 = s.x, y1 = s.y;

		if (rbGC == null && this.getParent() == null) return;

		// During a paint, this draws on a copy of the paint context; otherwise it uses
		// getGraphics. Either way the context is disposed afterwards.
		Graphics g = rbGC == null ? this.getGraphics() : rbGC.create();

    	// The corners are sorted so (x2, y2) is the top-left. For example, s (50, 40) and e (10,
    	// 20) draw a 40 × 20 rectangle at (10, 20).
    	if ((x1 - x2) < 0) {
	    	int x = x1;
	    	x1 = x2;
	    	x2 = x;
		}

    	if ((y1 - y2) < 0) {
	    	int y = y1;
	    	y1 = y2;
	    	y2 = y;
		}

		// XOR drawing makes a second call with the same points erase the band. A second rectangle,
		// offset by one pixel in XOR black, keeps it visible on any background.
		g.setXORMode(Color.white);
		g.drawRect(x2, y2, x1 - x2, y1 - y2);

		g.setXORMode(Color.black);
        g.drawRect(x2 + 1, y2 + 1, x1 - x2, y1 - y2);

		g.dispose();
    }

    public void drawRubberLine(Point s, Point e)
    {
	if (s == null || e == null) return;

	JCChart par = (JCChart) this.getParent();
	if (par == null) return;

	// The line is drawn in XOR like the rubber band, so drawing it twice restores the pixels.
	Graphics g = this.getGraphics();

	g.setXORMode(Color.white);
	g.drawLine(s.x, s.y, e.x, e.y);

	g.setXORMode(Color.black);
	g.drawLine(s.x + 1, s.y + 1, e.x + 1, e.y + 1);

	g.dispose();
    }

    /**
     * Point hit-test; a choice of -1 falls back to the pick focus.
     */
    protected JCDataIndex pick(Point p, ChartDataView dv, int choice)
    { return pickInternal(dv, choice, p, false); }

    /**
     * Same hit-test but asks the drawables for series picks.
     */
    protected JCDataIndex pickSeries(Point p, ChartDataView dv, int choice)
    { return pickInternal(dv, choice, p, true); }

   private JCDataIndex pickInternal(ChartDataView dv, int choice, Point p, boolean pickSeries)
    {
		JCDataIndex dix = null;
		JCChart par = (JCChart) this.getParent();
    	if (par == null) return null;

    	//
    	// pick a particular dataview if it is specified
    	// otherwise look at all of the charts and find out
    	// which one is the closest.
    	//

		if (dv != null) {
			ChartDraw dobj = this.getDrawable(dv);
			if (dobj != null) {
		    	// A choice of -1 means use the view's own pick focus.
		    	if (choice == -1)
					choice = dv.getPickFocus();

				dix = (pickSeries) ? dobj.pickSeries(p, choice): dobj.pick(p, choice);
			}

			// A hit is tagged with this area and the view so callers know where it came from.
			if (dix != null){
				dix.obj		= this;
				dix.dataView	= dv;
			}
			return dix;
		}

		//
		// Loop Backwards and Compare Distance of Flagged
		// Data To Select Single DataIndex
		//
		List originalDV = par.getOriginalDataView();
		// Without a given view, three passes run, each from the last view to the first: front 2D
		// views, then 3D views, then back 2D views. Across all passes, the closest hit wins.
		ListIterator it = originalDV.listIterator(originalDV.size());
		while(it.hasPrevious()){
			ChartDataView dataView = (ChartDataView)it.previous();
			ChartDraw	draw = this.getDrawable(dataView);

			if (draw == null) continue;

	    	//
	    	// Hit-Test front 2D ChartDataViews first
	    	//
	    	boolean match = (dataView.is3DChartType()) ? false : true;

	    	// A 2D view counts as front only if its drawable has drawFront set.
	    	if (!match || !draw.drawFront) continue;
			dix = this.pickOne(draw, p, choice, dix, pickSeries);
		}

		//
		// Hit-Test 3D ChartDataViews
		//
		it = originalDV.listIterator(originalDV.size());
		while(it.hasPrevious()){
		    ChartDataView dataView = (ChartDataView) it.previous();
		    ChartDraw	draw = this.getDrawable(dataView);
		    if (draw == null) continue;
			boolean match = dataView.is3DChartType();
		    if (!match) continue;
			dix = this.pickOne(draw, p, choice, dix, pickSeries);
		}

		//
		// Hit-Test back 2D ChartDataViews last
		//
		it = originalDV.listIterator(originalDV.size());
		while(it.hasPrevious()){
			ChartDataView dataView = (ChartDataView)it.previous();
		    ChartDraw	draw = this.getDrawable(dataView);
			if (draw == null) continue;
			// Back pass: the 2D views skipped by the front pass.
			if (draw.drawFront || dataView.is3DChartType()) continue;
			dix = this.pickOne(draw, p, choice, dix, pickSeries);
		}
    	
		return dix;
    }

   /**
    * Hit-tests one drawable and keeps whichever of the new hit and the current best is closer.
    */
   private JCDataIndex pickOne(ChartDraw dobj, Point p, int choice, JCDataIndex dix, boolean pickSeries)
    {
		JCDataIndex tmpDix =  null;
		if (choice == -1)
			choice = dobj.dataObject.getPickFocus();

		tmpDix = (pickSeries) ? dobj.pickSeries(p, choice) : dobj.pick(p, choice);
		
		if (tmpDix != null){
			tmpDix.obj		= this;
			tmpDix.dataView	= dobj.dataObject;
		}

		// The replacement needs a strictly smaller distance, so on a tie the hit found earlier,
		// from an earlier pass or a later view, is kept.
		if (dix == null)
			dix = tmpDix;
		else if (tmpDix != null && dix.distance > tmpDix.distance)
			dix = tmpDix;

		return dix;
    }


    /**
     * Identity is checked through the vector's contains, which uses equals.
     */
    boolean isXAxis(JCAxis ax)
    {	return xaxes.contains(ax); }
  
   /**
    * Sorts axes by their internal orientation, not by which list they came from, so a vertical
    * axis in xaxes goes into v.
    */
   private void getHorizVertAxes(List h, List v)
    {
	for (int i = 0; i < xaxes.size(); ++i) {
	    JCAxis ax = (JCAxis) xaxes.get(i);
	    if (ax.i_vertical) {
		v.add(ax);
	    }
	    else h.add(ax);
	}
	for (int i = 0; i < yaxes.size(); ++i) {
	    JCAxis ax = (JCAxis) yaxes.get(i);
	    if (ax.i_vertical) {
		v.add(ax);
	    }
	    else h.add(ax);
	}
    }
    
	/**
	 * Without a view, the value is returned unchanged.
	 */
	protected double getAngleFromXValue(ChartDataView dv, double val, boolean isPolarRadar, int toUnit)
	{
		if (dv == null) return val;

		JCAxis xa = dv.getXAxis();
		double val2 = 0;
		if (isPolarRadar){
			// Polar and radar values become spoke angles based on the view's spoke count.
			val2 = JCChartUtil.getRadarAngle(toUnit, ChartDataView.getNumRadarSpokes(dv), val, xa.isReversed());
		}
		else{
			// Otherwise, the value is an angle in the area's unit. It is negated for a reversed X
			// axis and converted to toUnit.
			double valDir = xa.isReversed() ? -1.0 : 1.0;
			val2 = JCChartUtil.convertAngle(this.getAngleUnit(), toUnit, valDir * val);
		}

		// The X axis origin base, in the same unit, is added last.
		val2 += xa.getOriginBase(toUnit);

		return val2;
	}

 
    //
    // Draw the circular bounding line
    //
    protected void drawCircularBoundingLine(Graphics g, JCLineStyle lStyle, double radius)
    {
	// The first visible view's X axis gives the centre and radius.
	JCChart par = (JCChart) this.getParent();
	if (par == null || g == null || lStyle == null) return;

	ChartDataView dv = this.getFirstVisibleDataView();
	if (dv == null) return;

	JCAxis ax = dv.getXAxis();
	if (ax == null) return;
	
	PolarAxisParams polarAxisParams = ax.polarAxisParams;
	// The radius must lie between 0 and the rounded plot radius. For example, a plot radius of
	// 99.6 allows up to 100.
	double maxRadius = Math.round(polarAxisParams.radius);
	if (radius < 0 || radius > maxRadius){
	    throw new IllegalArgumentException("Bounding line radius must be between 0 and the plot area radius=" + maxRadius);
	}
	
	lStyle.drawCircle(g, (int)Math.round(polarAxisParams.xCenter), (int)Math.round(polarAxisParams.yCenter), (int)radius);
    }

    //
    // Draw the web-shaped bounding line around the radar plot area
    //
    protected void drawWebBoundingLine(Graphics g, JCLineStyle lStyle, double radius)
    {
	// Same checks as the circular line, but the polygon is drawn by the X axis using the spoke
	// count.
	JCChart par = (JCChart) this.getParent();
	if (par == null || g == null || lStyle == null) return;

	ChartDataView dv = this.getFirstVisibleDataView();
	if (dv == null) return;

	JCAxis ax = dv.getXAxis();
	if (ax == null) return;
	
	// Math.rint rounds ties to the even value, so 100.5 allows up to 100.
	double maxRadius = Math.rint(ax.polarAxisParams.radius);
	if (radius < 0 || radius > maxRadius){
	    throw new IllegalArgumentException("Bounding line radius must be between 0 and the plot area radius=" + maxRadius);
	}
	
	ax.drawWebLine(g, lStyle, radius, ChartDataView.getNumRadarSpokes(dv));
    }

    //
    // fill the web region of the radar plot area
    //
    protected void fillWebRegion(Graphics g, JCFillStyle fStyle, double radius)
    {
	// Fills a polygon with one vertex per radar spoke at the given radius.
	JCChart par = (JCChart) this.getParent();
	if (par == null || g == null || fStyle == null) return;

	ChartDataView dv = this.getFirstVisibleDataView();
	if (dv == null) return;

	JCAxis ax = dv.getXAxis();
	if (ax == null) return;
	
	double maxRadius = Math.rint(ax.polarAxisParams.radius);
	if (radius < 0 || radius > maxRadius){
	    throw new IllegalArgumentException("Web region radius must be between 0 and the plot area radius=" + maxRadius);
	}
	
	int n = ChartDataView.getNumRadarSpokes(dv);
	// Angle between neighbouring spokes; vertex i sits at i times this. Five spokes give five
	// vertices.
	double dangle = JCChartUtil.getRadarAngle(JCChartUtil.RADIANS, n, 1, false);
	Polygon poly = new Polygon();
	Point p  = null;
	for (int i = 0; i < n; i++){
	    double angle = dangle * i;
	    p  = ax.toPixelPolar(angle, radius, false);
	    poly.addPoint(p.x, p.y);
	}
	
	fStyle.fillPolygon(g, poly);
    }



    /**
     * Every view returned by the iterator draws its thresholds, and each receives the current
     * backplane rectangle.
     */
    private void drawThresholds(Graphics g, JCChart par, boolean front, boolean drawRadar, boolean isWebbedRadarChart){
		Iterator it = new DataViewIterator(par, true, false, false, false);
		while(it.hasNext()){
			ChartDataView dv = (ChartDataView) it.next();
			dv.drawThresholds(g, front, drawRadar, isWebbedRadarChart, backplane);
		}
    }

    /**
     * Draws markers for every view returned by the iterator; the web-shape flag is computed only
     * when radar drawing is requested.
     */
    private void drawMarkers(Graphics g, JCChart par, boolean front, boolean drawRadar, boolean drawText)
    {
		boolean isWebbedRadarChart = drawRadar && isWebbedRadarChart();

		Iterator it = new DataViewIterator(par, true, false, false, false);
		while(it.hasNext()){
			ChartDataView dv = (ChartDataView) it.next();
			dv.drawMarkers(g, front, drawRadar, isWebbedRadarChart, drawText);
		}
    }

    /**
     * Checks whether the first visible view's X axis is web-shaped.
     */
    private boolean isWebbedRadarChart()
    {
		boolean isWebbedRadarChart = false;
		ChartDataView dv = this.getFirstVisibleDataView();
		JCAxis xa = (dv == null) ? null : dv.getXAxis();
		if (xa != null)
	    	isWebbedRadarChart = isWebShaped(xa);

		return isWebbedRadarChart;
    }

    /**
     * Paints the area behind the data. Polar charts and circular radar charts get a circle, web
     * radar charts a polygon, and everything else a rectangle that 3D charts offset by the depth.
     */
    private void drawBackplane(Graphics g){
		JCChart par = (JCChart) this.getParent();
    	if (par == null) return;

		ChartDataView firstDv = getFirstVisibleDataView();
		// A pie first view has no back plane at all.
		if (firstDv != null && firstDv.getChartType() == JCChart.PIE) return;

	
		JCFillStyle fs = null;
		// The background is filled only when the area is opaque; thresholds and bounding lines are
		// drawn either way.
		if (this.isOpaque())
			fs = new JCFillStyle(this.plotArea.getBackground(), JCFillStyle.SOLID);

		int dx = plotRect.x;
		int dy = plotRect.y;
		int dw = plotRect.width;
		int dh = plotRect.height;

        int chartType = (firstDv == null) ? -1 : firstDv.getChartType();
 		boolean isPolarChart = chartType == JCChart.POLAR;
		boolean isRadarChart = chartType == JCChart.RADAR || chartType == JCChart.FILLED_RADAR;
		JCAxis xaxis = (firstDv == null) ? null : firstDv.getXAxis();
		boolean isCircularPlotShape = false;
		if (isPolarChart || isRadarChart){
			if (xaxis != null)
				isCircularPlotShape = xaxis.polarAxisParams.isCircularGrid();
		}

		// The circle comes from the first view's X axis centre and radius. A polar chart gets the
		// bounding circle only when its X axis is hidden, and a circular radar chart gets it
		// whenever the bounding box is on.
		if (isPolarChart || (isRadarChart && isCircularPlotShape)){
			if (xaxis != null){
                PolarAxisParams polarAxisParams = xaxis.polarAxisParams;
				if (fs != null)
					fs.fillCircle(g, (int)Math.round(polarAxisParams.xCenter), (int)Math.round(polarAxisParams.yCenter), (int)Math.round(polarAxisParams.radius));

				drawThresholds(g, par, false, isRadarChart, false);

                if (this.axisBoundingBox && (isRadarChart || (isPolarChart && !xaxis.isVisible()))) {
                    Color foreColor = this.plotArea.getForeground();
                    JCLineStyle lStyle = new JCLineStyle(1, foreColor, JCLineStyle.SOLID);
                    double radius = Math.round(polarAxisParams.radius);
                    this.drawCircularBoundingLine(g, lStyle, radius);
                }
			}
		}
		else if (isRadarChart && !isCircularPlotShape) {
			// Web-shaped radar charts fill and outline the spoke polygon at the rounded plot
			// radius.
			if (xaxis != null){
                PolarAxisParams polarAxisParams = xaxis.polarAxisParams;
				if (fs != null) {
					double radius = Math.rint(polarAxisParams.radius);
					this.fillWebRegion(g, fs, radius);
				}
				drawThresholds(g, par, false, isRadarChart, true);

                if (this.axisBoundingBox) {
                    Color foreColor = this.plotArea.getForeground();
                    JCLineStyle lStyle = new JCLineStyle(1, foreColor, JCLineStyle.SOLID);
                    g.setColor(foreColor);
                    double radius = Math.rint(polarAxisParams.radius);
                    this.drawWebBoundingLine(g, lStyle, radius);
                }
			}
		}
		else if (!axisBoundingBox && !draw3D || pieFirst) {
			// The branch above is entered when there is neither a bounding box nor 3D, or when
			// pieFirst is set, because && binds tighter than ||. In that case, the whole plot
			// rectangle is the back plane.
			if (fs != null)
		 		fs.fillOutlineRect(g, dx, dy, dw, dh, fs.getColor());
    		backplane = new Rectangle(dx, dy, dw, dh);
			drawThresholds(g, par, true, isRadarChart, false);
		}
		else {
			// Only positive offsets move the plane's corner, while the absolute offsets shrink it.
			// For example, plotRect (50, 20, 300, 200) with deltaX 30 and deltaY -20 gives a plane
			// at (80, 20) of size 270 × 180.
			if (draw3D) {
                if (this.deltaX > 0)
  		    	  dx += this.deltaX;

        		if (this.deltaY > 0)
				  dy += this.deltaY;
		    }

			int absDeltaX = draw3D ? JCChartUtil.abs(deltaX) : 0;
			int absDeltaY = draw3D ? JCChartUtil.abs(deltaY) : 0;

			// Offsets larger than the plot size give a zero-sized plane, not a negative one.
			dw = Math.max(0, dw - absDeltaX);
			dh = Math.max(0, dh - absDeltaY);

			if (fs != null)
		  		fs.fillRect(g, dx, dy, dw, dh);

    		backplane = new Rectangle(dx, dy, dw, dh);
			drawThresholds(g, par, true, isRadarChart, false);

			if (this.axisBoundingBox) {
				g.setColor(this.plotArea.getForeground());
				g.drawRect(dx, dy, dw, dh);
			}
		}
    }

	/**
	 * True only when at least one view uses this axis and every such view is a pie, polar, radar
	 * or filled radar chart. Drawing and layout skip axes for which it returns true.
	 */
	private boolean isCircularChartAxisOnly(JCAxis ax){
		boolean isJustPolarCircularChart = true;
		Iterator dvIt = this.getDataViews();
		ChartDataView dv = null;
		if (dvIt != null){
			boolean hasPolarCircularChart = false;
			while(dvIt.hasNext()){
				dv = (ChartDataView)dvIt.next();

				// Views that use neither as X nor Y axis are ignored.
				if (dv == null || (dv.xaxis != ax && dv.yaxis != ax)) continue;

				int chartType = dv.getChartType();
				if (chartType == JCChart.PIE	|| 
					chartType == JCChart.POLAR	|| 
					chartType == JCChart.RADAR	|| 
					chartType == JCChart.FILLED_RADAR){
					hasPolarCircularChart = true;
				}
				else{
					isJustPolarCircularChart = false;
					break;
				}
			}
			// No view uses the axis, so it is not treated as circular-only.
			if (!hasPolarCircularChart)
				return false;
		}
		
		// When the data view iterator is null, the answer is false.
		if (isJustPolarCircularChart && dvIt != null)
			isJustPolarCircularChart = true;
		else
			isJustPolarCircularChart = false;

		return isJustPolarCircularChart;
	}
 
    /**
     * In a polar chart, non-polar axes are skipped, and so are axes used only by circular charts.
     */
    private void drawAxes(Graphics g, List v)
    {	if (v == null) return;
		boolean isPolar = isPolar();

		for (int i = 0; i < v.size(); i++){
	    	JCAxis a = (JCAxis) v.get(i);
			if (isPolar && !a.isPolar()) continue;
			
			if (isCircularChartAxisOnly(a)) continue;

	    	if (a.isVisible())
				a.draw(g);
		}
    }

  

    /**
     * Draws only this view's visible X and Y axes; a hidden view draws nothing.
     */
    private void drawAxes(Graphics g, ChartDataView dv)
    {	if (dv == null || !dv.isVisible()) return;

    	JCAxis xa = dv.xaxis;
    	if (xa != null && xa.isVisible())
			xa.draw(g);
		JCAxis ya = dv.yaxis;
		if (ya != null && ya.isVisible())
			ya.draw(g);
    }

  
    /**
     * Back-plane 3D pass: visible axes that are not bar axes.
     */
    private void drawBpAxes(Graphics g, List v)
    {	if (v == null) return;

		for (int i = 0; i < v.size(); i++){
	    	JCAxis a = (JCAxis) v.get(i);
	    	if (a.visible && !a.isBar())
			a.draw(g);
		}
    }

    /**
     * Front-plane 3D pass: visible bar axes, drawn after the data.
     */
    private void drawFpAxes(Graphics g, List v)
    {	if (v == null) return;

		for (int i = 0; i < v.size(); i++){
	    	JCAxis a = (JCAxis) v.get(i);
            if (a.visible && a.isBar())
			a.draw(g);
		}
    }

  
   /**
    * Uses the same polar and circular-only skips as drawAxes, but tests the visible field
    * directly.
    */
   private void drawAxisAnnotationsAndTitle(Graphics g, List v)
    {	if (v == null) return;
		boolean isPolar = isPolar();

		for (int i = 0; i < v.size(); i++){
	    	JCAxis a = (JCAxis) v.get(i);
			if (isPolar && !a.isPolar()) continue;
			if (isCircularChartAxisOnly(a)) continue;

	    	if (a.visible)
				a.drawAnnotationsAndTitle(g);
		}
	}

    /**
     * Labels and titles of only this view's visible axes.
     */
    private void drawAxisAnnotationsAndTitle(Graphics g, ChartDataView dv)
    {	if (dv == null || !dv.isVisible()) return;

    	JCAxis xa = dv.xaxis;

    	if (xa != null && xa.isVisible())
			xa.drawAnnotationsAndTitle(g);

     	JCAxis ya = dv.yaxis;

    	if (ya != null && ya.isVisible())
			ya.drawAnnotationsAndTitle(g);
    }

   
    /**
     * Back-plane annotations, matching drawBpAxes.
     */
    private void drawBpAxisAnnotationsAndTitle(Graphics g, List v)
    {	if (v == null) return;

		for (int i = 0; i < v.size(); i++){
	    	JCAxis a = (JCAxis) v.get(i);
	    	if (a.visible && !a.isBar())
			a.drawAnnotationsAndTitle(g);
		}
    }

  
    /**
     * Front-plane annotations, matching drawFpAxes.
     */
    private void drawFpAxisAnnotationsAndTitle(Graphics g, List v)
    {	if (v == null) return;

		for (int i = 0; i < v.size(); i++){
	    	JCAxis a = (JCAxis) v.get(i);
	    	if (a.visible && a.isBar())
			a.drawAnnotationsAndTitle(g);
		}
    }

  
     /**
      * Normalises both axes' placements to MIN or MAX where possible, mirrors them for reversed
      * axes, then calls preDraw in an order chosen by the direction of the 3D offsets.
      */
     private void preDraw3DAxes(Graphics g, JCAxis xa, JCAxis ya)
    {	if (xa == null || ya == null) return;
		// Whether the X axis is internally vertical changes which placement puts the Y axis trough
		// first.
		boolean flipped = xa.i_vertical;
		int xp = xa.getPlacement(), yp = ya.getPlacement();

		// Placement at the origin or at an anchor value is turned into MIN or MAX when it falls on the
		// other axis's limit, so that the 3D axis order below can be chosen.
		if (xp == JCAxis.ORIGIN){
	    	if (ya.getOrigin() == ya.getMax())
				xp = JCAxis.MAX;
	    	else if (ya.getOrigin() == ya.getMin())
				xp = JCAxis.MIN;
		}
		else if (xp == JCAxis.VALUE_ANCHORED){
	    	if (xa.getPlacementLocation() == ya.getMax())
				xp = JCAxis.MAX;
	    	else if (xa.getPlacementLocation() == ya.getMin())
				xp = JCAxis.MIN;
		}

		// Y placement gets the same normalisation against the X axis limits.
		if (yp == JCAxis.ORIGIN){
	    	if (xa.getOrigin() == xa.getMax())
				yp = JCAxis.MAX;
	    	else if (xa.getOrigin() == xa.getMin())
				yp = JCAxis.MIN;
		}
	else if (yp == JCAxis.VALUE_ANCHORED){
	    if (ya.getPlacementLocation() == xa.getMax())
		yp = JCAxis.MAX;
	    else if (ya.getPlacementLocation() == xa.getMin())
		yp = JCAxis.MIN;
	}

	// A reversed X axis swaps the Y axis's MIN and MAX placement, and a reversed Y axis swaps the
	// X axis's.
	if (xa.isReversed()) {
	    if (yp == JCAxis.MIN) yp = JCAxis.MAX;
	    else if (yp == JCAxis.MAX) yp = JCAxis.MIN;
	}
	if (ya.isReversed()) {
	    if (xp == JCAxis.MIN) xp = JCAxis.MAX;
	    else if (xp == JCAxis.MAX) xp = JCAxis.MIN;
	}

	// Each visible axis computes its drawing values before any trough is drawn.
	if (xa.visible)
		xa.preDrawCalc();
	if (ya.visible)
		ya.preDrawCalc();

	// Right-up offsets: with neither axis at a limit, the Y axis is drawn in two parts around the
	// X axis; otherwise the placements decide which axis goes first.
	if (deltaX >= 0 && deltaY < 0) { // right-up
	  if (yp != JCAxis.MIN && yp != JCAxis.MAX && xp != JCAxis.MIN && xp != JCAxis.MAX) { // neither at min/max
		if (ya.visible)
	    	ya.preDraw(g, false, true);
		if (xa.visible)
	   		xa.preDraw(g, true, false);
		if (ya.visible)
	    	ya.preDraw(g, false, false);
	  }
	  else if (yp != JCAxis.MAX && (yp == JCAxis.MIN || (flipped ? xp != JCAxis.MIN : xp == JCAxis.MAX))) {
		if (ya.visible)
	        ya.preDraw(g, true, false);
		if (xa.visible)
            xa.preDraw(g, true, false);
	  }
	  else{
		if (xa.visible)
        	xa.preDraw(g, true, false);
		if (ya.visible)
        	ya.preDraw(g, true, false);
	  }
	}
	else if (deltaX < 0 && deltaY >= 0) { // left down
	  // Left-down offsets mirror the right-up case, splitting the X axis around the Y axis.
	  if (yp != JCAxis.MIN && yp != JCAxis.MAX && xp != JCAxis.MIN && xp != JCAxis.MAX) { // neither at min/max
		if (xa.visible)
	      	xa.preDraw(g, false, false);
		if (ya.visible)
          	ya.preDraw(g, true, false);
		if (xa.visible)
       		xa.preDraw(g, false, true);
	  }
	  else if (yp != JCAxis.MIN && (yp == JCAxis.MAX || (flipped ? xp == JCAxis.MIN : xp != JCAxis.MAX))) {
		if (ya.visible)
	     	ya.preDraw(g, true, false);
		if (xa.visible)
	      	xa.preDraw(g, true, false);
	  }
	  else{
		if (xa.visible)
           	xa.preDraw(g, true, false);
		if (ya.visible)
            ya.preDraw(g, true, false);
	  }
	}
	else {
		// All other offset directions draw X before Y.
		if (xa.visible)
	      	xa.preDraw(g, true, false);
		if (ya.visible)
           	ya.preDraw(g, true, false);
	}
	}

   /**
    * Grids of visible axes, with the same polar and circular-only skips as the axes.
    */
   private void preDrawGrids(Graphics g, List v)
    {	if (v == null) return;
		boolean isPolar = isPolar();

		for (int i = 0; i < v.size(); i++){
	    	JCAxis a = (JCAxis) v.get(i);
			if (isPolar && !a.isPolar()) continue;
			if (isCircularChartAxisOnly(a)) continue;

	    	if (a.visible)
				a.drawGrid(g);
		}
    }
  
   /**
    * Unlike the list version, this checks isGridVisible on the view's own axes.
    */
   private void preDrawGrids(Graphics g, ChartDataView dv)
    {	if (dv == null || !dv.isVisible()) return;

		JCAxis xa = dv.xaxis;
	  
		if (xa != null && xa.isGridVisible())
			xa.drawGrid(g);
		
		JCAxis ya = dv.yaxis;
		if (ya != null && ya.isGridVisible())
			ya.drawGrid(g);
    }
  

  
   /**
    * Reserves room at each side of plotRect for the axes and moves those axes next to it. In 2D,
    * stacked axes on one side add up; in 3D, only the widest counts. For example, left axes 30 and
    * 40 wide take 70 in 2D and 40 in 3D.
    */
   private void adjustPlotRectForAxes(List v)
    {	if (v == null) return;
		int leftW = 0;
		int rightW = 0;
		int topH = 0;
		int bottomH = 0;
		boolean axis = false;         // PRECONDITION: no axis is null...

		// If any axis is visible, only visible axes are placed; if none is, only the axis at index
		// 0 is.
		for(Iterator iter = v.iterator(); iter.hasNext();){
			if (((JCAxis)iter.next()).visible) {
				axis = true;
				break;
			}
		}
    
		for (int i = 0; i < v.size(); i++){
	    	JCAxis a = (JCAxis) v.get(i);

	    	if ((!axis || a.visible) && (axis || i <= 0) && !pieFirst && !radarFirst && !isCircularChartAxisOnly(a)){
				if (a.i_vertical){
		    		// An axis grows to fit its annotation extent across the axis, and never
		    		// shrinks here.
		    		if (a.annoHandler.extents.ortho > a.getWidth())
						a.setSize(a.annoHandler.extents.ortho, a.getHeight());

		    		if (a.isLeftSide()) {
			   			if (draw3D)
							leftW = Math.max(leftW, a.getWidth());
			   			else leftW += a.getWidth();
					}
		    		else if (a.isRightSide()) {
			   			if (draw3D)
							rightW = Math.max(rightW, a.getWidth());
			   			else rightW += a.getWidth();
					}
				}
				else{
		   			if (a.annoHandler.extents.ortho > a.getHeight())
						a.setSize(a.getWidth(), a.annoHandler.extents.ortho);

		    		if (a.isTopSide()) {
			   			if (draw3D) 
							topH = Math.max(topH, a.getHeight());
			   			else topH += a.getHeight();
					}
		    		else if (a.isBottomSide()) {
			  			if (draw3D)
							bottomH = Math.max(bottomH, a.getHeight());
			  			else bottomH += a.getHeight();
		    	}
			}
			}
		}

		// Fixed left and top margins set the plot origin before the axes are placed around it.
		if (!this.getPlotArea().getLeftIsDefault())
			plotRect.x = getPlotArea().getLeft(); 
 		if (!this.getPlotArea().getTopIsDefault())
			plotRect.y = getPlotArea().getTop();

		int lx = plotRect.x;
		// A fixed right or bottom margin puts that edge at a fixed distance from the chart area's
		// edge, instead of the current plot edge.
		int rx = this.getPlotArea().getRightIsDefault() ? plotRect.x+plotRect.width : chartAreaRect.width - this.getPlotArea().getRight();
		int ty = plotRect.y;
		int by = this.getPlotArea().getBottomIsDefault() ? plotRect.y+plotRect.height : chartAreaRect.height - this.getPlotArea().getBottom();

		for (int i = 0; i < v.size(); i++) {
		    JCAxis a = (JCAxis) v.get(i);

	    	if ((!axis || a.visible) && (axis || i <= 0) && !pieFirst && !radarFirst && !isCircularChartAxisOnly(a)){
				if (a.i_vertical) {
					if (a.isLeftSide()){
						if (this.getPlotArea().getLeftIsDefault()){
							// With a defaulted left margin, 3D axes are right-aligned within the
							// reserved width, while 2D axes stack from the edge inward.
							if (draw3D){
								a.setLocation(lx + leftW - a.getWidth(), a.getTop());
							}
							else {
								a.setLocation(lx, a.getTop());
								lx += a.getWidth();
							}
						}
						else{
							if (draw3D){
								a.setLocation(lx - a.getWidth(), a.getTop());
							}
							else
							{
								a.setLocation(lx - leftW, a.getTop());
								lx += a.getWidth();
							}
						}
					}
					else if (a.isRightSide()){
						if (this.getPlotArea().getRightIsDefault()){
							if (draw3D){
								// Right axes start where the reserved strip begins, measured back
								// from the right edge.
								a.setLocation(rx - rightW, a.getTop());
							}
							else{
								a.setLocation(rx - rightW, a.getTop());
								rx += a.getWidth();
							}
						}
						else{
							if (draw3D){
								a.setLocation(rx, a.getTop());
							}
							else{
								a.setLocation(rx, a.getTop());
								rx += a.getWidth();
							}
						}
					}
				}
				else{
					if (a.isTopSide()){
						if (this.getPlotArea().getTopIsDefault()){
								// Top axes follow the same stacking rules as left axes, using
								// heights.
								if (draw3D){
									a.setLocation(a.getLeft(), ty + topH - a.getHeight());
								}
								else{
									a.setLocation(a.getLeft(), ty);
									ty += a.getHeight();
								}
						}
						else{
							if (draw3D){
									a.setLocation(a.getLeft(), ty - a.getHeight());
							}
							else{
									a.setLocation(a.getLeft(), ty - topH);
									ty += a.getHeight();
							}
						}
					}
					else if (a.isBottomSide()) {
						if (this.getPlotArea().getBottomIsDefault()){
							if (draw3D){
								a.setLocation(a.getLeft(), by - bottomH);
							}
							else{
								a.setLocation(a.getLeft(), by - bottomH);
								by += a.getHeight();
							}
						}
						else{
							if (draw3D){
								a.setLocation(a.getLeft(), by);
							}
							else{
								a.setLocation(a.getLeft(), by);
								by += a.getHeight();
							}
						}
					}
				}
			}
		}

		// Only defaulted sides give up space; a fixed margin keeps plotRect from moving on that
		// side.
		if (this.getPlotArea().getLeftIsDefault()){
			plotRect.x += leftW;
	    	plotRect.width -= leftW;
		}
		if (this.getPlotArea().getRightIsDefault())
	    	plotRect.width -= rightW;
		if (this.getPlotArea().getTopIsDefault()){
	    	plotRect.y += topH;
	    	plotRect.height -= topH;
		}
		if (this.getPlotArea().getBottomIsDefault())
	    	plotRect.height -= bottomH;
    }

   /**
    * Makes sure each defaulted side leaves at least symbolPad pixels between the plot edge and the
    * chart area edge, after the border insets, so edge symbols are not clipped. Axes on the
    * affected side are moved or resized to match.
    */
   private void adjustForSymbols(List h, List v) {
	Border border = this.getBorder();
	Insets insets = border != null ? border.getBorderInsets(this) : new Insets(0, 0, 0, 0);

	if (this.getPlotArea().getLeftIsDefault()) {
	    // For example, symbolPad 4 with plotRect.x 1 and no inset gives dh = 3, so the plot moves
	    // 3 pixels right and narrows by 3.
	    int dh = symbolPad - Math.max(plotRect.x - chartAreaRect.x + insets.left, 0);

	    if (dh > 0) {
		plotRect.x += dh;
	  	plotRect.width -= dh;
		adjust(h, dh, 0, -dh, 0);
		adjust(v, dh, 0, 0, 0, 1);
	    }
	}

	if (this.getPlotArea().getRightIsDefault()) {
	    // Right-side shortfall: the plot narrows, and vertical axes whose adjusted placement is 2
	    // shift left.
	    int dw = symbolPad - (chartAreaRect.x + chartAreaRect.width - insets.right - plotRect.x - plotRect.width);

	    if (dw > 0) {
	    	plotRect.width -= dw;
		adjust(h, 0, 0, -dw, 0);
		adjust(v, -dw, 0, 0, 0, 2);
	    }
	}

	if (this.getPlotArea().getTopIsDefault()) {
	    // Top shortfall moves the plot down, and horizontal axes with placement 2 move with it.
	    int dh = symbolPad - Math.max(plotRect.y - chartAreaRect.y + insets.top, 0);
	    if (dh > 0) {
		plotRect.y += dh;
	    	plotRect.height -= dh;
		adjust(v, 0, dh, 0, -dh);
		adjust(h, 0, dh, 0, 0, 2);
	    }
	}

	if (this.getPlotArea().getBottomIsDefault()) {
	    // Bottom shortfall shortens the plot and moves up the horizontal axes with placement 1.
	    int dh = symbolPad - (chartAreaRect.y + chartAreaRect.height - insets.bottom - plotRect.y - plotRect.height);
	    if (dh > 0) {
	    	plotRect.height -= dh;
		adjust(v, 0, 0, 0, -dh);
		adjust(h, 0, -dh, 0, 0, 1);
	    }
	}
  }

  /**
   * Checks whether the axis belongs to the first visible view; views that are not visible before
   * it are passed over.
   */
  private boolean inFirstVisibleDataView(JCAxis axis)
  {	JCChart par = (JCChart) this.getParent();
	Iterator dvs = par.getOriginalDataView().iterator();
	if (dvs == null) return false;
	while(dvs.hasNext()){
		ChartDataView dv = (ChartDataView)dvs.next();
		if (dv != null && dv.isVisible()) {
	    	return (axis == dv.getXAxis() || axis == dv.getYAxis());
		}
	}
	return false;
  }

  /**
   * A polar or radar axis is laid out only if it belongs to the first visible view, while any
   * other axis is always laid out.
   */
  private void layoutAxes(List v, boolean isSecondPass)
  { if (v == null) return;
	for (int i = 0; i < v.size(); i++){
	    JCAxis a = (JCAxis) v.get(i);
	    //
	    //ignore polar axes and radar axes except for the first polarAxis
	    //
	    if (inFirstVisibleDataView(a) || (!a.isPolar() && !a.isRadar()))
		a.layoutAxis(isSecondPass);
	}
    }

	/**
	 * Origins follow the same filter as layoutAxes.
	 */
	private void layoutOrigins(List v)
	{ if (v == null) return;
	for (int i = 0; i < v.size(); i++){
	    JCAxis a = (JCAxis) v.get(i);
	    //
	    //ignore polar and radar axes except for those of the first visible data view
	    //
	    if (inFirstVisibleDataView(a) || (!a.isPolar() && !a.isRadar()))
	
		a.layoutOrigin();
	}
    }

    /**
     * Each axis checks its annotations against the final geometry.
     */
    private void checkAnnotations(List v)
    {	if (v == null) return;

	for (int i = 0; i < v.size(); i++){
	    ((JCAxis) v.get(i)).checkAnnotations();
	}
    }

    /**
     * Make sure all of the visible ChartDataViews have a DrawObject to draw
     * the data, and remove those of hidden ones.
     */
    protected void ensureDrawables()
    {	JCChart par = (JCChart) this.getParent();
    	// Besides syncing drawables, this resets pieFirst, polarFirst, radarFirst and axisDrawOkay
    	// from the first visible view, and paint and layout branch on those flags.
    	if (par == null)
			return;
		if (drawables == null)
			drawables = new Hashtable();
		axisDrawOkay = true;
		pieFirst = false;
		polarFirst = false;
		radarFirst = false;
		// Only the first visible view sets the type flags; a pie there also turns off axis
		// drawing.
		int visibleCount =0;// ignore charts that are not visible
		Iterator iter = par.getOriginalDataView().iterator();
		while(iter.hasNext()){
	    	ChartDataView d = (ChartDataView) iter.next();
	    	if(d.isVisible()){
				visibleCount +=1;
				if(visibleCount==1){
					int dvtype = d.getChartType();
					if(dvtype==JCChart.PIE){
			    		pieFirst = true;
			    		axisDrawOkay = false;
					} else if(dvtype==JCChart.POLAR){
			    		polarFirst = true;
					} else if (dvtype==JCChart.RADAR||dvtype==JCChart.FILLED_RADAR){
			    		radarFirst = true;
					}
			    }
			}
			// A visible view without a matching drawable gets one; a hidden view loses its
			// drawable only if the drawable still matches its type.
			if(this.hasMatchingDrawable(d) == false && d.isVisible())   // add new ChartDataView
				this.addDrawable(d);
			else if (this.hasMatchingDrawable(d) == true && !d.isVisible()) // remove hidden ChartDataView
				this.removeDrawable(d);
		}
    }


    /**
     * Every axis computes its parameters first; only then do formula axes recompute their related
     * parameters, so they read finished values.
     */
    private void calcAxisParams(List v)
  {	if (v == null) return;
	boolean hasFormulaAxis = false;
	for (int i = 0; i < v.size(); i++){
	    JCAxis a = (JCAxis) v.get(i);
	    if (a.formula != null)
		hasFormulaAxis = true;
	    a.calcAxisParams(true);
	}

	//
	// recalculate the related parameters of axes defined by a formula
	//
    	if (!hasFormulaAxis)
	    return;
	// This second pass runs only when at least one axis has a formula.
	for (int i = 0; i < v.size(); i++){
	    JCAxis a = (JCAxis) v.get(i);
	    if (a.formula != null)
		a.formula.calcRelatedParams();
	}

    }


    //
    // Make the annotations of each axis
    //
    private void makeAnnotations(List v)
    {	if (v == null) return;
	// Each axis builds its own annotation labels.
	for (int i = 0; i < v.size(); i++){
	    ((JCAxis) v.get(i)).makeAnnotations();
	}
    }



   /**
    * Each axis measures how far its annotations extend; adjustForExtents reads the results.
    */
   private void calcAnnotationExtents(List v)
    {	if (v == null) return;
	for (int i = 0; i < v.size(); i++)
	    ((JCAxis) v.get(i)).calcAnnotationExtents();
   }


   /**
    * Null entries in the list are skipped.
    */
   private void updateAnnotationsAndGrids(List v)
    {	if (v == null) return;
	for (int i = 0; i < v.size(); i++){
	    JCAxis a = (JCAxis) v.get(i);

	    if (a != null){
			a.updateAnnotations();
			a.updateGrids();
	    }
	}
    }

   private void calcGraphExtents()
    {	if (drawables == null) return;

	// A pie chart recalculates only the first pie drawable met. Hashtable key order is
	// unspecified, so this is not necessarily the first pie in view order.
	if (pieFirst) {
	    Enumeration e = drawables.keys();

	    while(e.hasMoreElements()){
		ChartDataView d = (ChartDataView) e.nextElement();
		if (d.getChartType() == JCChart.PIE){
		    // recalc the first pie drawable only
		    ((ChartDraw) drawables.get(d)).recalc();
		    break;
		}
	    }
	    return;
	}
	// Radar charts likewise recalculate one radar or filled radar drawable.
	if (radarFirst) {
	    Enumeration e = drawables.keys();

	    while(e.hasMoreElements()){
			ChartDataView d = (ChartDataView) e.nextElement();
			int chartType = d.getChartType();
		if (chartType == JCChart.RADAR || chartType == JCChart.FILLED_RADAR){
		    // recalc the first radar drawable only
		    ((ChartDraw) drawables.get(d)).recalc();
		    break;
		}
	    }

	    return;
	}
	// Polar charts recalculate every polar drawable.
	if (polarFirst) {
	    Enumeration e = drawables.keys();

	    while(e.hasMoreElements()){
		ChartDataView d = (ChartDataView) e.nextElement();
		if (d.getChartType() == JCChart.POLAR){
		    ((ChartDraw) drawables.get(d)).recalc();
		}
	    }
	    return;
	}

	// Otherwise, every drawable except pie, polar and radar types is recalculated.
	Enumeration e = drawables.keys();

	while(e.hasMoreElements()){
	    ChartDataView d = (ChartDataView) e.nextElement();
	    int chartType = d.getChartType();
	    if (chartType != JCChart.PIE &&
		chartType != JCChart.POLAR &&
		chartType != JCChart.RADAR &&
		chartType!= JCChart.FILLED_RADAR){
		((ChartDraw) drawables.get(d)).recalc();
	    }
	}
   }

    /**
     * Shrinks the plot rectangle and adjusts the axes so that the
     * maximum annotation extents of the axes fit into the chart area.
     */
  
     private void adjustForExtents(List h, List v)
    {	Extents horiz = new Extents();
	// The largest minor extent of the horizontal axes pushes the left edge, and their largest
	// major extent pushes the right edge. For vertical axes, the minor extent pushes the top and
	// the major extent the bottom.
	Extents vert  = new Extents();

	findMaxExtents(h, horiz);
	findMaxExtents(v, vert);

	int dh = 0;

    // How far left labels overhang the plot's left edge. For example, a minor extent of 25 with
    // plotRect.x 10 moves the left edge 15 pixels right.
    dh = horiz.minor - plotRect.x; // left
    if (dh > 0 && plotArea.left.isDefault){
          // Each shift is capped at the current width or height, so the plot can shrink to zero
          // but not below.
          if (dh > plotRect.width) {
            dh = plotRect.width;
          }
          plotRect.width -= dh;
          plotRect.x += dh;
          adjust(h, dh, 0, -dh, 0);
          adjust(v, dh, 0, 0, 0, 1);
      }
  
	// Right overhang beyond the space between the plot and the area's right edge.
	dh = horiz.major - (chartAreaRect.width - plotRect.x - plotRect.width); // right
	if (dh > 0 && plotArea.right.isDefault){
	    if (dh > plotRect.width) dh = plotRect.width;
		plotRect.width -= dh;
	  	adjust(h, 0, 0, -dh, 0);
	    adjust(v, -dh, 0, 0, 0, 2);
	}

	// Bottom overhang, handled with the vertical extents.
	dh = vert.major - (chartAreaRect.height - plotRect.y - plotRect.height); // bottom
	if (dh > 0 && plotArea.bottom.isDefault){
	    if (dh > plotRect.height) dh = plotRect.height;
		plotRect.height -= dh;
	    adjust(v, 0, 0, 0, -dh);
	  	adjust(h, 0, -dh, 0, 0, 1);
	}

	// Top overhang; vertical axes move down and shorten, and horizontal axes with placement 2 move
	// with the plot.
	dh = vert.minor - plotRect.y; // top
	if (dh > 0 && plotArea.top.isDefault){
	    	if (dh > plotRect.height) dh = plotRect.height;
		plotRect.y += dh;
	    plotRect.height -= dh;
	  	adjust(v, 0, dh, 0, -dh);
	  	adjust(h, 0, dh, 0, 0, 2);
	}
    }

  //
  // apply the ortho extents of the axes to the plot rect; used for charts
  // other than pie, polar and radar
  //

   private void adjustForOrthoExtents(List h, List v)
    {	Rectangle oldRect = new Rectangle(plotRect.x, plotRect.y, plotRect.width, plotRect.height);
      // Each axis may change plotRect to fit its cross-axis extent; the rectangle is saved first
      // so the change can be measured.
      for(int i=0;i<h.size();i++){	JCAxis a = (JCAxis) h.get(i);
		a.adjustForOrthoExtent();
      }

	  for(int i=0;i<v.size();i++){	JCAxis a = (JCAxis) v.get(i);
		a.adjustForOrthoExtent();
      }
      // If no axis changed the rectangle, the axes keep their places.
      if (plotRect.equals(oldRect))
	  return;
      // Vertical axes follow the vertical change and horizontal axes the horizontal change, then
      // origins are laid out again.
      adjust(v, 0, plotRect.y - oldRect.y, 0, plotRect.height - oldRect.height);
      adjust(h, plotRect.x - oldRect.x, 0, plotRect.width - oldRect.width, 0);
      layoutOrigins(h);
      layoutOrigins(v);
  }

    /**
     * Get the maximum major and minor extents
     */
  
    private void findMaxExtents(List v, Extents max)
    {	if (v == null) return;
	// Takes the largest major, minor and cross-axis extent over all axes, skipping axes without
	// extents.
	for (int i = 0; i < v.size(); i++){
	    Extents ex = ((JCAxis) v.get(i)).getExtents();
	    if (ex == null) continue;

	    if (ex.major > max.major) max.major = ex.major;
	    if (ex.minor > max.minor) max.minor = ex.minor;
	    if (ex.ortho > max.ortho) max.ortho = ex.ortho;
	}
    }
  
   private void adjust(List v, int dx, int dy, int dw, int dh)
    {
    // Side 0 applies the change to every axis in the list.
    adjust(v, dx, dy, dw, dh, 0);
  }

   private void adjust(List v, int dx, int dy, int dw, int dh, int side)
    {	if (v == null) return;
	// A change of all zeros does nothing.
	if (dx == 0 && dy == 0 && dw == 0 && dh == 0) return;

	for (int i = 0; i < v.size(); i++) {
	    JCAxis a = (JCAxis) v.get(i);
	    // A nonzero side limits the change to axes whose adjusted placement code equals it.
	    if (side == 0 || side == a.getAdjustedRealPlacement()) {
		a.setBounds(a.getLeft() + dx, a.getTop() + dy, a.getWidth() + dw, a.getHeight() + dh);
	    }
	}
    }

    //
    // do everything needed to calculate the 3D effects
    //
    private void calc3D()
    {	double r = JCChartUtil.degToRad(rotation);
		// Rotation and elevation are in degrees and are converted to radians.
		double e = JCChartUtil.degToRad(elevation);

		double sinr = Math.sin(r);
		double sine = Math.sin(e);
		double cose = Math.cos(e);

		double d = depth / 100.;
		// For example, depth 100, rotation 30, elevation 0 and width 400 give s = 400 / (1 + 0.5)
		// ≈ 266.7, so deltaX = 133 and deltaY = 0. Widths below 1 are treated as 1.
		double s = JCChartUtil.max(1., getSize().width) / (1 + JCChartUtil.abs(sinr) * cose * d) * d;
	
		deltaX = (int) (s * sinr * cose);
		deltaY = (int) (-s * sine);
		// Clamped against the plot rectangle from the last layout; recalc checks again after
		// layout.
		checkDeltaValues();

		//
		//Is this chart a 3D chart?
		//
    	JCChart par = (JCChart) this.getParent();
		// Hidden views are skipped and do not clear oneDV.
		boolean flat = true, oneDV = true;
    	if (par != null){
			List lst = par.getDataView();

			if (lst != null){
				Iterator iter = lst.iterator();
				
				while(iter.hasNext()){
	    			ChartDataView dv = (ChartDataView) iter.next();
					if (!dv.isVisible()) continue;
					int dvType = dv.getChartType();
					// Any visible type outside this list makes the chart 3D. A pie counts only
					// when it is the first visible view.
					if (dvType != JCChart.PLOT && dvType != JCChart.SCATTER_PLOT && dvType != JCChart.CANDLE && dvType != JCChart.STACKING_AREA && dvType != JCChart.AREA
							&& dvType != JCChart.HILO && dvType != JCChart.HILO_OPEN_CLOSE && dvType != JCChart.POLAR && dvType != JCChart.RADAR && dvType != JCChart.FILLED_RADAR
							&& (dvType != JCChart.PIE || oneDV)) {
						flat = false;
						break;
					}
					oneDV = false;
		}	}	}

		// A chart is drawn in 3D only if some view type needs depth and the offsets are not both
		// zero; hasBar needs only the view type.
		draw3D = flat == false && (deltaX != 0 || deltaY != 0);
        hasBar = flat == false;
    }


    /*
     * Limits the 3D offsets to the size of the plot rectangle.
     * Returns true if either offset was changed.
     */

    private boolean checkDeltaValues()
    {
        boolean clamped = false;

		// With an empty plot rectangle, the offsets are left alone.
		if (plotRect.width <= 0 || plotRect.height <= 0)
		return clamped;

	int vLimit = plotRect.width;
	// Each offset keeps its sign but cannot exceed the plot size. For example, deltaX -150 with
	// width 100 becomes -100, and the method reports a change.
	if (Math.abs(deltaX) > vLimit) {
	    deltaX = (deltaX < 0) ? -vLimit : vLimit;
	    clamped = true;
	}

	vLimit = plotRect.height;
	if (Math.abs(deltaY) > vLimit) {
	    deltaY = (deltaY < 0) ? -vLimit : vLimit;
	    clamped = true;

	  }

	return(clamped);
    }


    /**
     * Clip for data that must stay inside the plot.
     */
    protected Rectangle clipToEntirePlotRect()
  {
	int x;
	int y;
	int w;
	int h;

	// With a 2D bounding box, the clip starts one pixel inside so data does not cover the box
	// line; otherwise, it extends one pixel to include the last row and column.
	if (axisBoundingBox && !draw3D) {
	    x = plotRect.x + 1;
	    y = plotRect.y + 1;
	    w = plotRect.width - 1;
	    h = plotRect.height - 1;
	} else {
	    x = plotRect.x;
	    y = plotRect.y;
	    w = plotRect.width + 1;
	    h = plotRect.height + 1;
	}
	
	// The result is kept within the chart area.
	x = Math.max(0, x);
	y = Math.max(0, y);
	w = Math.min(w, chartAreaRect.width - x);
	h = Math.min(h, chartAreaRect.height - y);

	return new Rectangle(x, y, w, h);
    }

	protected Rectangle clipForDrawing(int symbolPad) {
		// For example, symbolPad 4 gives 8 here; with plotRect (50, 30, 200, 100), the clip is
		// (46, 26, 209, 109), before any clamping to the chart area.
		symbolPad *= 2;
		// pad by symbolPad/2 to account for symbols being drawn around a point
		int x = Math.max(0, plotRect.x - symbolPad / 2);
		int y = Math.max(0, plotRect.y - symbolPad / 2);
		// add 1 to width because size is 1 less than coordinate
		int w = Math.min(plotRect.width + 1 + symbolPad, chartAreaRect.width - x);
		int h = Math.min(plotRect.height + 1 + symbolPad, chartAreaRect.height - y);
		return new Rectangle(x, y, w, h);
	}

    /**
     * The chart area is re-read from the drawing area, and defaulted margins go back to 0 so
     * layout can compute them again.
     */
    private void resetPlotArea()
    {
		chartAreaRect = getDrawingArea();
		if (plotArea.top.isDefault)
	    	plotArea.top.value  = 0;
		if (plotArea.left.isDefault)
	    	plotArea.left.value = 0;
		if (plotArea.bottom.isDefault)
	        plotArea.bottom.value = 0;
		if (plotArea.right.isDefault)
	        plotArea.right.value = 0;
    }


    /**
     * A context set with setGraphics is copied on each call; otherwise, the component's own
     * getGraphics is used.
     */
    public Graphics getGraphics()
    {	return prevSetGraphics == null ? super.getGraphics() : prevSetGraphics.create(); }

    /**
     * Stored as given, and kept between paints until replaced; null restores the normal behaviour.
     */
    public void setGraphics(Graphics g)
    {	prevSetGraphics = g; }

  }

package com.klg.jclass.chart;

import com.klg.jclass.chart.data.JCDataInterpreter;
import com.klg.jclass.chart.data.JCDefaultDataInterpreter;
import com.klg.jclass.chart.data.JCInputStreamDataSource;
import com.klg.jclass.chart.data.JCReaderDataSource;
import com.klg.jclass.chart.data.JCXMLDataInterpreter;
import com.klg.jclass.chart.property.PropertyLoadFactory;
import com.klg.jclass.chart.property.PropertySaveFactory;
import com.klg.jclass.chart.property.xml.JCXMLFileAccessor;
import com.klg.jclass.chart.property.xml.JCXMLStringAccessor;
import com.klg.jclass.util.io.JCIOException;
import com.klg.jclass.util.io.JCParseException;
import com.klg.jclass.util.io.LoadProperties;
import com.klg.jclass.util.io.OutputDataProperties;
import com.klg.jclass.util.property.PropertyAccessModel;
import com.klg.jclass.util.property.PropertyLoadModel;
import com.klg.jclass.util.property.PropertyPersistorModel;
import com.klg.jclass.util.property.PropertySaveModel;
import com.klg.jclass.util.property.html.JCHTMLFileAccessor;
import com.klg.jclass.util.property.html.JCHTMLFilePersistor;
import com.klg.jclass.util.property.html.JCHTMLStringAccessor;
import com.klg.jclass.util.property.html.JCHTMLStringPersistor;
import com.klg.jclass.util.property.xml.JCXMLFilePersistor;
import com.klg.jclass.util.property.xml.JCXMLStringPersistor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.List;

/**
 * A factory class that provides static methods for creating chart instances from various
 * sources. Supports loading and saving to and from HTML and XML. Also supports loading and
 * saving the user's data to and from a text data file or XML data file at the same time the
 * chart gets loaded or saved.
 */
public class JCChartFactory {

  /** Chart is loaded from an HTML file. Used as a parameter in many JCChart factory methods. */
  final static public int HTML         = 0;
  /** Chart is loaded from an XML file. Used as a parameter in many JCChart factory methods. */
  final static public int XML          = 1;

  /**
   * Specifies that no user data is saved or loaded. Used as a parameter in many JCChart factory
   * methods.
   */
  final static public int NO_DATA        = 0;
  /**
   * Specifies that data is embedded within the chart file. Used as a parameter in many JCChart
   * factory methods.
   */
  final static public int EMBED_DATA     = 1;
  /**
   * Specifies that data loaded from, or saved to, a separate text/ASCII file. Used as a parameter
   * in many JCChart factory methods.
   */
  final static public int DATA_FILE_TEXT = 2;
  /**
   * Specifies that data is loaded from, or saved to, a separate XML file. Used as a parameter
   * in many JCChart factory methods.
   */
  final static public int DATA_FILE_XML  = 3;

  /**
   * Updates data on the given chart from the specified Object, using the specified data type.
   * @param chart             the chart to be updated
   * @param dataType          the data type
   * @param source            the data source
   * @param properties        the LoadProperties used to load the data
   * @exception IOException       if there is an I/O error
   */
  public static void updateChartWithData(JCChart chart, int dataType,
                                         Object source, LoadProperties properties)
                                         throws IOException {
    // Defaults to the first data view, index 0.
    updateChartWithData(chart, dataType, source, 0, properties);
  }

  /**
   * Updates data on the given chart from the specified Object, using the specified data type.
   * @param chart             the chart to be updated
   * @param dataType          the data type
   * @param source            the data source
   * @param viewName          the name of the data view to update
   * @param properties        the LoadProperties used to load the data
   * @exception IOException   if there is an I/O error
   */
  public static void updateChartWithData(JCChart chart, int dataType,
                                      Object source, String viewName,
                                      LoadProperties properties)
                                      throws IOException {
    if (chart == null)
      return;
    List dataViews = chart.getDataView();
    if (dataViews == null)
      return;
    // Stays -1 when no view has this name, so the update is skipped rather than creating a new
    // view.
    int index = -1;
    for (int i = 0; i < dataViews.size(); i++) {
      ChartDataView dv = (ChartDataView)dataViews.get(i);
      if (dv == null)
        continue;
      String name = dv.getName();
      // A null viewName never matches, and only the first view with a matching name is used.
      if (name != null && name.equals(viewName) == true) {
        index = i;
        break;
      }
    }
    if (index >= 0)
      updateChartWithData(chart, dataType, source, index, properties);
  }

  //----------------------------------------------------------------------
  /**
   * Updates data on the given chart from the specified Object, using the specified data type.
   * If the given data view doesn't exist, it creates one.
   * @param chart             the chart to be updated
   * @param dataType          the data type
   * @param source            the data source:  must be one of String, InputStream, or Reader
   * @param viewIndex         the data view index to set this dataSource onto
   * @param properties        the LoadProperties used to load the data
   * @exception IOException     if there is an I/O error
   */
  public static void updateChartWithData(JCChart chart, int dataType, Object source,
                                         int viewIndex, LoadProperties properties)
                                         throws IOException {
    if (chart == null || source == null)
      return;

    JCInputStreamDataSource dataSource;

    // Only the two separate data file types load anything; NO_DATA and EMBED_DATA return without
    // changes.
    if (dataType != DATA_FILE_TEXT && dataType != DATA_FILE_XML) {
      return;
    }

    List dvs = chart.getDataView();
    if (dvs == null || viewIndex < 0)
      return;

    if (properties == null)
      properties = new LoadProperties();

    // Create a new view if necessary
    if (viewIndex >= dvs.size()) {
      ChartDataView dv = new ChartDataView();
      chart.setDataView(viewIndex, dv);
    }

    InputStream istream = null;
    boolean is_file = false;
    Reader reader = null;
    if (source instanceof String) {
      // A String source is treated as a file path, and FileInputStream throws if the file cannot
      // be opened.
      istream = new FileInputStream((String)source);
      is_file = true;
    }
    else if (source instanceof InputStream) {
      istream = (InputStream)source;
    }
    else if (source instanceof Reader)
      reader = (Reader)source;

    // A source that is none of String, InputStream or Reader is ignored silently, not rejected.
    if (istream == null && reader == null) {
      return;
    }

    dataSource = null;
    JCDataInterpreter interpreter = null;
    switch(dataType) {
      case DATA_FILE_TEXT:
        interpreter = new JCDefaultDataInterpreter();
        break;
      case DATA_FILE_XML:
        interpreter = new JCXMLDataInterpreter(properties);
        break;
    }

    try {
      if (interpreter != null) {
        if (istream != null)
          dataSource = new JCInputStreamDataSource(istream, interpreter);
        else
          dataSource = new JCReaderDataSource(reader, interpreter);
      }

      if (dataSource != null)
        chart.getDataView(viewIndex).setDataSource(dataSource);
    }
    finally {
      // Only a stream this method opened from a file name is closed here, even when reading
      // fails; streams and readers passed in by the caller stay open for the caller to close.
      if (is_file)
        istream.close();
    }
  }

  //----------------------------------------------------------------------
  /**
   * Updates data on the given chart from the specified Object, using the specified chart type.
   * @param chart       the chart to be updated
   * @param name          the name of the chart
   * @param type          the chart file type
   * @param source        the data source
   * @param properties    the LoadProperties used to load the chart
   * @exception IOException       if there is an I/O error
   */
  public static void updateChart(JCChart chart, String name, int type,
      Object source, LoadProperties properties)
      throws IOException, JCIOException, JCParseException {
    PropertyLoadModel loader;
    PropertyAccessModel accessor;

    if (chart == null)
      return;
    // The name is set before the source type is checked, so a bad source still renames the chart.
    chart.setName(name);

    // The source is checked before anything is read, so a bad type throws IllegalArgumentException
    // without partly loading the chart.
    if ((source instanceof String) == false &&
        (source instanceof URL) == false &&
        (source instanceof InputStream) == false &&
        (source instanceof Reader) == false) {
      throw new IllegalArgumentException("Bad input source.  Must be one of String, URL, InputStream, or Reader ");
    }

    if (properties == null)
      properties = new LoadProperties();

    accessor = null;
    // Any type other than HTML or XML throws; the null check that follows does not catch this
    // case.
    switch(type) {
      case HTML:
        accessor = new JCHTMLFileAccessor(chart, properties);
        break;
      case XML:
        accessor = new JCXMLFileAccessor(chart, properties);
        break;
      default:
        throw new IllegalArgumentException("Bad chart input type");
    }

    if (accessor == null) {
      return;
    }

    // The accessor reads everything from the source before a loader is made, so a read or parse
    // failure leaves the chart properties untouched.
    accessor.getProperties(source);

    // A null loader means no properties are applied, without an error.
    loader = PropertyLoadFactory.makeLoader(chart, accessor);
    if (loader != null)
      loader.loadProperties(accessor, null);
  }

  //----------------------------------------------------------------------
  /**
   * Creates a new chart from the specified InputStream, using the specified type.
   * The InputStream is assumed to be an input stream and not terminated by a null character.
   * @param stream   the InputStream to create a chart from
   * @param properties the LoadProperties object to use to load the chart
   * @param name the name of the chart
   * @type type the type of the chart to create
   * @return a new JCChart from the InputStream.
   * @exception IOException     if there is an I/O error
   */
  public static JCChart makeChartFromStream(InputStream stream,
      LoadProperties properties, String name, int type)
      throws IOException, JCIOException, JCParseException {
    JCChart chart = new JCChart();
    updateChartFromStream(chart, stream, properties, name, type);
    return chart;
  }

  /**
   * Creates a new chart from the specified InputStream, using the specified type.
   * The InputStream is assumed to be an input stream and not terminated by a null character.
   * @param stream   the InputStream to create a chart from
   * @param name the name of the chart
   * @type type the type of the chart to create
   * @return a new JCChart from the InputStream.
   * @exception IOException   if there is an I/O error
   */
  public static JCChart makeChartFromStream(InputStream stream, String name,
      int type) throws IOException, JCIOException, JCParseException {
    JCChart chart = new JCChart();
    updateChartFromStream(chart, stream, null, name, type);
    return chart;
  }

  //----------------------------------------------------------------------
  /**
   * Updates a chart with the properties in the specified InputStream, using the specified type.
   * The InputStream is assumed to be an input stream and not terminated by a null character.
   * @param chart    the JCChart to update
   * @param stream   the InputStream to update the chart with
   * @param name the name of the chart
   * @type type the type of the chart to update
   * @exception IOException   if there is an I/O error
   */
  public static void updateChartFromStream(JCChart chart, InputStream stream,
      LoadProperties properties, String name, int type)
      throws IOException, JCIOException, JCParseException {
    updateChart(chart, name, type, stream, properties);
  }

  /**
   * Updates a chart with the properties in the specified InputStream, using the specified type.
   * The InputStream is assumed to be an input stream and not terminated by a null character.
   * @param chart    the JCChart to update
   * @param stream   the InputStream to update the chart with
   * @param name the name of the chart
   * @type type the type of the chart to update
   * @exception IOException     if there is an I/O error
   */
  public static void updateChartFromStream(JCChart chart, InputStream stream,
      String name, int type)
      throws IOException, JCIOException, JCParseException {
    updateChart(chart, name, type, stream, null);
  }

  //----------------------------------------------------------------------
  /**
   * Creates a new chart from the specified Reader, using the specified type.
   * @param reader   the Reader to create a chart from
   * @param properties the LoadProperties object to use to load the chart
   * @param name the name of the chart
   * @type type the type of the chart to create
   * @return a new JCChart from the Reader.
   * @exception IOException     if there is an I/O error
   */
  public static JCChart makeChartFromReader(Reader reader,
      LoadProperties properties, String name, int type)
      throws IOException, JCIOException, JCParseException {
    JCChart chart = new JCChart();
    updateChartFromReader(chart, reader, properties, name, type);
    return chart;
  }

  /**
   * Creates a new chart from the specified Reader, using the specified type.
   * @param reader   the Reader to create a chart from
   * @param name the name of the chart
   * @type type the type of the chart to create
   * @return a new JCChart from the Reader.
   * @exception IOException     if there is an I/O error
   */
  public static JCChart makeChartFromReader(Reader reader, String name,
      int type) throws IOException, JCIOException, JCParseException {
    JCChart chart = new JCChart();
    updateChartFromReader(chart, reader, null, name, type);
    return chart;
  }

  //----------------------------------------------------------------------
  /**
   * Updates a chart with the properties in the specified Reader, using
   * the specified type.
   * @param chart    the JCChart to update
   * @param reader   the Reader to update the chart with
   * @param name the name of the chart
   * @type type the type of the chart to update
   * @exception IOException     if there is an I/O error
   */
  public static void updateChartFromReader(JCChart chart, Reader reader,
      LoadProperties properties, String name, int type)
      throws IOException, JCIOException, JCParseException {
    updateChart(chart, name, type, reader, properties);
  }

  /**
   * Updates a chart with the properties in the specified Reader, using
   * the specified type.
   * @param chart    the JCChart to update
   * @param reader   the Reader to update the chart with
   * @param name the name of the chart
   * @type type the type of the chart to update
   * @exception IOException     if there is an I/O error
   */
  public static void updateChartFromReader(JCChart chart, Reader reader,
      String name, int type) throws IOException, JCIOException, JCParseException {
    updateChart(chart, name, type, reader, null);
  }

  //----------------------------------------------------------------------
  /**
   * Creates a new JCChart from the specified file.
   * @param fileName the name of the file to create a chart from
   * @param properties the LoadProperties object to use to load the chart
   * @param name the name of the chart
   * @paramt type the type of file to load
   * @return a new JCChart object created from the specified file
   * @exception IOException    if there is an I/O error
   */
  public static JCChart makeChartFromFile(String fileName,
      LoadProperties properties, String name, int type)
      throws IOException, JCIOException, JCParseException {
    JCChart chart = new JCChart();
    updateChartFromFile(chart, fileName, properties, name, type);
    return chart;
  }

  /**
   * Creates a new JCChart from the specified file.
   * @param fileName the name of the file to create a chart from
   * @param name the name of the chart
   * @paramt type the type of file to load
   * @return a new JCChart object created from the specified file
   * @exception IOException    if there is an I/O error
   */
  public static JCChart makeChartFromFile(String fileName, String name,
      int type) throws IOException, JCIOException, JCParseException {
    JCChart chart = new JCChart();
    updateChartFromFile(chart, fileName, null, name, type);
    return chart;
  }

  //----------------------------------------------------------------------
  /**
   * Updates the properties of the the JCChart from the specified file.
   * @param chart     the chart to update
   * @param fileName  the name of the file that contains the new chart
   * @param properties the properties of this operation
   * @param name the name of the chart
   * @paramt type the type of file to read
   * @exception IOException  if there is an I/O error
   */
  public static void updateChartFromFile(JCChart chart, String fileName,
      LoadProperties properties, String name, int type)
      throws IOException, JCIOException, JCParseException {
    updateChart(chart, name, type, fileName, properties);
  }

  /**
   * Updates the properties of the the JCChart from the specified file.
   * @param chart     the chart to update
   * @param fileName  the name of the file that contains the new chart
   * @param name the name of the chart
   * @paramt type the type of file to read
   * @exception IOException   if there is an I/O error
   */
  public static void updateChartFromFile(JCChart chart, String fileName,
      String name, int type) throws IOException, JCIOException, JCParseException {
    updateChart(chart, name, type, fileName, null);
  }

  //----------------------------------------------------------------------
  /**
   * Creates a new JCChart from the specified file.
   * @param fileName the name of the file to create a chart from
   * @param name the name of the chart
   * @return a new JCChart object created from the specified file
   */
  public static JCChart makeChartFromFile(String fileName, String name) {
    JCChart chart = null;
    try {
      // This overload always loads HTML and returns null when loading fails, printing the stack
      // trace instead of throwing.
      chart = makeChartFromFile(fileName, name, HTML);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return chart;
  }

  //----------------------------------------------------------------------
  /**
   * Creates a new chart from the specified string and type.
   * @param string the string that defines the chart
   * @param properties the LoadProperties object to use to load the chart
   * @param name the name of the chart
   * @paramt type the type of file to read
   * @return a new chart created from the specified string and type
   */
  public static JCChart makeChartFromString(String string,
      LoadProperties properties, String name, int type)
      throws JCIOException, JCParseException {
    JCChart chart = new JCChart();
    updateChartFromString(chart, string, properties, name, type);
    return chart;
  }

  /**
   * Creates a new chart from the specified string and type.
   * @param string the string that defines the chart
   * @param name the name of the chart
   * @paramt type the type of file to read
   * @return a new chart created from the specified string and type
   */
  public static JCChart makeChartFromString(String string, String name,
      int type) throws JCIOException, JCParseException {
    JCChart chart = new JCChart();
    updateChartFromString(chart, string, null, name, type);
    return chart;
  }

  //----------------------------------------------------------------------
  /**
   * Updates the properties of the specified chart from the specified string.
   * @param chart     the chart to update
   * @param string the string that contains the new chart
   * @param properties the LoadProperties object to use to load the chart
   * @param name the name of the chart
   * @param type the type of the chart to read the properties for
   */
  public static void updateChartFromString(JCChart chart, String string,
      LoadProperties properties, String name, int type)
      throws JCIOException, JCParseException {

    PropertyLoadModel loader = null;
    PropertyAccessModel accessor = null;

    if (chart == null)
      return;

    chart.setName(name);

    if (properties == null)
      properties = new LoadProperties();

    accessor = null;
    switch(type) {
      case HTML:
        accessor = new JCHTMLStringAccessor(chart, properties);
        break;
      case XML:
        accessor = new JCXMLStringAccessor(chart, properties);
        break;
      default:
        throw new IllegalArgumentException("Bad chart file type");
    }

    if (accessor == null) {
      return;
    }

    // JCIOException and JCParseException are passed on to the caller; any other IOException is
    // dropped and loading continues with what the accessor holds.
    try {
      accessor.getProperties(string);
    }
    catch (JCIOException e) {
      throw e;
    }
    catch (JCParseException e) {
      throw e;
    }
    catch (IOException e) {}

    loader = PropertyLoadFactory.makeLoader(chart, accessor);
    if (loader != null)
      loader.loadProperties(accessor, null);
  }

  /**
   * Updates the properties of the specified chart from the specified string.
   * @param chart     the chart to update
   * @param string the string that contains the new chart
   * @param name the name of the chart
   * @param type the type of the chart to read the properties for
   */
  public static void updateChartFromString(JCChart chart, String string,
      String name, int type) throws JCIOException, JCParseException {
    updateChartFromString(chart, string, null, name, type);
  }

  /**
   * Creates a new chart from the specified string.  The string must contain a fully defined
   * HTML file.
   * @param string the string that defines the chart.
   * @param name the name of the chart
   * @return a new chart created from the specified string
   */
  public static JCChart makeChartFromString(String string, String name) {
    JCChart chart = null;
    try {
      // This overload always reads HTML and returns null on any failure.
      chart = makeChartFromString(string, name, HTML);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return chart;
  }

// SAVE CODE

  public static void setOutputDataPropertiesOnChart(JCChart chart,
      int inSaveType, String propertyName) {
    if (chart == null)
      return;

    List dataViews = chart.getDataView();
    if (dataViews != null) {
      for (int i = 0; i < dataViews.size(); i++) {
        ChartDataView dv = (ChartDataView)dataViews.get(i);
        if (dv == null) {
          continue;
        }

        OutputDataProperties odp = dv.getOutputDataProperties();
        if (odp == null)
          odp = new OutputDataProperties();

        // The first view (index 0) gets no suffix and later views get their index, so view 2 with
        // property name "out.dat" writes "out2.dat" while view 0 writes "out.dat".
        String dataFileSuffix = "";
        if (i > 0)
          dataFileSuffix = "" + i;

        String dataFileExtension = ".dat";
        // Any save type other than DATA_FILE_TEXT, including NO_DATA and EMBED_DATA, picks the
        // ".xml" extension.
        if (inSaveType == JCChartFactory.DATA_FILE_TEXT)
          dataFileExtension = ".dat";
        else
          dataFileExtension = ".xml";

        // Fix the specified property name of the output file value for
        // multiple files.
        // Try to match up with expected extension.
        String newName = propertyName;
        if (newName != null) {
          String newExtension = dataFileExtension;
          // In text mode a name ending in ".txt" keeps that extension instead of being given
          // ".dat"; XML mode accepts only ".xml".
          if (inSaveType == JCChartFactory.DATA_FILE_TEXT) {
            if (newName.endsWith(".txt"))
              newExtension = ".txt";
          }

          // Choose extension to make file.
          if (newName.endsWith(newExtension)) {
            if (i > 0) {
              String fileNameNoEx = newName.substring(0,
                  newName.length() - newExtension.length());
              newName = fileNameNoEx + dataFileSuffix + newExtension;
            }
          }
          else {
            // A name without the expected extension always gets suffix and extension appended, so
            // "data" for view 1 in text mode becomes "data1.dat", and view 0 still gains ".dat".
            newName = newName + dataFileSuffix + newExtension;
          }
        }
        else {
          // With no property name every view falls back to "jcchartdata" plus suffix plus
          // extension, for example "jcchartdata1.xml" for view 1 in XML mode.
          newName = "jcchartdata" + dataFileSuffix + dataFileExtension;
        }

        odp.setOutputFileName(newName);
        // The property name is stored unchanged while the output file name holds the per-view
        // name; odp is set back on the view so that a newly created instance is attached.
        odp.setPropertyName(propertyName);
        odp.setSaveType(inSaveType);
        dv.setOutputDataProperties(odp);
      }
    }
  }

  /**
   * Saves properties of the chart to a specified File.
   * @param fileName      the name of the file to save the chart to
   * @param type          the chart file type
   * @param inSaveType    the type of file to save the data to
   * @param propertyName  the name of the property that contains the data file name
   * @exception IOException           if there is an I/O error
   */
  public static void saveChartToFile(JCChart chart, String fileName,
      int type, int inSaveType, String propertyName) throws IOException {
    // The output data properties must be set on every view before saving so the persistor sees the
    // per-view data file names.
    setOutputDataPropertiesOnChart(chart, inSaveType, propertyName);
    saveChart(chart, fileName, type, true);
  }

  /**
   * Saves properties of the chart to a specified File.
   * @param fileName      the name of the file to save the chart to
   * @param type          the chart file type
   * @exception IOException     if there is an I/O error
   */
  public static void saveChartToFile(JCChart chart, String fileName,
      int type) throws IOException {
    saveChart(chart, fileName, type, true);
  }

  /**
   * Saves properties of the chart to a specified OutputStream.
   * @param stream        the OutputStream to save the chart to
   * @param type          the chart file type
   * @param inSaveType    the type of file to save the data to
   * @param propertyName  the name of the property that contains the data file name
   * @exception IOException         if there is an I/O error
   */
  public static void saveChartToStream(JCChart chart, OutputStream stream,
      int type, int inSaveType, String propertyName)
      throws IOException {
    setOutputDataPropertiesOnChart(chart, inSaveType, propertyName);
    saveChart(chart, stream, type, true);
  }

  /**
   * Saves properties of the chart to a specified OutputStream, using the specified chart type.
   * @param stream    the OutputStream to save the chart to
   * @param type      the chart file type
   * @exception IOException       if there is an I/O error
   */
  public static void saveChartToStream(JCChart chart, OutputStream stream,
      int type) throws IOException {
    saveChart(chart, stream, type, true);
  }

  /**
   * Saves properties of the chart to a specified target
   * (a String, an OutputStream, or a Writer)
   * @param outputTarget  the target to save the chart to
   * @param type          the chart file type
   * @param printErrors   whether the persistor prints errors
   * @exception IOException         if there is an I/O error
   */
  public static void saveChart(JCChart chart, Object outputTarget,
      int type, boolean printErrors) throws IOException {
    PropertySaveModel saver;
    PropertyPersistorModel persistor;

    if (chart == null)
      return;

    // A String target here is passed to the file persistor; only String, OutputStream and Writer
    // are allowed.
    if (outputTarget instanceof String == false &&
        outputTarget instanceof OutputStream == false &&
        outputTarget instanceof Writer == false) {
      throw new IllegalArgumentException("Bad outputTarget.  Must be one of String, OutputStream, or Writer.");
    }

    persistor = null;
    switch (type) {
      case HTML:
        persistor = new JCHTMLFilePersistor(outputTarget, chart);
        break;
      case XML:
        persistor = new JCXMLFilePersistor(outputTarget, chart);
        break;
      default:
        throw new IllegalArgumentException("Bad chart file type");
    }

    if (persistor == null) {
      return;
    }
    persistor.setPrintErrors(printErrors);
    // A fresh JCChart is passed next to the chart being saved, which lets the saver compare
    // against a new chart's values.
    saver = PropertySaveFactory.makeSaver(chart, new JCChart(),
        PropertySaveFactory.getPackage(),
        persistor.getSubDirectory(), persistor.getType());
    // dispose runs even when the save throws, so a file opened here is closed.
    try {
      if (saver != null)
        saver.saveProperties(persistor, null, 0);
    }
    finally {
      persistor.dispose();
    }
  }

  //----------------------------------------------------------------------
  /**
   * Saves properties of the chart to a String.
   * @param type          the chart file type
   * @param inSaveType    the type of file to save the data to
   * @param propertyName  the name of the property that contains the data file name
   * @return the String representation of the JCChart
   */
  public static String saveChartToString(JCChart chart, int type,
      int inSaveType, String propertyName) {
    // IOException from the save is printed and null is returned, so a null result can mean either
    // a null chart or a failed save.
    setOutputDataPropertiesOnChart(chart, inSaveType, propertyName);
    String chartString = null;
    try {
      chartString = saveChartToString(chart, type);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return chartString;
  }

  /**
   * Saves properties of the chart to a String.
   * @param type       the type of chart to save
   * @return the String representation of the JCChart
   */
  public static String saveChartToString(JCChart chart, int type)
      throws JCIOException {
    PropertySaveModel saver;
    PropertyPersistorModel persistor;

    if (chart == null)
      return null;

    persistor = null;

    // The string persistors write into this buffer, and its contents become the result once saving
    // ends.
    StringBuffer sb = new StringBuffer();
    switch (type) {
      case HTML:
        persistor = new JCHTMLStringPersistor(sb, chart);
        break;
      case XML:
        persistor = new JCXMLStringPersistor(sb, chart);
        break;
      default:
        throw new IllegalArgumentException("Bad chart file type");
    }

    if (persistor == null)
      return null;

    persistor.setPrintErrors(true);
    saver = PropertySaveFactory.makeSaver(chart, new JCChart(),
        PropertySaveFactory.getPackage(),
        persistor.getSubDirectory(), persistor.getType());
    if (saver != null)
      saver.saveProperties(persistor, null, 0);

    return sb.toString();
  }
}

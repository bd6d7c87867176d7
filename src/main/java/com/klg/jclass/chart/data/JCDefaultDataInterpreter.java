package com.klg.jclass.chart.data;

import com.klg.jclass.util.io.JCParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Reads chart data from the text format: lines <code>name=</code>, <code>hole=</code> and
 * <code>labels=</code> (series labels separated by commas), and rows of an X value followed by
 * one Y value per series, separated by white space or commas. Blank lines and lines starting
 * with <code>#</code> are skipped; a row short of Y values has holes in the series it lacks.
 */
public class JCDefaultDataInterpreter extends JCDataInterpreter {

    /**
     * Constructor
     */
    public JCDefaultDataInterpreter() {
    }

    /**
     * Reads all the data from the reader.
     *@param reader the Reader to get data from
     *@exception IOException on I/O errors
     *@exception JCParseException on a value that is not a number
     */
    protected void ctor(Reader reader) throws IOException {
        // Lets the interpreter run on its own; the data is then reachable only through baseDS.
        if (baseDS == null) {
            baseDS = new BaseDataSource();
        }
        BufferedReader in = new BufferedReader(reader);
        Vector rows = new Vector();
        int numSeries = 0;
        String line;
        // n counts every line read, blank and comment lines too, so an error message gives the
        // line number as it is in the file.
        for (int n = 1; (line = in.readLine()) != null; n++) {
            line = line.trim();
            try {
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                else if (line.startsWith("name=")) {
                    baseDS.setDataSourceName(line.substring(5).trim());
                }
                else if (line.startsWith("hole=")) {
                    baseDS.setHoleValue(Double.parseDouble(line.substring(5).trim()));
                }
                else if (line.startsWith("labels=")) {
                    // split drops trailing empty strings, so "a,b," gives two labels; an empty
                    // entry in the middle stays as an empty label.
                    String[] labels = line.substring(7).split(",");
                    for (int i = 0; i < labels.length; i++) {
                        labels[i] = labels[i].trim();
                    }
                    baseDS.setSeriesLabels(labels);
                }
                else {
                    double[] row = toValues(line);
                    rows.add(row);
                    // The widest row sets the series count. Rows "1 2 3" and "2 4" give two
                    // series, and the second row's second series is a hole.
                    numSeries = Math.max(numSeries, row.length - 1);
                }
            }
            catch (NumberFormatException e) {
                throw new JCParseException("Line " + n + ": " + e.getMessage(), e);
            }
        }
        double[] x = new double[rows.size()];
        double[][] y = new double[numSeries][rows.size()];
        for (int p = 0; p < rows.size(); p++) {
            double[] row = (double[])rows.get(p);
            x[p] = row[0];
            for (int s = 0; s < numSeries; s++) {
                // The hole value is read here, after every line, so a hole= line takes effect
                // wherever it appears in the input.
                y[s][p] = s + 1 < row.length ? row[s + 1] : baseDS.getHoleValue();
            }
        }
        // One X row, shared by all series.
        baseDS.setXSeries(new double[][] {x});
        baseDS.setYSeries(y);
    }

    /**
     * Returns the numbers of a text, separated by white space or commas.
     * @exception NumberFormatException on a value that is not a number
     */
    static double[] toValues(String s) {
        s = s.trim();
        // Splitting an empty string gives one empty cell, which would fail to parse.
        if (s.length() == 0) {
            return new double[0];
        }
        // A run of separators counts as one: "1, 2  3" gives 1, 2, 3. A leading comma leaves an
        // empty first cell, which throws.
        String[] cells = s.split("[\\s,]+");
        double[] values = new double[cells.length];
        for (int i = 0; i < cells.length; i++) {
            values[i] = Double.parseDouble(cells[i]);
        }
        return values;
    }
}

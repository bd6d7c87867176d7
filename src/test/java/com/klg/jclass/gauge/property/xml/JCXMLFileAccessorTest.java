/*
 * Drives the XML property accessor, which reads gauge documents into dotted property keys from a
 * file path, URL, stream or reader, and checks the strings and objects it stores. Each load
 * replaces what the previous one stored. For a prefix ending in a dot, getPropertyObject returns
 * the child prefixes in document order. The file helper writes a temporary document whose DOCTYPE
 * names the root element and the gauge DTD. The last test runs the accessor's main, takes the
 * graph it shows, and reloads the output.xml it writes into a new graph through a property loader
 * to compare them field by field.
 */
package com.klg.jclass.gauge.property.xml;

import static org.junit.Assert.*;

import com.klg.jclass.gauge.graph.JCGraph;
import com.klg.jclass.gauge.property.PropertyLoadFactory;
import com.klg.jclass.util.io.JCParseException;
import com.klg.jclass.util.io.LoadProperties;

import java.awt.Frame;
import java.awt.Insets;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.border.TitledBorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JCXMLFileAccessorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The %s becomes the root element name, which the DOCTYPE must match.
     */
    private static final String HEAD = "<?xml version=\"1.0\"?><!DOCTYPE %s SYSTEM \"JCGauge.dtd\">";

    private File file(String root, String body) throws Exception {
        File f = tmp.newFile(root + ".xml");
        // UTF-8 matches the default encoding of an XML declaration that has no encoding attribute.
        Files.write(f.toPath(), (String.format(HEAD, root) + body).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void getPropertiesStoresTheGaugeKeysFromEverySource() throws Exception {
        JCXMLFileAccessor acc = new JCXMLFileAccessor();
        // Loaded from a plain path string.
        acc.getProperties(file("circular-gauge", "<circular-gauge name=\"c\"><circular-scale max=\"10\">"
            + "<tick startValue=\"0\"/><circular-range stopValue=\"5\"/></circular-scale><center radius=\"5\"/>"
            + "<needle value=\"3\"/><label text=\"Speed\"/></circular-gauge>").getPath());
        assertEquals("circular-gauge", acc.getProperty("gaugeType"));
        // Single children such as circular-scale and center are keyed by name alone, while
        // repeated kinds such as needle and label carry a number.
        assertEquals("10", acc.getProperty("circular-gauge.circular-scale.max"));
        assertEquals("3", acc.getProperty("circular-gauge.needle1.value"));
        // Lists only the root's direct child prefixes; nested ones appear under their own parent's
        // prefix.
        assertEquals(Arrays.asList("circular-gauge.circular-scale.", "circular-gauge.center.",
            "circular-gauge.needle1.", "circular-gauge.label1."), acc.getPropertyObject("circular-gauge."));
        assertEquals(Arrays.asList("circular-gauge.circular-scale.tick1.", "circular-gauge.circular-scale.circular-range1."),
            acc.getPropertyObject("circular-gauge.circular-scale."));

        // Loaded from a file URL; the circular keys vanish, showing that each load starts empty.
        acc.getProperties(file("linear-gauge", "<linear-gauge><linear-scale orientation=\"horizontal\"/>"
            + "<indicator value=\"4\"/></linear-gauge>").toURI().toURL());
        assertNull(acc.getProperty("circular-gauge.needle1.value"));
        assertEquals("horizontal", acc.getProperty("linear-gauge.linear-scale.orientation"));
        assertEquals("4", acc.getProperty("linear-gauge.indicator1.value"));

        // Loaded from a byte stream.
        acc.getProperties(new ByteArrayInputStream((String.format(HEAD, "indicator-gauge")
            + "<indicator-gauge value=\"2\"><indicator-range text=\"low\"/><indicator-range text=\"high\"/>"
            + "</indicator-gauge>").getBytes(StandardCharsets.UTF_8)));
        // Of the two ranges, the second is stored under indicator-range1, and a count key records
        // that there are two.
        assertEquals("high", acc.getProperty("indicator-gauge.indicator-range1.text"));
        assertEquals("2", acc.getProperty("indicator-gauge.indicatorRangeCount"));

        // Loaded from a reader over a classpath resource.
        acc.getProperties(new InputStreamReader(getClass().getResourceAsStream("pgauge.xml"), StandardCharsets.UTF_8));
        assertEquals("graph", acc.getProperty("gaugeType"));
        assertEquals("100", acc.getProperty("graph.maxValue"));
        assertEquals("8,6", acc.getProperty("graph.line-style.dash-array"));
        // List values stay as the comma-separated strings from the document.
        assertEquals("20,35,30,55,48,70,62,85,78,90", acc.getProperty("graph.values"));
        // The border and insets are stored as built objects, not as strings.
        assertTrue(acc.getPropertyObject("graph.border") instanceof TitledBorder);
        assertEquals(new Insets(5, 5, 5, 5), acc.getPropertyObject("graph.insets"));
    }

    @Test
    public void imageFileWithoutIsBackgroundReadByAModelWithoutLoadProperties() throws Exception {
        // Returning null load properties checks that reading still works without them.
        JCXMLFileAccessor acc = new JCXMLFileAccessor() {
            public LoadProperties getLoadProperties() { return null; }
        };
        // no DOCTYPE, so no DTD default for isBackground
        acc.getProperties(new StringReader("<circular-gauge><image-file fileName=\"a.png\"/><needle value=\"3\"/></circular-gauge>"));
        // The image-file element is stored under the back image keys.
        assertEquals("a.png", acc.getProperty("circular-gauge.back.image.fileName"));
        assertEquals("3", acc.getProperty("circular-gauge.needle1.value"));
    }

    @Test(expected = JCParseException.class)
    public void nullSourceIsAParseError() throws Exception {
        // A null source fails as a parse error rather than with any other exception.
        new JCXMLFileAccessor().getProperties(null);
    }

    @Test
    public void programShowsTheGraphAndSavesItSoThatItLoadsBack() throws Exception {
        // output.xml lives in the working directory; deleting it first stops a stale copy from
        // passing the reload check, and the finally clause removes it again.
        File out = new File("output.xml");
        out.delete();
        try {
            JCXMLFileAccessor.main(new String[0]);
            JFrame frame = null;
            // main leaves a visible frame titled Test; if several match, the last one found is
            // used.
            for (Frame f : Frame.getFrames()) {
                if ("Test".equals(f.getTitle()) && f.isVisible()) {
                    frame = (JFrame) f;
                }
            }
            assertNotNull(frame);
            // The graph is the first component of the frame's content pane, and it stays readable
            // after the frame is disposed.
            JCGraph shown = (JCGraph) frame.getContentPane().getComponent(0);
            frame.dispose();
            assertEquals(100, shown.getMaxValue(), 0);
            assertEquals(12, shown.getPixelsPerValue());
            assertEquals(10, shown.getValues().length);
            assertEquals("Values", ((TitledBorder) shown.getBorder()).getTitle());

            JCGraph back = new JCGraph();
            JCXMLFileAccessor acc = new JCXMLFileAccessor(back);
            // The accessor built around the target graph reads the saved file, then the loader
            // made for that graph applies the properties under the graph prefix.
            acc.getProperties(out.getPath());
            PropertyLoadFactory.makeLoader(back).loadProperties(acc, "graph");
            assertEquals(shown.getName(), back.getName());
            assertEquals(shown.getDirection(), back.getDirection());
            assertEquals(shown.getPixelsPerValue(), back.getPixelsPerValue());
            assertEquals(shown.getMinValue(), back.getMinValue(), 0);
            assertEquals(shown.getMaxValue(), back.getMaxValue(), 0);
            assertArrayEquals(shown.getValues(), back.getValues(), 0);
            assertEquals(shown.getLineStroke(), back.getLineStroke());
            assertEquals(shown.getLineColor(), back.getLineColor());
            assertEquals(shown.getBackground(), back.getBackground());
            assertEquals(shown.isAntiAliasing(), back.isAntiAliasing());
            assertEquals(shown.getMargin(), back.getMargin());
            TitledBorder a = (TitledBorder) shown.getBorder(), b = (TitledBorder) back.getBorder();
            assertEquals(a.getTitle(), b.getTitle());
            assertEquals(a.getTitleColor(), b.getTitleColor());
            assertEquals(a.getTitleFont(), b.getTitleFont());
            // Only the inner border's class is compared, not its settings.
            assertEquals(a.getBorder().getClass(), b.getBorder().getClass());
        } finally {
            out.delete();
        }
    }
}

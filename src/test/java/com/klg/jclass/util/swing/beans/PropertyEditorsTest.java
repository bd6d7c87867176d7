/*
 * Checks two enumerated property editors: each tag must survive setAsText followed by getAsText,
 * and the Java initialization string must name a public static field whose value equals the
 * editor's value, read back through reflection.
 */
package com.klg.jclass.util.swing.beans;

import static org.junit.Assert.*;

import java.beans.PropertyEditorSupport;

import org.junit.Test;

public class PropertyEditorsTest {

    private static void roundTrip(PropertyEditorSupport ed, String... tags) throws Exception {
        assertArrayEquals(tags, ed.getTags());
        for (String tag : tags) {
            ed.setAsText(tag);
            assertEquals(tag, ed.getAsText());
            String init = ed.getJavaInitializationString();
            // The field name is the tag in upper case with spaces turned to underscores, so
            // "Floating Point" must end the string as .FLOATING_POINT.
            assertTrue(init, init.endsWith("." + tag.toUpperCase().replace(' ', '_')));
            int dot = init.lastIndexOf('.');
            // The string is split at its last dot into a class name and a field name, and reading
            // that static field must give the editor's current value.
            assertEquals(ed.getValue(), Class.forName(init.substring(0, dot)).getField(init.substring(dot + 1)).get(null));
        }
    }

    @Test
    public void boxAlignmentEditorRoundTrips() throws Exception {
        roundTrip(new BoxAlignmentEditor(), "Left", "Top", "Center", "Bottom", "Right");
    }

    @Test
    public void spinNumberBoxOperationEditorRoundTrips() throws Exception {
        roundTrip(new SpinNumberBoxOperationEditor(), "Integer", "Floating Point");
    }
}

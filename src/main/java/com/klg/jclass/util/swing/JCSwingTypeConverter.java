package com.klg.jclass.util.swing;

import com.klg.jclass.util.JCTypeConverter;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.TitledBorder;

/**
 * Converts property strings to and from colours, fonts and border constants.
 */
public class JCSwingTypeConverter {

    /** Names of the colours written by name. */
    protected static final String[] colorNames = {
        "black", "blue", "cyan", "darkGray", "gray", "green", "lightGray",
        "magenta", "orange", "pink", "red", "white", "yellow"
    };
    /**
     * Parallel to colorNames: entry i is the colour named colorNames[i], so both arrays must keep
     * the same length and order.
     */
    protected static final Color[] colors = {
        Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray, Color.green, Color.lightGray,
        Color.magenta, Color.orange, Color.pink, Color.red, Color.white, Color.yellow
    };

    /** Names of the TitledBorder title positions. */
    public static final String[] positionStrings = {
        "default", "above-top", "top", "below-top", "above-bottom", "bottom", "below-bottom"
    };
    /**
     * Parallel to positionStrings, index for index.
     */
    public static final int[] positionValues = {
        TitledBorder.DEFAULT_POSITION, TitledBorder.ABOVE_TOP, TitledBorder.TOP,
        TitledBorder.BELOW_TOP, TitledBorder.ABOVE_BOTTOM, TitledBorder.BOTTOM,
        TitledBorder.BELOW_BOTTOM
    };

    /** Names of the TitledBorder title justifications. */
    public static final String[] justificationStrings = {
        "default", "left", "center", "right", "leading", "trailing"
    };
    /**
     * Parallel to justificationStrings, index for index.
     */
    public static final int[] justificationValues = {
        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.LEFT, TitledBorder.CENTER,
        TitledBorder.RIGHT, TitledBorder.LEADING, TitledBorder.TRAILING
    };

    /** Names of the font styles. */
    public static final String[] fontStyleStrings = { "plain", "bold", "italic", "bold-italic" };
    /**
     * Parallel to fontStyleStrings; bold-italic is the two style bits combined.
     */
    public static final int[] fontStyleValues = {
        Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC
    };

    /**
     * Returns the colour named by <code>s</code> (a colour name in any case, or a number such
     * as "#ff8000"), or null when it names none.
     */
    public static Color toColor(String s) {
        return toColor(s, null);
    }

    /**
     * Returns the colour named by <code>s</code>, or <code>def</code> when it names none.
     */
    public static Color toColor(String s, Color def) {
        if (s == null) {
            return def;
        }
        // Trimmed so padded property text still matches a name or decodes.
        s = s.trim();
        for (int i = 0; i < colorNames.length; i++) {
            if (colorNames[i].equalsIgnoreCase(s)) {
                return colors[i];
            }
        }
        try {
            // Color.decode reads Integer.decode forms such as "#ff8000", "0xff8000" or plain
            // decimal.
            return Color.decode(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Returns the name of a colour as toColor reads it: its name, or "#rrggbb"; null for null.
     */
    public static String fromColor(Color c) {
        if (c == null) {
            return null;
        }
        for (int i = 0; i < colors.length; i++) {
            // Compares including alpha, so a translucent red is not written as "red".
            if (colors[i].getRGB() == c.getRGB()) {
                return colorNames[i];
            }
        }
        // Masking drops alpha, so at most six hex digits remain and any transparency is lost.
        String hex = Integer.toHexString(c.getRGB() & 0xffffff);
        // Pads to six digits: for Color(0, 128, 255), hex is "80ff" and the prefix "#00" gives
        // "#0080ff".
        return "#000000".substring(0, 7 - hex.length()) + hex;
    }

    /**
     * Returns the font described by <code>s</code> as <code>Font.decode</code> reads it
     * (for example "Dialog-bold-12"), or null for null.
     */
    public static Font toFont(String s) {
        // Null is checked first because Font.decode(null) returns a default font rather than null.
        return s == null ? null : Font.decode(s.trim());
    }

    /**
     * Returns the font style named by <code>s</code>: plain, bold, italic or bold-italic;
     * plain when it names none.
     */
    public static int toFontStyle(String s) {
        return JCTypeConverter.toEnum(s, fontStyleStrings, fontStyleValues, Font.PLAIN);
    }
}

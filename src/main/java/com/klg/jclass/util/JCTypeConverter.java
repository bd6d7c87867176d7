package com.klg.jclass.util;

/**
 * Converts property strings to and from booleans, numbers and enumerated values.
 */
public class JCTypeConverter {

    /**
     * Returns true for "true" and false for "false" in any case, otherwise <code>def</code>.
     */
    public static boolean toBoolean(String s, boolean def) {
        if (s == null) {
            return def;
        }
        // Trimmed, so " TRUE " counts as true.
        s = s.trim();
        if (s.equalsIgnoreCase("true")) {
            return true;
        } else if (s.equalsIgnoreCase("false")) {
            return false;
        }
        // Anything else, such as "yes" or "1", gives def.
        return def;
    }

    /**
     * Returns the integer value of <code>s</code>, or <code>def</code> when it is not one.
     */
    public static int toInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            // Text that is not a decimal integer, or that is outside the int range, gives def.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Returns the double value of <code>s</code>, or <code>def</code> when it is not one.
     */
    public static double toDouble(String s, double def) {
        if (s == null) {
            return def;
        }
        try {
            // Unparseable text gives def.
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Returns the value whose name matches <code>s</code> in any case, or <code>def</code>.
     */
    public static int toEnum(String s, String[] names, int[] values, int def) {
        if (s != null) {
            s = s.trim();
            // names and values are matched by index; on duplicate names the first wins.
            for (int i = 0; i < names.length; i++) {
                if (names[i].equalsIgnoreCase(s)) {
                    return values[i];
                }
            }
        }
        return def;
    }

    /**
     * Returns the name of <code>value</code>, or null when it has none.
     */
    public static String fromEnum(int value, String[] names, int[] values) {
        // When two entries have the same value, the first one's name is returned.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return names[i];
            }
        }
        return null;
    }
}

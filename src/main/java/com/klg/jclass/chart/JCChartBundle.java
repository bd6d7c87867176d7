package com.klg.jclass.chart;

import com.klg.jclass.chart.resources.LocaleBundle;

import java.util.Locale;

/**
 * Localized chart strings, keyed by names such as "com.klg.jclass.chart.Key28".
 */
public class JCChartBundle {

    /**
     * Returns the text for key in locale l (the default locale if null), or the key itself when
     * it is missing.
     */
    public static String string(String key, Locale l) {
        // Nothing is cached here; every call goes to LocaleBundle.
        return LocaleBundle.string(key, l);
    }
}

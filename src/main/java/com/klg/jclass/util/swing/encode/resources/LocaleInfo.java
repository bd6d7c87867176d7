package com.klg.jclass.util.swing.encode.resources;

import java.util.ListResourceBundle;

/**
 * List bundle of the encoder messages; the keys are the English texts passed to
 * LocaleBundle.string.
 */
public class LocaleInfo extends ListResourceBundle {

    /**
     * Each pair is {key, text}; only the second element may be translated.
     */
    static final Object[][] strings = {
    {"PS encoding error: Component/Image is null", "PS encoding error: Component/Image is null"},
    {"PS encoding error: OutputStream is null", "PS encoding error: OutputStream is null"},
    };

    @Override
    public Object[][] getContents() { return strings; }

}

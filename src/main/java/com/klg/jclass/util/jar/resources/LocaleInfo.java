/*
 * Supplies English text for a jar-building tool's progress messages and file table headings as a
 * list resource bundle, looked up by key through the standard ResourceBundle API.
 */
package com.klg.jclass.util.jar.resources;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class LocaleInfo extends ListResourceBundle implements Serializable {

    /**
     * Each row pairs a lookup key with its text; the last two rows hold date and time patterns
     * rather than display text.
     */
    static final Object[][] strings = {  
    {"Begin","Begin"},
    {"Complete","Complete"},
    {"Abort","Aborted"},
    {"ProcessSearch","Searching for dependencies"},
    {"ProcessManifest","Writing manifest file"},
    {"CreateJar","Creating Jar"},
    {"CreateZip","Creating Zip"},
    {"FileName","File Name"},
    {"BeanClass","Bean"},
    {"FileSize","Size"},
    {"PackRatio","Ratio"},
    {"PackedSize","Packed"},
    {"SaveDate","Date"},
    {"SaveTime","Time"},
    {"FilePath","Path"},
    {"JarEntryDateFormat","MM/dd/yy"},
    {"JarEntryTimeFormat","HH:mm"},
    };

    @Override
    public Object[][] getContents() { return strings; }

}

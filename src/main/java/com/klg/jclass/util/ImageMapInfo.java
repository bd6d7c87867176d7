package com.klg.jclass.util;

import java.io.Serializable;

/**
 * The link (URL) and extra attributes of one region of an HTML image map.
 */
public class ImageMapInfo implements Serializable {
    protected String url;
    protected String extra;

    /**
     * Leaves url and extra null until they are set.
     */
    public ImageMapInfo() {}

    /**
     * Both values are stored as given, with no checks.
     */
    public ImageMapInfo(String url, String extra) {
        this.url = url;
        this.extra = extra;
    }

    /** Returns the URL the region links to. */
    public String getUrl() { return url; }
    /** Sets the URL the region links to. */
    public void setUrl(String url) { this.url = url; }
    /** Returns the extra attributes written into the region's tag. */
    public String getExtra() { return extra; }
    /** Sets the extra attributes written into the region's tag. */
    public void setExtra(String extra) { this.extra = extra; }
}

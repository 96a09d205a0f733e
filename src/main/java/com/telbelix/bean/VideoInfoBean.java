/*
 * A Serializable, read-only set of id, title and url strings, each null when absent, so the object
 * can be passed whole wherever Serializable is required.
 */
package com.telbelix.bean;

import java.io.Serializable;

/** The part of yt-dlp's --dump-json output that the video screens use. */
public class VideoInfoBean implements Serializable {
    private String id;
    private String title;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}

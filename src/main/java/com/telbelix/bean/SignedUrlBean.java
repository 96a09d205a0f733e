/*
 * Read-only url and path strings, each null when unset.
 */
package com.telbelix.bean;

public class SignedUrlBean {
    private String url;
    private String path;

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}

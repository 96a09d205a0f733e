/*
 * Identifies a subtitle by sha256 and provider, with its language and type. All four strings are
 * set in the constructor and have no accessors.
 */
package com.telbelix.bean;

public class UploadNativeSubtitleReq {
    private String sha256;
    private String provider;
    private String language;
    private String type;

    public UploadNativeSubtitleReq(String sha256, String provider, String language, String type) {
        this.sha256 = sha256;
        this.provider = provider;
        this.language = language;
        this.type = type;
    }
}

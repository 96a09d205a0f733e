/*
 * Reports an uploaded subtitle. It carries the media's identity, a language, an integer duration,
 * a title, the media and subtitle formats, a thumbnail and the list of uploaded languages.
 */
package com.telbelix.bean;

import java.util.List;

public class VideoSubtitleUploadedReq {
    private String sha256;
    private String provider;
    private String language;
    private int duration;
    private String title;
    private String media_type;
    private String subtitle_format;
    private String thumbnail;
    private List<String> uploaded_languages;

    /**
     * uploaded_languages is kept by reference, so later changes to the caller's list show up in
     * this request.
     */
    public VideoSubtitleUploadedReq(String sha256, String provider, String language, int duration, String title, String media_type, String subtitle_format, String thumbnail, List<String> uploaded_languages) {
        this.sha256 = sha256;
        this.provider = provider;
        this.language = language;
        this.duration = duration;
        this.title = title;
        this.media_type = media_type;
        this.subtitle_format = subtitle_format;
        this.thumbnail = thumbnail;
        this.uploaded_languages = uploaded_languages;
    }
}

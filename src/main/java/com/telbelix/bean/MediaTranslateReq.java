/*
 * Carries the ten values of a media translation request. All of them are strings, set once through
 * the constructor. There are no getters or setters, so the fields can only be read reflectively,
 * for example by a JSON serializer that uses the field names as keys.
 */
package com.telbelix.bean;

public class MediaTranslateReq {
    private String sha256;
    private String provider;
    private String title;
    private String media_type;
    private String lang_one;
    private String stt_type;
    private String lang_two;
    private String translate_type;
    private String device_path;
    private String device_name;

    /**
     * Each argument is stored in the field of the same position. Swapping two adjacent strings,
     * such as lang_one and stt_type, still compiles and sends the wrong values.
     */
    public MediaTranslateReq(String sha256, String provider, String title, String media_type, String lang_one, String stt_type, String lang_two, String translate_type, String device_path, String device_name) {
        this.sha256 = sha256;
        this.provider = provider;
        this.title = title;
        this.media_type = media_type;
        this.lang_one = lang_one;
        this.stt_type = stt_type;
        this.lang_two = lang_two;
        this.translate_type = translate_type;
        this.device_path = device_path;
        this.device_name = device_name;
    }
}

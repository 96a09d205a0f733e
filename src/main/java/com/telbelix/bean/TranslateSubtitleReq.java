/*
 * Eight request values set once in the constructor: seven strings and a force flag.
 */
package com.telbelix.bean;

public class TranslateSubtitleReq {
    private String sha256;
    private String provider;
    private String audio_url;
    private String lang_one;
    private String stt_type;
    private String lang_two;
    private String translate_type;
    private boolean force;

    /**
     * force is the last argument and the only boolean. The seven strings before it must follow the
     * field order exactly, because swapped strings still compile.
     */
    public TranslateSubtitleReq(String sha256, String provider, String audio_url, String lang_one, String stt_type, String lang_two, String translate_type, boolean force) {
        this.sha256 = sha256;
        this.provider = provider;
        this.audio_url = audio_url;
        this.lang_one = lang_one;
        this.stt_type = stt_type;
        this.lang_two = lang_two;
        this.translate_type = translate_type;
        this.force = force;
    }
}

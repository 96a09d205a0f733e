/*
 * Request body holding a path, an is_left flag and a language, plus either a session_id or a
 * lang_one/lang_two pair, depending on which constructor is used. The second constructor chains to
 * the first and adds type and random. The third fills the language pair instead and leaves
 * session_id null. type, lang_one and lang_two have no accessors, and random can only be written.
 */
package com.telbelix.bean;

public class ImageOcrReq {
    private String session_id;//<string>
    private String path;//<string/>
    private boolean is_left;
    private String language;//<string/>
    private String lang_one;//<string>
    private String lang_two;//<string>
    private String type;
    private String random;

    public ImageOcrReq(String session_id, String path, boolean is_left, String language) {
        this.session_id = session_id;
        this.path = path;
        this.is_left = is_left;
        this.language = language;
    }

    public ImageOcrReq(String session_id, String path, String type, boolean is_left, String language, String random) {
        this(session_id, path, is_left, language);
        this.type = type;
        this.random = random;
    }

    /**
     * Leaves session_id, type and random null; random can still be set afterwards through
     * setRandom.
     */
    public ImageOcrReq(String lang_one, String lang_two, String path, boolean is_left, String language) {
        this.lang_one = lang_one;
        this.lang_two = lang_two;
        this.path = path;
        this.is_left = is_left;
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public String getPath() {
        return path;
    }

    public String getSession_id() {
        return session_id;
    }

    public boolean isIs_left() {
        return is_left;
    }

    public void setIs_left(boolean is_left) {
        this.is_left = is_left;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}

package com.telbelix.bean;

/**
 * Pairs a session_id with the text to apply as its title, and the session's type.
 */
public class RenameTitleReq {
    private String session_id;//<string/>
    private String text;//<string/>
    private String type;

    public RenameTitleReq(String session_id, String text, String type) {
        this.session_id = session_id;
        this.text = text;
        this.type = type;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getText() {
        return text;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setText(String text) {
        this.text = text;
    }
}

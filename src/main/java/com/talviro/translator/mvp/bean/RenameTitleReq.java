package com.talviro.translator.mvp.bean;

/**
 * Pairs a session_id with the text to apply as its title. Both are Strings.
 */
public class RenameTitleReq {
    private String session_id;//<string/>
    private String text;//<string/>

    public RenameTitleReq(String session_id, String text) {
        this.session_id = session_id;
        this.text = text;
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

package com.telbelix.bean;

/**
 * Same shape as TransMsgReq without the message id. The constructor sets session_id or
 * lang_one/lang_two.
 */
public class TransMsgReq2 {
    private String text;//<string/>
    private boolean is_left;
    //True text on the left   false the text on the right
    private String session_id;

    private String lang_one;//<string>
    private String lang_two;//<string>
    private String type;
    private String random;
    private int person;

    public TransMsgReq2(String text, boolean is_left, String session_id, String type) {
        this.text = text;
        this.is_left = is_left;
        this.session_id = session_id;
        this.type = type;
    }

    /**
     * Pair form: session_id stays null until setSession_id is called.
     */
    public TransMsgReq2(String text, boolean is_left, String lang_one, String lang_two, String type) {
        this.text = text;
        this.is_left = is_left;
        this.lang_one = lang_one;
        this.lang_two = lang_two;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setPerson(int person) {
        this.person = person;
    }
}

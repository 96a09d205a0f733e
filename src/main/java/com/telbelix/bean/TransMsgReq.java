package com.telbelix.bean;

/**
 * Translation request for one message. session_id or the lang_one/lang_two pair is set, depending
 * on the constructor; the other stays null.
 */
public class TransMsgReq {
    private String text;//<string/>
    private boolean is_left;
    //True text on the left   false the text on the right
    private String session_id;
    private String id;

    private String lang_one;//<string>
    private String lang_two;//<string>
    private String type;
    private String random;
    private int person;

    /**
     * Session form: lang_one and lang_two stay null.
     */
    public TransMsgReq(String text, boolean is_left, String session_id, String id, String type) {
        this.text = text;
        this.is_left = is_left;
        this.session_id = session_id;
        this.id = id;
        this.type = type;
    }

    /**
     * Pair form: session_id stays null. Both forms carry the message id and the type.
     */
    public TransMsgReq(String text, boolean is_left, String lang_one, String lang_two, String id, String type) {
        this.text = text;
        this.is_left = is_left;
        this.lang_one = lang_one;
        this.lang_two = lang_two;
        this.id = id;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

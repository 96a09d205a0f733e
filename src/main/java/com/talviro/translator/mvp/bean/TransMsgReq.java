package com.talviro.translator.mvp.bean;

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

    /**
     * Session form: lang_one and lang_two stay null.
     */
    public TransMsgReq(String text, boolean is_left, String session_id, String id) {
        this.text = text;
        this.is_left = is_left;
        this.session_id = session_id;
        this.id = id;
    }

    /**
     * Pair form: session_id stays null. Both forms carry the message id.
     */
    public TransMsgReq(String text, boolean is_left, String lang_one, String lang_two, String id) {
        this.text = text;
        this.is_left = is_left;
        this.lang_one = lang_one;
        this.lang_two = lang_two;
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

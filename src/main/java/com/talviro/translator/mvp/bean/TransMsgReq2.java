package com.talviro.translator.mvp.bean;

/**
 * Same shape as TransMsgReq without the message id. Either session_id or lang_one/lang_two is set.
 */
public class TransMsgReq2 {
    private String text;//<string/>
    private boolean is_left;
    //True text on the left   false the text on the right
    private String session_id;

    private String lang_one;//<string>
    private String lang_two;//<string>

    public TransMsgReq2(String text, boolean is_left, String session_id) {
        this.text = text;
        this.is_left = is_left;
        this.session_id = session_id;
    }

    /**
     * Pair form: session_id stays null.
     */
    public TransMsgReq2(String text, boolean is_left, String lang_one, String lang_two) {
        this.text = text;
        this.is_left = is_left;
        this.lang_one = lang_one;
        this.lang_two = lang_two;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

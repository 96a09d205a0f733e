/*
 * Holds four mutable strings, content, id, received and session_id, each with a getter and setter.
 * None is parsed or checked, so each stays null until set.
 */
package com.telbelix.bean;

public class TransMsgResp {
    private String content;//<string>
    private String id;//<string>
    private String received;
    private String session_id;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getReceived() {
        return received;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;;
    }


}

/*
 * Request marking a session, by id, as ended or not.
 */
package com.telbelix.bean;

public class EndSessionReq {
    private String session_id;
    private boolean is_ended;

    public EndSessionReq(String session_id, boolean is_ended) {
        this.session_id = session_id;
        this.is_ended = is_ended;
    }
}

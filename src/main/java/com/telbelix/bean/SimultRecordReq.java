/*
 * Wraps a single session id, set in the constructor.
 */
package com.telbelix.bean;

public class SimultRecordReq {
    private String session_id;

    public SimultRecordReq(String session_id) {
        this.session_id = session_id;
    }
}

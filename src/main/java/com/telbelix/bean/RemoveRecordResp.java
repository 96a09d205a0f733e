/*
 * Holds an int session_id and an is_empty flag, both plain get/set; unset values default to 0 and
 * false.
 */
package com.telbelix.bean;

public class RemoveRecordResp {
    private int session_id;
    private boolean is_empty;

    public int getSession_id() {
        return session_id;
    }

    public boolean isIs_empty() {
        return is_empty;
    }

    public void setIs_empty(boolean is_empty) {
        this.is_empty = is_empty;
    }

    public void setSession_id(int session_id) {
        this.session_id = session_id;
    }
}

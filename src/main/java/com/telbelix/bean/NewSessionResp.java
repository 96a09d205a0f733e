/*
 * Holds a single session id string, exposed read-only through its getter.
 */
package com.telbelix.bean;

public class NewSessionResp {
    private String session_id;

    public String getSession_id() {
        return session_id;
    }
}

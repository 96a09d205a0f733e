/*
 * Names a session id and a type, both set once through the constructor.
 */
package com.telbelix.bean;

public class RemoveTitleReq {
    private String session_id;
    private String type;

    public RemoveTitleReq(String session_id, String type) {
        this.session_id = session_id;
        this.type = type;
    }
}

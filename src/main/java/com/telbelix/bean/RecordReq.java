/*
 * Asks for one page of records in a session, given the session id, page number and page size.
 */
package com.telbelix.bean;

public class RecordReq {
    private String session_id;
    private int page;
    private int page_size;

    public RecordReq(String session_id, int page, int page_size) {
        this.session_id = session_id;
        this.page = page;
        this.page_size = page_size;
    }
}

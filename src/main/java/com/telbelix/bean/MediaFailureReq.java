/*
 * Request reporting a failed media job by id, with a reason and a log.
 */
package com.telbelix.bean;

public class MediaFailureReq {
    private int id;
    private String reason;
    private String log;

    public MediaFailureReq(int id, String reason, String log) {
        this.id = id;
        this.reason = reason;
        this.log = log;
    }
}

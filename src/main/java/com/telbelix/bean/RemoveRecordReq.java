/*
 * Carries one id string, set only through the constructor.
 */
package com.telbelix.bean;

public class RemoveRecordReq {
    private String id;//<string/>

    public RemoveRecordReq(String id) {
        this.id = id;
    }
}

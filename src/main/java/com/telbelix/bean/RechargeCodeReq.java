/*
 * Wraps one code string, set in the constructor, with no accessors.
 */
package com.telbelix.bean;

public class RechargeCodeReq {
    private String code;

    public RechargeCodeReq(String code) {
        this.code = code;
    }
}

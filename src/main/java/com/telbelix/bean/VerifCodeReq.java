/*
 * Wraps a phone number string, set in the constructor.
 */
package com.telbelix.bean;

public class VerifCodeReq {
    private String phone;

    public VerifCodeReq(String phone) {
        this.phone = phone;
    }
}

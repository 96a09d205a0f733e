/*
 * Carries a device token and a locale, both set in the constructor, with no accessors.
 */
package com.telbelix.bean;

public class RegisterFcmResp {
    private String device_token;
    private String locale;

    public RegisterFcmResp(String device_token, String locale) {
        this.device_token = device_token;
        this.locale = locale;
    }
}

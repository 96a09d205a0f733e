/*
 * Holds five string values (device token, device, locale, full title and deep link) in a
 * serializable object with a getter and setter for each. It can be built with all five values or
 * with only the first four, and every field can be changed after construction through its setter.
 */
package com.telbelix.bean;

import java.io.Serializable;

public class PushMessageTestResp implements Serializable {
    private String device_token;
    private String device;
    private String locale;
    private String full_title;
    private String deep_link;

    public PushMessageTestResp(String device_token, String device, String locale, String full_title, String deep_link) {
        this.device_token = device_token;
        this.device = device;
        this.locale = locale;
        this.full_title = full_title;
        this.deep_link = deep_link;
    }

    /**
     * Leaves deep_link null until setDeep_link is called.
     */
    public PushMessageTestResp(String device_token, String device, String locale, String full_title) {
        this.device_token = device_token;
        this.device = device;
        this.locale = locale;
        this.full_title = full_title;
    }

    /**
     * Returns null when the four-argument constructor was used and no link has been set since.
     */
    public String getDeep_link() {
        return deep_link;
    }

    public String getDevice() {
        return device;
    }

    public String getDevice_token() {
        return device_token;
    }

    public String getFull_title() {
        return full_title;
    }

    public String getLocale() {
        return locale;
    }

    public void setDeep_link(String deep_link) {
        this.deep_link = deep_link;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setFull_title(String full_title) {
        this.full_title = full_title;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}

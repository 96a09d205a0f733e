/*
 * Carries a locale and a device string, both set once in the constructor.
 */
package com.telbelix.bean;

public class UpdateLocaleBean {
    private String locale;
    private String device;

    public UpdateLocaleBean(String locale, String device) {
        this.locale = locale;
        this.device = device;
    }
}

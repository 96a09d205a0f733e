/*
 * Carries one text string, set only through the constructor, with no getters.
 */
package com.telbelix.bean;

public class ChangeLanguageReq {
    private String text;

    public ChangeLanguageReq(String text) {
        this.text = text;
    }
}

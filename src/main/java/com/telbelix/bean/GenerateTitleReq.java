/*
 * Request carrying a text and a language for a title to be generated.
 */
package com.telbelix.bean;

public class GenerateTitleReq {
    private String text;
    private String language;

    public GenerateTitleReq(String text, String language) {
        this.text = text;
        this.language = language;
    }
}

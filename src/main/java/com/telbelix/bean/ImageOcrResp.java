/*
 * OCR reply: a record id and the output text, both read-only.
 */
package com.telbelix.bean;

public class ImageOcrResp {
    private int id;
    private String output;

    public int getId() {
        return id;
    }

    public String getOutput() {
        return output;
    }
}

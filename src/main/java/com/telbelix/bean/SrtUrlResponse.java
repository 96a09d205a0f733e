/*
 * Holds one url string, read-only and null when absent.
 */
package com.telbelix.bean;

public class SrtUrlResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}

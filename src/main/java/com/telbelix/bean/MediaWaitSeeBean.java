/*
 * A read-only id and title, which stay 0 and null when unset.
 */
package com.telbelix.bean;

public class MediaWaitSeeBean {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

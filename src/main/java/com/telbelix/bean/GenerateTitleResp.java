/*
 * Reply carrying one generated title string, read through getTitle.
 */
package com.telbelix.bean;

public class GenerateTitleResp {
    private String title;

    public String getTitle() {
        return title;
    }
}

/*
 * Reply holding one user_data string, read through its getter.
 */
package com.telbelix.bean;

public class FeedBackResp {
    private String user_data;

    public String getUser_data() {
        return user_data;
    }
}

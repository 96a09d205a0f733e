/*
 * Holds one nickname string, read-only and null when unset.
 */
package com.telbelix.bean;

public class UserInfoBean {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}

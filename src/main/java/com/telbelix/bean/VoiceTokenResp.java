/*
 * Holds a token string and an int expireTime, both plain get/set; expireTime is 0 until set.
 */
package com.telbelix.bean;

public class VoiceTokenResp {
    private String token;
    private int expireTime;

    public int getExpireTime() {
        return expireTime;
    }

    public String getToken() {
        return token;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

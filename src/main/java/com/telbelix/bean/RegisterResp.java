/*
 * Serializable holder for an int user_id, an access_token, a nickname and a phone, each with a
 * getter and setter and no validation; user_id is 0 until set. toString prints all four fields,
 * including access_token and phone, so anything that logs this object writes those values out too.
 */
package com.telbelix.bean;

import java.io.Serializable;

public class RegisterResp implements Serializable {
    private int user_id;//<int>
    private String access_token;
    private String nickname;//<string/>
    private String phone;//<string/>

    public String getAccess_token() {
        return access_token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        return "RegisterResp{" +
                "user_id=" + user_id +
                ", access_token='" + access_token + '\'' +
                ", nickname='" + nickname + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}

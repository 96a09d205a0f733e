/*
 * Carries a nickname and a user_id, both set only by the constructor.
 */
package com.telbelix.bean;

public class NikeNameBean {
    private String nickname;
    private String user_id;

    public NikeNameBean(String nickname, String user_id) {
        this.nickname = nickname;
        this.user_id = user_id;
    }
}

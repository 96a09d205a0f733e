/*
 * Carries a phone string and a yzm string, set together by the constructor and each replaceable
 * later through its own setter.
 */
package com.telbelix.bean;

/**
 * phone and yzm are package-private. toString prints both as they are.
 */
public class VerifCodeBean {
    String phone;
    String yzm;

    /**
     * Order is phone, then yzm; both are Strings, so a swapped pair still compiles.
     */
    public VerifCodeBean(String phone, String yzm) {
        this.phone = phone;
        this.yzm = yzm;
    }

    public String getPhone() {
        return phone;
    }

    public String getYzm() {
        return yzm;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setYzm(String yzm) {
        this.yzm = yzm;
    }

    @Override
    public String toString() {
        return "VerifCodeBean{" +
                "phone='" + phone + '\'' +
                ", yzm='" + yzm + '\'' +
                '}';
    }
}

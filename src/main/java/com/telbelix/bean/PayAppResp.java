/*
 * A read-only holder of the seven fields of a payment order, each a string exposed only through a
 * getter.
 */
package com.telbelix.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay order fields. "package" is a Java keyword, so that key maps onto packageX.
 */
public class PayAppResp {
    private String appid;
    private String partnerid;
    private String prepayid;
    @SerializedName("package")
    private String packageX;
    private String nonceStr;
    /**
     * timestamp is a String, not a number, so any arithmetic on it needs an explicit parse first.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}

/*
 * Generic envelope that pairs an outer code and msg with a bizCode and bizMsg, a sign string, and
 * a payload of type T in bizResp. Every one of the six fields has a plain getter and setter with
 * no validation, and the type parameter lets one class wrap any payload type. toString prints all
 * six fields and delegates bizResp to its own toString, so a null payload prints as null.
 */
package com.telbelix.bean;

public class BaseResp<T> {
    private String code;
    private String msg;
    private String bizCode;
    private String bizMsg;
    private String sign;
    private T bizResp;

    public String getBizCode() {
        return bizCode;
    }

    public String getBizMsg() {
        return bizMsg;
    }

    public T getBizResp() {
        return bizResp;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getSign() {
        return sign;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setBizMsg(String bizMsg) {
        this.bizMsg = bizMsg;
    }

    public void setBizResp(T bizResp) {
        this.bizResp = bizResp;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "BaseResp{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", bizCode='" + bizCode + '\'' +
                ", bizMsg='" + bizMsg + '\'' +
                ", sign='" + sign + '\'' +
                ", bizResp=" + bizResp +
                '}';
    }
}

/*
 * A read-only update notice holding a version code, a url, an info text and a mandatory flag.
 */
package com.telbelix.bean;

/**
 * code is an Integer, so an absent version code reads as null. mandatory is a public field
 * because Kotlin callers write bean.mandatory while Java callers read isMandatory().
 */
public class VersionBean {
    private Integer code;
    private String url;
    private String info;
    public boolean mandatory;

    /**
     * Compare the result with equals, or unbox it after a null check, because == on two Integers
     * compares references.
     */
    public Integer getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getInfo() {
        return info;
    }

    public boolean isMandatory() {
        return mandatory;
    }
}

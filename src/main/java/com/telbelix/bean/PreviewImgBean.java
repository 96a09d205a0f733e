/*
 * Serializable holder for one image, made of a languageMode string, a path and an ossPath. All
 * three are set by the constructor and can be changed through setters. The constructor takes path
 * before ossPath, and both are Strings, so swapping them still compiles. Since every field is a
 * String, an instance can go through Java serialization whole. toString prints all three fields.
 */
package com.telbelix.bean;

import java.io.Serializable;

public class PreviewImgBean implements Serializable {
    private String languageMode;
    private String path;
    private String ossPath;

    public PreviewImgBean(String languageMode, String path, String ossPath) {
        this.languageMode = languageMode;
        this.path = path;
        this.ossPath = ossPath;
    }

    public String getLanguageMode() {
        return languageMode;
    }

    public String getOssPath() {
        return ossPath;
    }

    public String getPath() {
        return path;
    }

    public void setLanguageMode(String languageMode) {
        this.languageMode = languageMode;
    }

    public void setOssPath(String ossPath) {
        this.ossPath = ossPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "PreviewImgBean{" +
                "languageMode='" + languageMode + '\'' +
                ", path='" + path + '\'' +
                ", ossPath='" + ossPath + '\'' +
                '}';
    }
}

/*
 * Mutable row model for a list that mixes item types. Each instance carries an id, an original
 * text, a translated text, three int status codes, and flags for loading, OCR errors, text errors
 * and vibration. The constructor sets only the texts, id, item type and the three statuses.
 * progress, imgOssPath, both error counters and the flags start at 0, null or false and change
 * through setters. getItemType, from MultiItemEntity, lets a multi-type adapter choose a layout
 * per row. No setter validates or links fields, so callers keep statuses, flags and counters
 * consistent.
 */
package com.telbelix.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class IndexBean implements MultiItemEntity, Serializable {
    /**
     * originalContent 原文, translateContent 译文,
     * originalStatus / translateStatus 原文与译文的状态
     */
    private String originalContent;
    private String translateContent;
    private int originalStatus;
    /**
     * Kept separate from translateStatus. The constructor takes translatePlayStatus between
     * originalStatus and translateStatus, and all three are ints, so swapping their order still
     * compiles.
     */
    private int translatePlayStatus;
    private int translateStatus;
    private int itemType;
    /**
     * A float with no range check; it stays 0 until setProgress is called.
     */
    private float progress;

    private String id;//消息id 每一条消息的id

    /**
     * Not taken by the constructor; stays null until setImgOssPath is called.
     */
    private String imgOssPath;
    private int originalImgErrorTimes;//原文图片翻译失败次数
    private int translateImgErrorTimes;//译文图片翻译失败次数
    private boolean isOcrError = false;//原文图片翻译失败
    /**
     * Like the other flags, isLoading defaults to false, and it is not printed by toString.
     */
    private boolean isLoading = false;
    private boolean isTxtError = false;//文字翻译失败
    private boolean isNeedVibrator = false;//true 需要被震动
    /**
     * Arguments run itemType, id, originalContent, translateContent, then the three status ints.
     * For example, new IndexBean(1, "m1", "hi", null, 0, 0, 0) leaves the translated text null
     * until setTranslateContent is called.
     */
    public IndexBean(int itemType, String id, String originalContent, String translateContent, int originalStatus, int translatePlayStatus, int translateStatus) {
        this.itemType = itemType;
        this.id = id;
        this.originalContent = originalContent;
        this.translateContent = translateContent;
        this.originalStatus = originalStatus;
        this.translatePlayStatus = translatePlayStatus;
        this.translateStatus = translateStatus;
    }


    public String getId() {
        return id;
    }

    public String getImgOssPath() {
        return imgOssPath;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public int getOriginalImgErrorTimes() {
        return originalImgErrorTimes;
    }

    public int getOriginalStatus() {
        return originalStatus;
    }

    public float getProgress() {
        return progress;
    }

    public String getTranslateContent() {
        return translateContent;
    }

    public int getTranslateImgErrorTimes() {
        return translateImgErrorTimes;
    }

    public int getTranslatePlayStatus() {
        return translatePlayStatus;
    }

    public int getTranslateStatus() {
        return translateStatus;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isNeedVibrator() {
        return isNeedVibrator;
    }

    public boolean isOcrError() {
        return isOcrError;
    }

    public boolean isTxtError() {
        return isTxtError;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgOssPath(String imgOssPath) {
        this.imgOssPath = imgOssPath;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setNeedVibrator(boolean needVibrator) {
        isNeedVibrator = needVibrator;
    }

    public void setOcrError(boolean ocrError) {
        isOcrError = ocrError;
    }

    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }

    public void setOriginalImgErrorTimes(int originalImgErrorTimes) {
        this.originalImgErrorTimes = originalImgErrorTimes;
    }

    public void setOriginalStatus(int originalStatus) {
        this.originalStatus = originalStatus;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setTranslateContent(String translateContent) {
        this.translateContent = translateContent;
    }

    public void setTranslateImgErrorTimes(int translateImgErrorTimes) {
        this.translateImgErrorTimes = translateImgErrorTimes;
    }

    public void setTranslatePlayStatus(int translatePlayStatus) {
        this.translatePlayStatus = translatePlayStatus;
    }

    public void setTranslateStatus(int translateStatus) {
        this.translateStatus = translateStatus;
    }

    public void setTxtError(boolean txtError) {
        isTxtError = txtError;
    }

    /**
     * Prints the two texts, the three statuses, itemType, id and imgOssPath. progress, both error
     * counters and the four boolean flags are left out.
     */
    @Override
    public String toString() {
        return "IndexBean{" +
                "originalContent='" + originalContent + '\'' +
                ", translateContent='" + translateContent + '\'' +
                ", originalStatus=" + originalStatus +
                ", translatePlayStatus=" + translatePlayStatus +
                ", translateStatus=" + translateStatus +
                ", itemType=" + itemType +
                ", id='" + id + '\'' +
                ", imgOssPath='" + imgOssPath + '\'' +
                '}';
    }



}

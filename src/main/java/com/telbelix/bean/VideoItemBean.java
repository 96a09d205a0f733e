/*
 * A subtitle row whose original text and times are fixed at construction, while its translation
 * and its selection flag can change.
 */
package com.telbelix.bean;

/**
 * One subtitle row: the original and translated text, with its start and end times in seconds.
 */
public class VideoItemBean {
    private String firstContent;
    private String secondContent;
    private float time;
    private float endTime;
    private boolean isSelect;

    public VideoItemBean(String firstContent, String secondContent, float time, float endTime, boolean isSelect) {
        this.firstContent = firstContent;
        this.secondContent = secondContent;
        this.time = time;
        this.endTime = endTime;
        this.isSelect = isSelect;
    }

    public String getFirstContent() {
        return firstContent;
    }

    public String getSecondContent() {
        return secondContent;
    }

    /**
     * Replaces the translated text in place, so a row can be filled or updated after it was
     * created without rebuilding the list.
     */
    public void setSecondContent(String secondContent) {
        this.secondContent = secondContent;
    }

    public float getTime() {
        return time;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Sets only this row's flag; keeping a single selected row at a time is up to the caller.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}

/*
 * Mutable row model for a multi-type list. The constructor sets a title, session_id, three time
 * strings, an item type, a type string and isEnded. isSelected, isLongSelected and titleId start
 * as false, false and 0 and change only through setters. getItemType satisfies MultiItemEntity so
 * a multi-type adapter can pick a layout per row. format_time is written once by the constructor
 * and has no accessor.
 */
package com.telbelix.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class SlideTitlesBean implements MultiItemEntity, Serializable {
    private String title;
    private String session_id;
    private String create_time;
    private String format_time;
    private String updated_at;
    private int itemType;
    /**
     * Kept separate from isLongSelected; the two flags are set independently, and nothing keeps
     * them exclusive.
     */
    private boolean isSelected;
    private String type;
    private boolean isEnded;
    /**
     * Not taken by the constructor; stays 0 until setTitleId is called.
     */
    private int titleId;
    private boolean isLongSelected;

    /**
     * Argument order differs from field order: updated_at comes before format_time, the row's
     * label. Both are Strings, so swapping them still compiles.
     */
    public SlideTitlesBean(String title, String session_id, String create_time, String updated_at, String format_time, int itemType, String type, boolean isEnded) {
        this.title = title;
        this.session_id = session_id;
        this.create_time = create_time;
        this.format_time = format_time;
        this.updated_at = updated_at;
        this.itemType = itemType;
        this.type = type;
        this.isEnded = isEnded;
    }


    public String getCreate_time() {
        return create_time;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Returns the flag set by setSelected, which is false for a freshly built row.
     */
    public boolean getSelected() {
        return isSelected;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getType() {
        return type;
    }

    /**
     * isEnded and type are set only by the constructor; neither has a setter.
     */
    public boolean isEnded() {
        return isEnded;
    }

    public boolean isLongSelected() {
        return isLongSelected;
    }

    public void setLongSelected(boolean longSelected) {
        isLongSelected = longSelected;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Prints title, session_id, the three time strings and itemType. type, isEnded, both selection
     * flags and titleId are left out.
     */
    @Override
    public String toString() {
        return "SlideTitlesBean{" +
                "title='" + title + '\'' +
                ", session_id='" + session_id + '\'' +
                ", create_time='" + create_time + '\'' +
                ", format_time='" + format_time + '\'' +
                ", updated_at=" + updated_at + '\'' +
                ", itemType=" + itemType +
                '}';
    }

}

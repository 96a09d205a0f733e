/*
 * Adapts one CitizenEntity.DataDTO to the MultiItemEntity interface by pairing it with an int
 * itemType. getItemType returns that value so a multi-type list adapter can pick a layout per row.
 * Both values are set in the constructor and can be replaced through setters.
 */
package com.telbelix.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CitizenListEntity implements MultiItemEntity, Serializable {

    private CitizenEntity.DataDTO data;
    private int itemType;

    public CitizenListEntity(int itemType, CitizenEntity.DataDTO data) {
        this.data = data;
        this.itemType = itemType;
    }

    public CitizenEntity.DataDTO getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setData(CitizenEntity.DataDTO data) {
        this.data = data;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}

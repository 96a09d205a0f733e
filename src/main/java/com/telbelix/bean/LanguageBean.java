/*
 * name and value are fixed at construction, and value keeps the caller's list itself, not a copy;
 * only the selection flag changes afterwards, through setSelect.
 */
package com.telbelix.bean;

import java.util.List;

/**
 * A language in the picker. value lists the languages it can be paired with.
 */
public class LanguageBean {
    private String name;
    private List<String> value;
    private boolean isSelect;

    public LanguageBean(String name, List<String> value, boolean isSelect) {
        this.name = name;
        this.value = value;
        this.isSelect = isSelect;
    }

    public String getName() {
        return name;
    }

    public List<String> getValue() {
        return value;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One entry of a filter grid: key is the code sent or stored, value the text shown.
 */
public class FilterEntity implements Serializable {

    private String key;
    private String value;
    private boolean selected;

    /**
     * There is no no-arg constructor. key and value are fixed at construction, and only selected
     * changes afterwards; it starts false.
     */
    public FilterEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

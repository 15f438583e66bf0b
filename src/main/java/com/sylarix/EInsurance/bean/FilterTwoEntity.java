/*
 * Plain holder whose list is kept by reference, not copied.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One group of a filter: type is the group title, list its entries.
 */
public class FilterTwoEntity implements Serializable {

    private String type;
    private List<FilterEntity> list;
    /**
     * Defaults to false; it is set only through setSelected, with no getter here.
     */
    private boolean selected;

    /**
     * Leaves type and list null until setList is called; getType stays null because type has no
     * setter.
     */
    public FilterTwoEntity() {
    }

    public FilterTwoEntity(String type, List<FilterEntity> list) {
        this.type = type;
        this.list = list;
    }

    public String getType() {
        return type;
    }

    public List<FilterEntity> getList() {
        return list;
    }

    public void setList(List<FilterEntity> list) {
        this.list = list;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

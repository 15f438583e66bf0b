/*
 * Plain holder whose lists are kept by reference, not copied, so changes to them show through
 * getCategory and getFilters.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Data of the product filter bar: category groups, company entries and the sort setting.
 */
public class FilterData implements Serializable {

    private List<FilterTwoEntity> category;
    /**
     * sorts has a setter only and is stored as raw text.
     */
    private String sorts;
    private List<FilterEntity> filters;

    public List<FilterTwoEntity> getCategory() {
        return category;
    }

    public void setCategory(List<FilterTwoEntity> category) {
        this.category = category;
    }

    public void setSorts(String sorts) {
        this.sorts = sorts;
    }

    public List<FilterEntity> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterEntity> filters) {
        this.filters = filters;
    }
}

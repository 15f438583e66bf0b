package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One custom client label: its text (value) and whether it is selected on the label screens.
 */
public class ClLabelEntity implements Serializable {

    private String value;
    /**
     * selected defaults to false, so a newly created label starts unselected.
     */
    private boolean selected;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

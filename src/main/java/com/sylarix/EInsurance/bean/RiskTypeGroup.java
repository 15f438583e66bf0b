package com.sylarix.EInsurance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One group of risk types (e.g. a product line) from getRiskList: the group name and code, and
 * the risk types (RiskType: riskClassName / riskClassValue) in it. ModelUtil.getCategoryData turns the
 * groups into the product category filter.
 */
public class RiskTypeGroup implements Serializable {

    private String groupName;
    /**
     * groupValue is the code; groupName is only the label.
     */
    private String groupValue;
    private List<RiskType> riskTypes;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupValue() {
        return groupValue;
    }

    public void setGroupValue(String groupValue) {
        this.groupValue = groupValue;
    }

    public List<RiskType> getRiskTypes() {
        return riskTypes;
    }

    /**
     * The list reference is stored as given, not copied, so later changes to the caller's list
     * show here. It stays null until set, so check before iterating.
     */
    public void setRiskTypes(List<RiskType> riskTypes) {
        this.riskTypes = riskTypes;
    }
}

/*
 * Pairs a risk class name with its value, both public fields that the accessors also read and
 * write, and exposes one shared serializable instance through getInstance.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

public class RiskType  implements Serializable{
    private static final RiskType ourInstance = new RiskType();

    public static RiskType getInstance() {
        return ourInstance;
    }
    public String riskClassName;
    public String riskClassValue;

    public String getRiskClassName() {
        return riskClassName;
    }

    public void setRiskClassName(String riskClassName) {
        this.riskClassName = riskClassName;
    }

    public String getRiskClassValue() {
        return riskClassValue;
    }

    public void setRiskClassValue(String riskClassValue) {
        this.riskClassValue = riskClassValue;
    }
}

/*
 * Sorts insurances by integer unit price, highest first: with "300" and "100", 100 − 300 = −200,
 * so "300" comes first.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;
import java.util.Comparator;

public class InsuranceComparator implements Serializable, Comparator<Insurance> {
    @Override
    public int compare(Insurance o1, Insurance o2) {
        return Integer.valueOf(o2.getUnitPrice()) - Integer.valueOf(o1.getUnitPrice());
    }
}

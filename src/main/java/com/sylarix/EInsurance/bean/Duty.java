package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One duty (coverage item) of an insurance product, element of Insurance.dutylist.
 */
public class Duty implements Serializable {
}

/*
 * Holds a single custom permission name as a compile-time string constant.
 */
package com.sylarix.EInsurance;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.sylarix.EInsurance.permission.JPUSH_MESSAGE";
  }
}

package com.sylarix.EInsurance.util;

/**
 * APK installation. The install intents themselves are built by the update code (HomeFragment);
 * this holds the request code of the "install unknown apps" settings screen opened before
 * installing on Android 8.0 and above.
 */
public class InstallUtil {

    /** Request code of the "install unknown apps" settings screen. */
    public static final int UNKNOWN_CODE = 2018;
}

/*
 * Turns the active network into a short label for display or reporting. Wi-Fi and Ethernet are
 * recognised by connection type, mobile data by its radio subtype grouped into generations, and
 * anything else falls back to a system-supplied name. An empty string stands for both a missing
 * connectivity service and a network that is not connected, so callers cannot tell the two apart.
 */
package com.sylarix.EInsurance.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state helpers.
 */
public class CommonHelper {

    /**
     * The type of the active network: "WIFI", "2G", "3G", "4G" or "5G" for mobile data, the
     * system's subtype name for other mobile types, "ETHERNET" for a wired link, or "" when there
     * is no connected network.
     */
    public static String GetNetworkType(Context context) {
        // getSystemService may return null; that case is reported as "" like having no network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "";
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as none, so a half-open link is
        // never labelled.
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return "ETHERNET";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Known subtypes map straight to a generation, e.g. NETWORK_TYPE_HSPAP gives "3G" and
            // NETWORK_TYPE_NR gives "5G".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    // Chinese 3G variants report themselves only by name.
                    String subtypeName = info.getSubtypeName();
                    // The constant is the receiver, so a null subtype name fails every check
                    // without throwing and reaches the null guard below.
                    if ("TD-SCDMA".equalsIgnoreCase(subtypeName) || "WCDMA".equalsIgnoreCase(subtypeName)
                            || "CDMA2000".equalsIgnoreCase(subtypeName)) {
                        return "3G";
                    }
                    return subtypeName == null ? "" : subtypeName;
            }
        }
        // Connection types other than Wi-Fi, Ethernet and mobile return their type name, guarded
        // against null.
        return info.getTypeName() == null ? "" : info.getTypeName();
    }
}

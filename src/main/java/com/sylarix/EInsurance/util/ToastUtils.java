/*
 * Shows a message briefly in a toast built from the given context; it keeps no state.
 */
package com.sylarix.EInsurance.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short text toasts.
 */
public class ToastUtils {

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

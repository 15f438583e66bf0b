package com.sylarix.EInsurance.util;

import android.content.Context;

/**
 * Unit conversion for sizes set in code.
 */
public class DisplayUtil {

    /** dp to pixels for the screen density of context, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The +0.5 before the cast rounds to the nearest pixel: 10dp at density 2.625 is 26.25,
        // giving 26.
        return (int) (dp * density + 0.5f);
    }
}

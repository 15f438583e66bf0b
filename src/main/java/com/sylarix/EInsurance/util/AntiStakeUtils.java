package com.sylarix.EInsurance.util;

import android.os.SystemClock;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Guard against double taps: a second click on the same view within a short interval is
 * invalid, so the action it would start (e.g. opening a screen) runs only once.
 */
public class AntiStakeUtils {

    /** Clicks on the same view closer together than this are repeats. */
    private static final long MIN_CLICK_INTERVAL = 1000;

    /**
     * Weak, so the last clicked view can still be collected. Once it is gone, the next click
     * counts as valid.
     */
    private static WeakReference<View> lastView;
    private static long lastClickTime;

    /**
     * True when target is the view of the last valid click and that click was less than a second
     * ago. A valid click is recorded (view and time) and starts a new interval; repeats are not.
     */
    public static synchronized boolean isInvalidClick(View target) {
        // elapsedRealtime does not jump when the wall clock is changed.
        long now = SystemClock.elapsedRealtime();
        View previous = lastView == null ? null : lastView.get();
        // Example on one view: clicks at 0, 600 and 1200 ms. The click at 600 is invalid and not
        // recorded; the one at 1200 is valid because 1200 - 0 ≥ 1000. A click on another view is
        // always valid.
        boolean invalid = previous == target && now - lastClickTime < MIN_CLICK_INTERVAL;
        if (!invalid) {
            lastView = new WeakReference<View>(target);
            lastClickTime = now;
        }
        return invalid;
    }
}

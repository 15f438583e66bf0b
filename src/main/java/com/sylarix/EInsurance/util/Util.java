package com.sylarix.EInsurance.util;

import android.graphics.Bitmap;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Device information sent with every request, and bitmap helper for WeChat sharing.
 */
public class Util {

    /** The device model, e.g. "Pixel 7". */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** The device maker, e.g. "Google". */
    public static String getPhoneProducer() {
        return Build.MANUFACTURER;
    }

    /** The Android version, e.g. "14". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The bitmap as PNG bytes (used as the thumbnail of a WeChat message). With needRecycle the
     * bitmap is recycled afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycled only after compress has read the pixels; the caller must not use bmp after
        // this.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}

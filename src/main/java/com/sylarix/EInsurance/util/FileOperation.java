package com.sylarix.EInsurance.util;

import android.os.Environment;

/**
 * File system checks.
 */
public class FileOperation {

    /** Whether the external storage (SD card) is mounted and writable. */
    public static boolean isSDCardExist() {
        // A read-only mount (MEDIA_MOUNTED_READ_ONLY) returns false, so true also means writable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

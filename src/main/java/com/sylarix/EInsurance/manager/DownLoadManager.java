/*
 * Downloads a file over HTTP GET into a fixed name in the external storage root and reports
 * progress through a ProgressDialog. One method saves a PDF as update.pdf and the other saves an
 * APK as update.apk. Both return null without opening a connection when external storage is not
 * mounted. Otherwise they set the dialog maximum from the response length, copy the body in
 * 1024-byte reads, and return the written file.
 */
package com.sylarix.EInsurance.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述: 升级下载
 */

public class DownLoadManager {

    /**
     * 下载pdf文件
     **/
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示SDCard存在 //获得外部存储可写的状态
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            // getContentLength connects and reads the headers, so the maximum is set before the
            // first byte arrives. Progress is then the running byte total: a 2500-byte body read
            // in full chunks reports 1024, 2048, then 2500.
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            // Because the name is fixed, each call overwrites the previous download, since
            // FileOutputStream truncates an existing file.
            File file = new File(Environment.getExternalStorageDirectory(), "update.pdf");
            FileOutputStream fos = new FileOutputStream(file);
            System.out.println("文件存储路径："+file.getPath());
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
            fos.close();
            is.close();
            return file;
        } else {
            // The null path is taken before any URL or connection is created, so a caller sees no
            // network activity in this case.
            return null;
        }
    }

    /**
     * 下载apk文件
     **/
    public static File getApkFromServer(Context context, String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示SDCard存在 //获得外部存储可写的状态
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            File file = new File(Environment.getExternalStorageDirectory(), "update.apk");
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for this authority. Calling it before the output stream opens means such
            // a failure leaves an existing update.apk untouched.
            FileProvider.getUriForFile(context, "com.sylarix.EInsurance.fileprovider", file);
            FileOutputStream fos = new FileOutputStream(file);
            System.out.println("文件存储路径："+file.getPath());
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
            fos.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }
}

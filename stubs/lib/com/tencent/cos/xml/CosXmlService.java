/*
 * Stand-in for the Tencent Cloud COS Android SDK (com.tencent.cos.xml / com.tencent.qcloud),
 * which Maven Central does not serve. Instead of uploading to a COS bucket, it stores the file
 * in a local folder under the app's files dir and reports a file:// URL of the stored copy.
 */
package com.tencent.cos.xml;

import android.content.Context;
import android.net.Uri;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Object store kept in {@code <files dir>/cos/<region>/<bucket>/<cosPath>}.
 */
public class CosXmlService {

    private static final String ROOT_DIR = "cos";

    private final File storeDir;

    public CosXmlService(Context context, CosXmlServiceConfig config,
                         ShortTimeCredentialProvider credentialProvider) {
        String region = config.getRegion() == null ? "default" : config.getRegion();
        this.storeDir = new File(new File(context.getApplicationContext().getFilesDir(), ROOT_DIR), region);
    }

    /**
     * Copies the request's source file into the store on a background thread, reporting progress
     * while copying, then calls the listener: onSuccess with the stored copy's file:// URL, or
     * onFail (client exception when the source file is missing or unreadable, service exception
     * when the copy cannot be written).
     */
    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                putObject(request, listener);
            }
        }, "cos-put").start();
    }

    private void putObject(PutObjectRequest request, CosXmlResultListener listener) {
        String srcPath = request.getSrcPath();
        File src = srcPath == null ? null : new File(srcPath);
        if (src == null || !src.isFile() || !src.canRead()) {
            listener.onFail(request, new CosXmlClientException("source file not found: " + srcPath), null);
            return;
        }
        String key = request.getCosPath() == null ? src.getName() : request.getCosPath();
        while (key.startsWith("/")) {
            key = key.substring(1);
        }
        if (key.length() == 0 || key.contains("..")) {
            listener.onFail(request, new CosXmlClientException("invalid object key: " + request.getCosPath()), null);
            return;
        }
        String bucket = request.getBucket() == null ? "default" : request.getBucket();
        File target = new File(new File(storeDir, bucket), key);
        try {
            copy(src, target, request.getProgressListener());
        } catch (IOException e) {
            target.delete();
            listener.onFail(request, null, new CosXmlServiceException("cannot store " + key, e));
            return;
        }
        CosXmlResult result = new CosXmlResult();
        result.accessUrl = Uri.fromFile(target).toString();
        listener.onSuccess(request, result);
    }

    private static void copy(File src, File target, CosXmlProgressListener progressListener) throws IOException {
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long total = src.length();
        long done = 0;
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (progressListener != null) {
                        progressListener.onProgress(done, total);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}

/*
 * Stand-in for the Tencent Cloud COS Android SDK (com.tencent.cos.xml / com.tencent.qcloud),
 * which Maven Central does not serve. It uploads the file with a plain HTTP PUT to the host named
 * by the system property cos.host (the tests point it at the stand-in backend) and reports the
 * object's URL without a scheme (host/bucket/key), as the SDK's accessUrl is.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Object store reached at {@code http://<host>/<bucket>/<cosPath>}; the host is the system property
 * cos.host, else {@code cos.<region>.myqcloud.com}.
 */
public class CosXmlService {

    private final String host;

    public CosXmlService(Context context, CosXmlServiceConfig config,
                         ShortTimeCredentialProvider credentialProvider) {
        // Context and the credential provider go unused. The COS SDK signs each request with the
        // provider's keys, but this stub sends unsigned requests.
        String region = config.getRegion() == null ? "default" : config.getRegion();
        this.host = System.getProperty("cos.host", "cos." + region + ".myqcloud.com");
    }

    /**
     * Uploads the request's source file on a background thread, reporting progress while sending,
     * then calls the listener: onSuccess with the object's URL (host/bucket/key, no scheme), or
     * onFail (client exception when the source file is missing or unreadable, service exception
     * when the upload fails).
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
        String target = host + "/" + bucket + "/" + key;
        try {
            copy(src, target, request.getProgressListener());
        } catch (IOException e) {
            listener.onFail(request, null, new CosXmlServiceException("cannot store " + key, e));
            return;
        }
        CosXmlResult result = new CosXmlResult();
        result.accessUrl = target;
        listener.onSuccess(request, result);
    }

    private static void copy(File src, String target, CosXmlProgressListener progressListener) throws IOException {
        long total = src.length();
        long done = 0;
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + target).openConnection();
        http.setRequestMethod("PUT");
        http.setDoOutput(true);
        http.setFixedLengthStreamingMode(total);
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = http.getOutputStream();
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
        if (http.getResponseCode() / 100 != 2) {
            throw new IOException("PUT " + target + ": HTTP " + http.getResponseCode());
        }
    }
}

/*
 * Stand-in for the Tencent Cloud COS Android SDK (com.tencent.cos.xml / com.tencent.qcloud),
 * which Maven Central does not serve. It uploads the file with a plain HTTP PUT to the host named
 * by the system property cos.host (the tests point it at the stand-in backend) and reports the
 * object's URL without a scheme (host/bucket/key), as the SDK's accessUrl is.
 */
package com.tencent.cos.xml.listener;

/** Upload progress: bytes done so far and the total size. */
public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}

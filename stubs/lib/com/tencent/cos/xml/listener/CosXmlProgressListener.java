/*
 * Stand-in for the Tencent Cloud COS Android SDK (com.tencent.cos.xml / com.tencent.qcloud),
 * which Maven Central does not serve. Instead of uploading to a COS bucket, it stores the file
 * in a local folder under the app's files dir and reports a file:// URL of the stored copy.
 */
package com.tencent.cos.xml.listener;

/** Upload progress: bytes done so far and the total size. */
public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}

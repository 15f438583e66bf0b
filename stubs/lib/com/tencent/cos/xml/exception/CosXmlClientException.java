/*
 * Stand-in for the Tencent Cloud COS Android SDK (com.tencent.cos.xml / com.tencent.qcloud),
 * which Maven Central does not serve. Instead of uploading to a COS bucket, it stores the file
 * in a local folder under the app's files dir and reports a file:// URL of the stored copy.
 */
package com.tencent.cos.xml.exception;

/** A failure on the client side, e.g. the file to upload cannot be read. */
public class CosXmlClientException extends Exception {

    public CosXmlClientException(String message) {
        super(message);
    }

    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}

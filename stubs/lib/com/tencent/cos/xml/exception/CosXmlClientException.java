/*
 * Stand-in for the Tencent Cloud COS Android SDK (com.tencent.cos.xml / com.tencent.qcloud),
 * which Maven Central does not serve. It uploads the file with a plain HTTP PUT to the host named
 * by the system property cos.host (the tests point it at the stand-in backend) and reports the
 * object's URL without a scheme (host/bucket/key), as the SDK's accessUrl is.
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

/*
 * Stand-in for the Tencent Cloud COS Android SDK (com.tencent.cos.xml / com.tencent.qcloud),
 * which Maven Central does not serve. Instead of uploading to a COS bucket, it stores the file
 * in a local folder under the app's files dir and reports a file:// URL of the stored copy.
 */
package com.tencent.cos.xml.model;

/** Result of a finished request. */
public class CosXmlResult {

    /** URL of the stored object (here a file:// URI of the local copy). */
    public String accessUrl;
}

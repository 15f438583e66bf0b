/*
 * Stand-in for the Umeng social share SDK 4.x (com.umeng.socialize), which Maven Central does not
 * serve. Sharing is not rebuilt: nothing is sent anywhere, and a share reports through the app's
 * listener that nothing was shared (a failure status).
 */
package com.umeng.socialize.media;

/** Title, text, link and image of a share; common part of the WeChat share contents. */
public abstract class BaseShareContent implements UMediaObject {

    private String title;
    private String shareContent;
    private String targetUrl;
    private UMImage shareImage;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}

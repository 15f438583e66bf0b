/*
 * Stand-in for the Umeng social share SDK 4.x (com.umeng.socialize), which Maven Central does not
 * serve. Sharing is not rebuilt: nothing is sent anywhere, and a share reports through the app's
 * listener that nothing was shared (a failure status).
 */
package com.umeng.socialize.bean;

/** Share targets: a WeChat chat and WeChat Moments. */
public enum SHARE_MEDIA {
    /**
     * Only two targets here, whereas the SDK's enum lists many more platforms.
     */
    WEIXIN,
    WEIXIN_CIRCLE
}

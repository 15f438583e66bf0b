/*
 * Stand-in for the Umeng social share SDK 4.x (com.umeng.socialize), which Maven Central does not
 * serve. Sharing is not rebuilt: nothing is sent anywhere, and a share reports through the app's
 * listener that nothing was shared (a failure status).
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

/**
 * WeChat platform registration (app id / secret; toCircle for Moments). The stand-in has no
 * platform to register with, so addToSocialSDK only marks the handler as added.
 */
public class UMWXHandler {

    private final String appId;
    private final String appSecret;
    private boolean toCircle;
    private boolean added;

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void addToSocialSDK() {
        added = true;
    }
}

/*
 * Stand-in for the Umeng social share SDK 4.x (com.umeng.socialize), which Maven Central does not
 * serve. Sharing is not rebuilt: nothing is sent anywhere, and a share reports through the app's
 * listener that nothing was shared (a failure status).
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

/** Share service: holds the content to share and posts it to a platform. */
public interface UMSocialService {

    void setShareMedia(UMediaObject media);

    void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);
}

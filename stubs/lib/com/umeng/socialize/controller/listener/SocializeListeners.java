/*
 * Stand-in for the Umeng social share SDK 4.x (com.umeng.socialize), which Maven Central does not
 * serve. Sharing is not rebuilt: nothing is sent anywhere, and a share reports through the app's
 * listener that nothing was shared (a failure status).
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    private SocializeListeners() {
    }

    /** Share callbacks: onStart before the share, onComplete with a status code (200 = shared). */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}

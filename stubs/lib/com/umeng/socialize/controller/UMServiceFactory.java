/*
 * Stand-in for the Umeng social share SDK 4.x (com.umeng.socialize), which Maven Central does not
 * serve. Sharing is not rebuilt: nothing is sent anywhere, and a share reports through the app's
 * listener that nothing was shared (a failure status).
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMServiceFactory {

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor) {
        return new NotSharingService(descriptor);
    }

    /** Keeps the content it is given and shares nothing. */
    private static class NotSharingService implements UMSocialService {

        /** Status reported by every share: not shared (200 would mean shared). */
        private static final int STATUS_NOT_SHARED = -1;

        private final SocializeEntity entity;
        private UMediaObject shareMedia;

        NotSharingService(String descriptor) {
            this.entity = new SocializeEntity(descriptor);
        }

        @Override
        public void setShareMedia(UMediaObject media) {
            // Stored only and never read, whereas the SDK posts this content on postShare.
            this.shareMedia = media;
        }

        @Override
        public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
            if (listener == null) {
                return;
            }
            listener.onStart();
            listener.onComplete(platform, STATUS_NOT_SHARED, entity);
        }
    }
}

/*
 * Stand-in for the Umeng social share SDK 4.x (com.umeng.socialize), which Maven Central does not
 * serve. Sharing is not rebuilt: nothing is sent anywhere, and a share reports through the app's
 * listener that nothing was shared (a failure status).
 */
package com.umeng.socialize.media;

import android.content.Context;

/** Image of a share, given by its URL. */
public class UMImage {

    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

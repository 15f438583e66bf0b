package com.sylarix.EInsurance.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Image loading with Universal Image Loader.
 */
public class LoadImageUtil {

    /**
     * Loads url into imageView with corners rounded by roundPx pixels. defaultResId is shown while
     * loading, when url is empty and when loading fails. Images are cached in memory and on disk.
     */
    public static void displayRoundImage(String url, ImageView imageView, Context context, int defaultResId, int roundPx) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Initialised on first use with the default configuration; the application context keeps
        // the loader from holding on to an activity.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(roundPx))
                .build();
        imageLoader.displayImage(url, imageView, options);
    }
}

package com.sylarix.EInsurance;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: sets up the image loader once, before any screen shows an image
 * (HomeFragment and the list adapters use ImageLoader.getInstance() directly).
 */
public class EInsuranceApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so every later ImageLoader.getInstance() caller
        // finds the loader initialised.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}

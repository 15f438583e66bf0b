package com.sylarix.EInsurance;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sylarix.EInsurance.manager.GlobalValueManager;

/**
 * The app's Application: sets up the image loader once, before any screen shows an image
 * (HomeFragment and the list adapters use ImageLoader.getInstance() directly), and clears the
 * update-download flag that an earlier process left.
 */
public class EInsuranceApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // An update download watched by an earlier process has no receiver left to clear its flag.
        GlobalValueManager.getInstance(this).setBoolean(this, "getUpdateApk", false);
    }
}

package com.sylarix.EInsurance.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sylarix.EInsurance.R;

/**
 * BaseActivity for screens that host support fragments (MainActivity): the same theme, the same
 * fixed font scale and the same receiver that closes the screen when the app broadcasts its exit
 * action "com.sylarix.EInsurance".
 */
public class BaseFragmentActivity extends FragmentActivity {

    /** Set while finishAppReceiver is registered, so onDestroy only unregisters what it holds. */
    private boolean receiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.self_top_theme);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen; the flag keeps a single registration per
        // instance. Nothing is unregistered in onPause, so a paused screen still closes on the
        // exit broadcast.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sylarix.EInsurance");
            registerReceiver(finishAppReceiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(finishAppReceiver);
            receiverRegistered = false;
        }
    }

    protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * 禁止系统字体大小变化控制文字大小
     */
    @Override
    public Resources getResources() {
        // Resetting to a default Configuration on every call pins the font scale to 1.0, so the
        // system font size setting never changes text size here.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}

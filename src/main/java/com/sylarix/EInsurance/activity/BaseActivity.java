/*
 * Base screen for native activities. It applies a fixed theme and resets the resource
 * configuration to defaults, so the system font size does not scale text. It finishes itself when
 * the app-wide close broadcast arrives: the receiver is registered on each resume and removed once
 * on destroy, and a flag records whether removal is due. It also offers a register/login prompt
 * dialog and a reflective helper that changes status-bar flags on MIUI V6 only.
 */
package com.sylarix.EInsurance.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.dialog.CheckLoginCanDelDialog;
import com.sylarix.EInsurance.dialog.SimpleDialog;
import com.sylarix.EInsurance.util.BuildProperties;

import java.io.IOException;
import java.lang.reflect.Method;

public class BaseActivity extends Activity {
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.self_top_theme);
    }

    public void userLoginDialog(Object... params) {
        final CheckLoginCanDelDialog dialog =  new CheckLoginCanDelDialog(BaseActivity.this,R.style.Theme_dialog, SimpleDialog.TYPE_TWO_BT, "亲爱的会员：");
        dialog.show();
        dialog.setCancelable(false);
        dialog.setMessage_1("根据监管要求在本平台展业需要认证您的保险从业资质，请您积极配合认证谢谢！");
        dialog.setMessage_2("若您已有账户，请直接登录。");

        // Buttons are matched by identity against the dialog's own views. Register and login
        // dismiss first and then start their screen, while the delete icon only dismisses. With
        // cancel disabled above, a back press does not close the dialog.
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == dialog.bt_regist) {
                    dialog.dismiss();
                    startActivity(new Intent(BaseActivity.this,RegisterActivity.class));

                } else if (view == dialog.bt_login) {
                    dialog.dismiss();
                    startActivity(new Intent(BaseActivity.this,LoginActivity.class));

                } else if (view == dialog.ib_del) {
                    dialog.dismiss();

                }
            }
        });
    }
    @Override
    protected void onResume(){
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sylarix.EInsurance");
        // Any broadcast with action com.sylarix.EInsurance finishes this activity, so one send
        // closes every such screen that has resumed and not yet been destroyed.
        registerReceiver(finishAppReceiver, filter);
        receiverRegistered = true;

    }
    @Override
    protected void onPause(){
        super.onPause();

    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The flag keeps onDestroy from unregistering a receiver that was never registered, which
        // Android rejects with an IllegalArgumentException.
        if (receiverRegistered) {
            unregisterReceiver(finishAppReceiver);
            receiverRegistered = false;
        }
    }
    private boolean receiverRegistered = false;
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
        Resources res = super.getResources();
        Configuration config=new Configuration();
        // setToDefaults sets fontScale to 1, and this runs on every call, so a system font-size
        // change is overwritten before the resources are used.
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    /**
     * 设置状态栏字体颜色，仅适用于MIUI V6
     *
     * @param activity
     * @param textColor 0 - 透明状态栏 ， 1 - 透明状态栏黑色字体 ， 其他 - 清除黑色字体
     */
    public static void setStatusBarTextColor(Activity activity, int textColor) {
        if (!isMiUIV6())
            return;

        //MIUI V6
        Window window = activity.getWindow();
        Class clazz = window.getClass();
        // Reflection failures, such as the MIUI class, field or method being absent, are
        // swallowed, so the call then changes nothing.
        try {
            Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
            int tran = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(layoutParamsClass);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask. 0 sets only the transparent bit, and 1 sets
            // both the transparent and dark bits. Any other value, say 2, writes 0 under the
            // dark-mode mask, which clears dark text and leaves transparency as it was.
            if(textColor==0){         //透明状态栏
                extraFlagField.invoke(window, tran, tran);
            }else if(textColor==1){   //透明状态栏,黑色字体
                extraFlagField.invoke(window, tran|darkModeFlag, tran|darkModeFlag);
            }else{                    //清除黑色字体
                extraFlagField.invoke(window, 0, darkModeFlag);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 判断MIUI版本是否为V6
     */
    private static boolean isMiUIV6() {
        boolean isMIUIV6 = false;
        try {
            BuildProperties properties = BuildProperties.newInstance();
            // Only an exact V6 value matches. A missing property yields the empty default, and an
            // IOException while reading leaves the result false.
            isMIUIV6 = "V6".equals(properties.getProperty(KEY_MIUI_VERSION_NAME, ""));
        } catch (IOException e) {

        }
        return isMIUIV6;
    }

}

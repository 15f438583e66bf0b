/*
 * Hosts the app's four bottom tabs, swapping one fragment at a time into R.id.content and
 * restyling the tab bar and status bar on each switch. onCreate inflates the layout, binds the tab
 * views, then selects tab 0. Every later switch, whether from a tab tap or from a "to" extra read
 * in onResume, goes through setTabSelection, which first resets all tabs through clearSelection.
 * Each tab's fragment is created on first use and kept in a field for reuse. Back must be pressed
 * twice within two seconds to exit, which sends two broadcasts before finishing.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.fragment.HomeFragment;
import com.sylarix.EInsurance.fragment.MakecoinFragment;
import com.sylarix.EInsurance.fragment.PersonalFragment;
import com.sylarix.EInsurance.fragment.ReportFragment;
import com.sylarix.EInsurance.util.StatusBarUtil;

@SuppressWarnings("deprecation")
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static int JUMP_2_PERSONAL_INFO = 1002;
    private boolean change_to_personal = false;

    private FragmentManager fragmentManager;

    // 底部UI
    private View homeLayout;
    private ImageView homeImage;
    private TextView homeText;
    private View earnCoinLayout;
    private ImageView earnCoinImage;
    private TextView earnCoinText;
    private View reportLayout;
    private ImageView reportImage;
    private TextView reportText;
    private View personalLayout;
    private ImageView personalImage;
    private TextView personalText;

    /**
     * Created lazily by setTabSelection and reused on later switches, so each tab has at most one
     * fragment instance for the life of this activity.
     */
    private HomeFragment homeFragment;
    private MakecoinFragment earnCoinFragment;
    private PersonalFragment personalFragment;
    private ReportFragment reportFragment;

    /**
     * Held only for updateTheme, which passes it back to the base onCreate.
     */
    private Bundle savedInstanceState;

    private String mainId, timeStr;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show the hint.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_main);
        setTheme(R.style.self_top_theme);
        // initViews must run before setTabSelection, which writes to the tab icons and labels, and
        // fragmentManager must be set before setTabSelection begins a transaction.
        initViews();
        fragmentManager = getSupportFragmentManager();
        setTabSelection(0);
    }
    /**
     * 获取状态栏高度
     */
    public int getStatusHeight() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        // The visible display frame leaves out the status bar, so its top edge gives the status
        // bar height in pixels.
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    // 更改主题
    public void updateTheme(int index) {

        super.onCreate(savedInstanceState);

        // Index 1 picks self_top_theme and any other value picks other_top_theme; activity_main is
        // then inflated again.
        if (index == 1) {
            setTheme(R.style.self_top_theme);
        } else {
            setTheme(R.style.other_top_theme);
        }

        setContentView(R.layout.activity_main);

    }

    /**
     * Each tab has an icon, a label and a clickable layout; only the layouts get this activity as
     * click listener, and onClick maps their ids to tab indexes.
     */
    private void initViews() {
        homeImage = (ImageView) findViewById(R.id.tab_home_iv);
        earnCoinImage = (ImageView) findViewById(R.id.tab_earncoin_iv);
        personalImage = (ImageView) findViewById(R.id.tab_personal_iv);
        reportImage = (ImageView) findViewById(R.id.tab_report_iv);

        homeLayout = (LinearLayout) findViewById(R.id.tab_home_layout);
        homeLayout.setOnClickListener(this);
        earnCoinLayout = (LinearLayout) findViewById(R.id.tab_earncoin_layout);
        earnCoinLayout.setOnClickListener(this);
        personalLayout = (LinearLayout) findViewById(R.id.tab_personal_layout);
        personalLayout.setOnClickListener(this);
        reportLayout = (LinearLayout) findViewById(R.id.tab_report_layout);
        reportLayout.setOnClickListener(this);

        homeText = (TextView) findViewById(R.id.tab_home_tv);
        earnCoinText = (TextView) findViewById(R.id.tab_earncoin_tv);
        reportText = (TextView) findViewById(R.id.tab_report_tv);
        personalText = (TextView) findViewById(R.id.tab_personal_tv);
    }

    @Override
    public void onClick(View v) {
        // Tab indexes are fixed as 0 home, 1 earn coin, 2 report, 3 personal, and must match the
        // cases in setTabSelection.
        switch (v.getId()) {
            case R.id.tab_home_layout:
                setTabSelection(0);
                break;
            case R.id.tab_earncoin_layout:
                setTabSelection(1);
                break;
            case R.id.tab_report_layout:
                setTabSelection(2);
                break;
            case R.id.tab_personal_layout:
                setTabSelection(3);
                break;
            default:
                break;
        }
    }

    /**
     * Resets every tab, highlights the chosen one, sets the status bar style and replaces the
     * content with that tab's fragment in one committed transaction. Example: setTabSelection(2)
     * gives the report tab its pressed image and ce82519 text and shows ReportFragment. An index
     * outside 0 to 3 leaves all tabs unhighlighted and commits an empty transaction.
     */
    public void setTabSelection(int index) {
        clearSelection();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (index) {
            case 0:
                homeImage.setImageResource(R.mipmap.tabbar_home_pressed);
                homeText.setTextColor(getResources().getColor(R.color.ce82519));
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                // Home and personal use a translucent status bar, while earn coin and report set a
                // transparent status bar color instead; every branch then calls
                // StatusBarUtil.setStatusBarTranslucent with false.
                YCAppBar.translucentStatusBar(this, true);

                StatusBarUtil.setStatusBarTranslucent(this,false);

                // replace removes any fragment R.id.content already holds, so only the chosen
                // tab's fragment is attached; the cached instance is added back on a later switch.
                fragmentTransaction.replace(R.id.content, homeFragment);
                break;
            case 1:
                earnCoinImage.setImageResource(R.mipmap.tabbar_earncoin_pressed);
                earnCoinText.setTextColor(getResources().getColor(R.color.ce82519));
                if (earnCoinFragment == null) {
                    earnCoinFragment = new MakecoinFragment();
                }
                YCAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent));

                StatusBarUtil.setStatusBarTranslucent(this,false);

                fragmentTransaction.replace(R.id.content, earnCoinFragment);
                break;
            case 2:
                reportImage.setImageResource(R.mipmap.tabbar_report_pressed);
                reportText.setTextColor(getResources().getColor(R.color.ce82519));
                if (reportFragment == null) {
                    reportFragment = new ReportFragment();
                }
                YCAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent));
                StatusBarUtil.setStatusBarTranslucent(this,false);

                fragmentTransaction.replace(R.id.content, reportFragment);
                break;
            case 3:
                personalImage.setImageResource(R.mipmap.tabbar_personal_pressed);
                personalText.setTextColor(getResources().getColor(R.color.ce82519));
                if (personalFragment == null) {
                    personalFragment = new PersonalFragment();
                }
                YCAppBar.translucentStatusBar(this, true);
                StatusBarUtil.setStatusBarTranslucent(this,false);
                fragmentTransaction.replace(R.id.content, personalFragment);

                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Puts all four tabs into their normal image and c261f1f text, so the one setTabSelection
     * highlights next is the only one that stands out.
     */
    private void clearSelection() {
        homeImage.setImageResource(R.mipmap.tabbar_home_normal);
        homeText.setTextColor(getResources().getColor(R.color.c261f1f));

        earnCoinImage.setImageResource(R.mipmap.tabbar_earncoin_normal);
        earnCoinText.setTextColor(getResources().getColor(R.color.c261f1f));

        personalImage.setImageResource(R.mipmap.tabbar_personal_normal);
        personalText.setTextColor(getResources().getColor(R.color.c261f1f));

        reportImage.setImageResource(R.mipmap.tabbar_report_normal);
        reportText.setTextColor(getResources().getColor(R.color.c261f1f));
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (earnCoinFragment != null) {
            transaction.hide(earnCoinFragment);
        }
        if (reportFragment != null) {
            transaction.hide(reportFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Callers may open this activity with a "to" extra: "tolist" selects the earn coin tab and
        // "toReport" the report tab; other values, or no "to" key at all, leave the current tab as
        // it is.
        if (getIntent().getExtras() != null) {
            String to = getIntent().getExtras().getString("to");
            if ("tolist".equals(to)) {//推广赚
                setTabSelection(1);
            }
            if ("toReport".equals(to)) {//报告
                setTabSelection(2);
            }
            // The extra is removed from the held intent so later resumes, such as returning from
            // another screen, do not switch tabs again.
            getIntent().removeExtra("to");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Example: a press at time t shows the hint and stores t; a second press before t+2000
            // exits, while one at t+2500 shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                exitApp();
            }
            // Returning true consumes back, so the default handling never finishes the activity
            // directly.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends one broadcast for each of the two action strings, for any receivers registered on
     * them, then finishes this activity.
     */
    private void exitApp() {
        Intent intent = new Intent();
        intent.setAction("com.sylarix.EInsurance");
        sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("com.sylarix.EInsurance.finish.fragment");
        sendBroadcast(intent2);

        finish();
    }

}

/*
 * Shows the user's orders on a two-page ViewPager, one Order1Fragment and one Order2Fragment, with
 * two radio buttons acting as tabs. The "type" extra, or the "order" extra when "type" is missing,
 * picks the starting page: "21" and "22" open page 1 and anything else opens page 0. Swipes and
 * button taps both go through changeViewsState, which keeps only the radio button for the current
 * page checked.
 */
package com.sylarix.EInsurance.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.adapter.CategoryFragmentPagerAdapter;
import com.sylarix.EInsurance.fragment.Order1Fragment;
import com.sylarix.EInsurance.fragment.Order2Fragment;

import java.util.ArrayList;

public class OrderActivity extends FragmentActivity implements View.OnClickListener {

    private ImageButton backIb;

    private RadioButton rbOne;
    private RadioButton rbTwo;
    private RadioButton[] rbs;

    private ViewPager mPager;

    private ArrayList<Fragment> fragmentsList;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.self_top_theme);
        if (getIntent().getExtras() != null) {
            // Example: PayFailActivity sends order "12" with no "type", so type becomes "12" and
            // the first page opens. With no extras, type stays null and also leads to page 0.
            type = getIntent().getExtras().getString("type", getIntent().getExtras().getString("order"));
        }
        setContentView(R.layout.activity_order);

        YCAppBar.setStatusBarLightMode(this, this.getResources().getColor(R.color.white));
        initViews();
    }

    protected void initViews() {
        backIb = (ImageButton) findViewById(R.id.order_back_ib);
        backIb.setOnClickListener(this);

        mPager = (ViewPager) findViewById(R.id.vp_orderlist);
        fragmentsList = new ArrayList<Fragment>();
        Order1Fragment order1Fragment = new Order1Fragment();
        Order2Fragment order2Fragment = new Order2Fragment();
        fragmentsList.add(order1Fragment);
        fragmentsList.add(order2Fragment);
        mPager.setAdapter(new CategoryFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        // With only two pages, a limit of 2 keeps both fragments alive when switching between
        // them.
        mPager.setOffscreenPageLimit(2);

        rbOne = (RadioButton) findViewById(R.id.order_life);
        rbOne.setOnClickListener(this);
        rbTwo = (RadioButton) findViewById(R.id.order_property);
        rbTwo.setOnClickListener(this);
        // The rbs index matches the page position, so changeViewsState(i) checks rbs[i] for page
        // i; the array must exist before changeViewsState is first called below.
        rbs = new RadioButton[] { rbOne, rbTwo };

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio buttons in step when the page changes by swiping.
                changeViewsState(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });
        // changeViewsState is called directly because setCurrentItem on page 0, the page already
        // shown, does not fire onPageSelected.
        if ("21".equals(type)) {
            changeViewsState(1);
            mPager.setCurrentItem(1);
        } else if ("22".equals(type)) {
            changeViewsState(1);
            mPager.setCurrentItem(1);
        } else {
            changeViewsState(0);
            mPager.setCurrentItem(0);
        }
    }

    /**
     * Public so code holding this activity can read the requested order type.
     */
    public String getType() {
        return type;
    }

    /**
     * An index outside 0 to 1 leaves both buttons unchecked.
     */
    private void changeViewsState(int i) {
        for (int j = 0; j < rbs.length; j++) {
            if (j == i) {
                rbs[j].setChecked(true);
            } else {
                rbs[j].setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_back_ib:
                this.finish();
                break;
            case R.id.order_life:
                mPager.setCurrentItem(0);
                changeViewsState(0);
                break;
            case R.id.order_property:
                mPager.setCurrentItem(1);
                changeViewsState(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

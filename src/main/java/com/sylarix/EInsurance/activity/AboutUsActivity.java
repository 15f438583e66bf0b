/*
 * Shows a two-page screen in which a ViewPager of two fragments and a pair of radio buttons stay
 * in step. Swiping fires onPageSelected, which checks the matching button. Tapping a button moves
 * the pager and checks that button directly. The back button finishes the activity. The rbs array
 * must be built before changeViewsState first runs, which the order in onCreate ensures.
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
import com.sylarix.EInsurance.fragment.AboutUsCompanyFragment;
import com.sylarix.EInsurance.fragment.AboutUsPartnerFragment;

import java.util.ArrayList;

public class AboutUsActivity extends FragmentActivity implements View.OnClickListener {

    private String title;

    private ImageButton back_ib;
    /**
     * The index in this array equals the pager page index it stands for, which changeViewsState
     * relies on.
     */
    private RadioButton[] rbs;

    private ViewPager mPager;
    private ArrayList<Fragment> fragmentsList;
    private AboutUsCompanyFragment aboutUsCompanyFragment;
    private AboutUsPartnerFragment aboutUsPartnerFragment;
    private RadioButton rbOne;
    private RadioButton rbTwo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        YCAppBar.setStatusBarLightMode(this,getResources().getColor(R.color.white));

        back_ib = (ImageButton) findViewById(R.id.back_ib);
        back_ib.setOnClickListener(this);

        mPager = (ViewPager) findViewById(R.id.aboutus_pager_tips);
        rbOne = (RadioButton) findViewById(R.id.rb_about_company);
        rbOne.setOnClickListener(this);
        rbTwo = (RadioButton) findViewById(R.id.rb_about_partner);
        rbTwo.setOnClickListener(this);
        fragmentsList = new ArrayList<Fragment>();
        aboutUsCompanyFragment = new AboutUsCompanyFragment();
        aboutUsPartnerFragment = new AboutUsPartnerFragment();

        // The insertion order fixes the pages: 0 is company and 1 is partner, matching the order
        // in rbs and the indexes used in onClick.
        fragmentsList.add(aboutUsCompanyFragment);
        fragmentsList.add(aboutUsPartnerFragment);

        CategoryFragmentPagerAdapter mAdapter = new CategoryFragmentPagerAdapter(
                getSupportFragmentManager(), fragmentsList);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments alive instead of recreating them
        // on each swipe.
        mPager.setOffscreenPageLimit(2);

        rbs = new RadioButton[]{rbOne, rbTwo};
        // The initial state is set by hand because setCurrentItem(0) ran before the listener was
        // attached, so no onPageSelected call arrives for it.
        changeViewsState(0);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                changeViewsState(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Checks only the button at index and unchecks the rest, so an index outside 0..1 leaves every
     * button unchecked.
     */
    private void changeViewsState(int index) {
        for (int i = 0; i < rbs.length; i++) {
            if (i == index)// 说明是当前模块的标题
            {
                rbs[i].setChecked(true);
            } else {
                rbs[i].setChecked(false);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ib:
                finish();
                break;
            case R.id.rb_about_company:
                mPager.setCurrentItem(0);
                // This is called directly as well because selecting the page that is already
                // current may not raise onPageSelected.
                changeViewsState(0);
                break;
            case R.id.rb_about_partner:
                mPager.setCurrentItem(1);
                changeViewsState(1);
                break;
            default:
                break;
        }

    }
}

/*
 * Hosts two customer policy fragments in a ViewPager, with a pair of radio buttons acting as tabs.
 * The customer code from the launching Intent reaches both fragments through their arguments.
 * Button taps move the pager, and page swipes call changeViewsState, so the checked button follows
 * the visible page.
 */
package com.sylarix.EInsurance.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.adapter.CategoryFragmentPagerAdapter;
import com.sylarix.EInsurance.adapter.CustomerEinsuranceLvAdapter;
import com.sylarix.EInsurance.fragment.CustomerCont1Fragment;
import com.sylarix.EInsurance.fragment.CustomerCont2Fragment;

import java.util.ArrayList;

public class CustomerContActivity extends FragmentActivity implements View.OnClickListener {
    private ImageButton customereinsurance_back_ib;
    private TextView tv_conttitle;
    private CustomerEinsuranceLvAdapter customerEinsuranceLvAdapter;
    /**
     * Stays null when the Intent has no extras or no customercode entry, and is then passed on to
     * both fragments as null.
     */
    private String customercode;
    private ViewPager mPager;
    private ArrayList<Fragment> fragmentsList;
    private RadioButton rbOne, rbTwo;
    private RadioButton[] rbs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customercont);
        //设置黑色字体
        YCAppBar.setStatusBarLightMode(this, getResources().getColor(R.color.white));
        if (getIntent().getExtras() != null) {
            customercode = getIntent().getExtras().getString("customercode");
        }
        initView();
    }

    private void initView() {
        customereinsurance_back_ib = (ImageButton) findViewById(R.id.cont_back_ib);
        customereinsurance_back_ib.setOnClickListener(this);
        tv_conttitle = (TextView) findViewById(R.id.tv_conttitle);
        tv_conttitle.setText("客户保单");
        mPager = (ViewPager) findViewById(R.id.vp_cont_pager_tips);
        fragmentsList = new ArrayList<Fragment>();
        // The same Bundle object is set as the arguments of both fragments, so both receive the
        // same customer code.
        Bundle bundle = new Bundle();
        bundle.putString("customercode", customercode);
        Fragment fragment = new CustomerCont1Fragment();
        fragment.setArguments(bundle);
        Fragment fragment2 = new CustomerCont2Fragment();
        fragment2.setArguments(bundle);
        fragmentsList.add(fragment);
        fragmentsList.add(fragment2);
        // The order of fragmentsList fixes the page indexes: 0 is CustomerCont1Fragment and 1 is
        // CustomerCont2Fragment, matching the order of rbs below.
        mPager.setAdapter(new CategoryFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        mPager.setCurrentItem(0);
        // A limit of 2 with only two pages keeps both fragments in memory, so switching tabs does
        // not rebuild either one.
        mPager.setOffscreenPageLimit(2);
        rbOne = (RadioButton) findViewById(R.id.rb_cont_life);
        rbOne.setOnClickListener(this);
        rbTwo = (RadioButton) findViewById(R.id.rb_cont_property);
        rbTwo.setOnClickListener(this);
        // Array order must match the page order, because changeViewsState uses the page index to
        // pick the button.
        rbs = new RadioButton[]{rbOne, rbTwo};
        // The page listener is attached only after this call, so the first button is checked
        // directly for the initial page 0.
        changeViewsState(0);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeViewsState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void changeViewsState(int position) {
        // Checks only the button at position and clears the rest; a position outside 0..1 clears
        // both.
        for (int i = 0; i < rbs.length; i++) {
            if (i == position) {
                rbs[i].setChecked(true);
            } else {
                rbs[i].setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cont_back_ib:
                CustomerContActivity.this.finish();
                break;
            case R.id.rb_cont_life:
                // The direct changeViewsState call covers a tap on the page that is already
                // current, where the pager reports no page change.
                mPager.setCurrentItem(0);
                changeViewsState(0);
                break;
            case R.id.rb_cont_property:
                mPager.setCurrentItem(1);
                changeViewsState(1);
                break;
        }
    }
}

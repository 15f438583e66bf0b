/*
 * Shows three customer pages in a swipeable pager, with three radio buttons kept in step with the
 * page on screen. Tapping a button moves the pager to that page and checks the button. Swiping
 * fires onPageSelected, which checks the matching button. The back button closes the screen, and a
 * granted permission result with request code 1 opens the customer list.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.sylarix.EInsurance.fragment.Visitor1Fragment;
import com.sylarix.EInsurance.fragment.Visitor2Fragment;
import com.sylarix.EInsurance.fragment.Visitor3Fragment;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.SetCustomerTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the task callback with empty bodies, so any task result that reaches it has no
 * effect.
 */
public class VisitorActivity extends FragmentActivity implements CommonTask.Callback,View.OnClickListener{

	private ImageButton backIb;
	private RadioButton rbOne; 
	private RadioButton rbTwo;
	private RadioButton rbThree;
	private RadioButton[] rbs;
	private SetCustomerTask setCustomerTask;
	private List customers = new ArrayList();
	private ViewPager mPager;//页卡内容  
	private ArrayList<Fragment> fragmentsList;// Tab页面列表  
	private Visitor1Fragment visitor1Fragment;
	private Visitor2Fragment visitor2Fragment;
	private Visitor3Fragment visitor3Fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitor);
		YCAppBar.setStatusBarLightMode(this,getResources().getColor(R.color.white));
		initViews();
	}
	
	protected void initViews(){
		backIb = (ImageButton) findViewById(R.id.visitor_back_ib);
		backIb.setOnClickListener(this);
		rbOne = (RadioButton) findViewById(R.id.rb_customer_all);
		rbOne.setOnClickListener(this);
		rbTwo = (RadioButton) findViewById(R.id.rb_customer_type1);
		rbTwo.setOnClickListener(this);
		rbThree = (RadioButton) findViewById(R.id.rb_customer_type2);
		rbThree.setOnClickListener(this);
		
		mPager = (ViewPager)findViewById(R.id.ask_doctor_pager_tips);
		// The order of fragments here fixes page indexes 0 to 2, which must match the button order
		// in rbs and the indexes used in onClick.
		fragmentsList = new ArrayList<Fragment>();  
		visitor1Fragment = new Visitor1Fragment();
		visitor2Fragment = new Visitor2Fragment();
		visitor3Fragment = new Visitor3Fragment();
		fragmentsList.add(visitor1Fragment);
		fragmentsList.add(visitor2Fragment);
		fragmentsList.add(visitor3Fragment);
		getIntent().getStringExtra("page");
		CategoryFragmentPagerAdapter mAdapter = new CategoryFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
		mPager.setAdapter(mAdapter);
		// Starts on the first page, index 0.
		mPager.setCurrentItem(Integer.valueOf("0"));  
		// With only three pages, a limit of 3 keeps every fragment alive while the user switches,
		// so pages are not rebuilt on each swipe.
		mPager.setOffscreenPageLimit(3);
		rbs = new RadioButton[]{rbOne,rbTwo,rbThree};
		// rbs must be built before this call, since changeViewsState walks that array.
		changeViewsState(Integer.valueOf("0"));
		// Only page selection is handled, to keep the buttons in step after a swipe; scroll events
		// are ignored.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int page) {
				changeViewsState(page);
			}
		});
	}
	
	private void changeViewsState(int i){
		// Checks button i and clears the others, so a single button stays checked even when the
		// change comes from a swipe rather than a tap.
		for (int j = 0; j < rbs.length; j++) {
			if (j == i) {
				rbs[j].setChecked(true);
			}else {
				rbs[j].setChecked(false);
			}
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.visitor_back_ib:
			this.finish();
			break;
		case R.id.rb_customer_all:
			// The explicit changeViewsState call covers the case where the pager is already on
			// this page, in which case no selection event fires.
			mPager.setCurrentItem(0);
			changeViewsState(0);
			break;
		case R.id.rb_customer_type1:
			mPager.setCurrentItem(1);
			changeViewsState(1);
			break;
		case R.id.rb_customer_type2:
			mPager.setCurrentItem(2);
			changeViewsState(2);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(CommonTask task) {
	}
	@Override
	public void onFail(CommonTask task, Exception exception) {
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode,permissions,grantResults);
	    // Opens the customer list only for request code 1 with a non-empty result whose first
	    // permission was granted; a denial or any other code does nothing.
	    if(requestCode==1 && grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
	    	tocustomerlist();
	    }
	}
	
	public void tocustomerlist() {
		Intent intent = new Intent(VisitorActivity.this, CustomerListActivity.class);
		VisitorActivity.this.startActivity(intent);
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

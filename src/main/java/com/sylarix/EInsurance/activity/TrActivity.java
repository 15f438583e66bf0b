package com.sylarix.EInsurance.activity;

import com.sylarix.EInsurance.R;

/**
 * Accommodation request ("通融申请") page of a car order: the "url" extra comes from generateUrl
 * (type GREENWAY) and is loaded in a WebView, handled as SignActivity handles its page.
 */
public class TrActivity extends SignActivity {
	@Override
	protected int getLayoutId() {
		// activity_tr must hold the same sign_back_ib and webView ids that SignActivity.initView
		// looks up.
		return R.layout.activity_tr;
	}
}

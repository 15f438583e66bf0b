package com.sylarix.EInsurance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * List header that holds the banner area at the top of a list.
 */
public class HeaderBannerView extends FrameLayout {

	/**
	 * Adds nothing to FrameLayout; only the type sets it apart.
	 */
	public HeaderBannerView(Context context) {
		super(context);
	}

	public HeaderBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

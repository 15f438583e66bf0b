/*
 * Pages a fixed list of image views in an endless loop: the pager sees Integer.MAX_VALUE pages,
 * and each page position wraps to a list index.
 */
package com.sylarix.EInsurance.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class HeaderBannerAdapter extends PagerAdapter {
	private List<ImageView> ivList;
	private int count;

	public HeaderBannerAdapter(List<ImageView> ivList) {
		this.ivList = ivList;
		// With a null list, count stays 0 and the modulo in instantiateItem would divide by zero,
		// so the list must be non-empty.
		if (ivList != null) {
			this.count = ivList.size();
		}
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 images, position 7 maps to 7 % 3 = 1.
		int realPosition = position % count;
		ImageView view = ivList.get(realPosition);
		// One view serves many positions, so it is detached before being added again.
		container.removeView(view);
		container.addView(view);
		return view;
	}

	/**
	 * Views stay attached; instantiateItem moves them as needed.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// NOTHING
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

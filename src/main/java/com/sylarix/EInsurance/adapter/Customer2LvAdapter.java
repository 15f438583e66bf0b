/*
 * Builds one ListView row for each CustomerVisit in the list given to the constructor. getCount
 * and getItem read that list, which the adapter keeps by reference, so callers that change it must
 * call notifyDataSetChanged for the rows to follow. getView fills the nickname, access content,
 * visit date and new-message marker, then hands the head-portrait URL to Universal Image Loader,
 * which loads it in the background.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.CustomerVisit;
import com.sylarix.EInsurance.util.StringUtil;

import java.util.List;

public class Customer2LvAdapter extends BaseAdapter {

	private List<CustomerVisit> list;
	private Context context;

	public Customer2LvAdapter(Context context, List<CustomerVisit> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id names a slot, not a visit; after the list is
		// reordered the same id refers to a different record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row and no state from an earlier
		// row can leak in. With a null root, the layout's own root layout params are not resolved
		// against the parent.
		View v = LayoutInflater.from(context).inflate(
				R.layout.lv_customer2_item, null);
		final CustomerVisit customerVisit = list.get(position);

		ImageView iv_headportrait = (ImageView) v
				.findViewById(R.id.iv_headportrait);
		TextView tv_nickname = (TextView) v.findViewById(R.id.tv_nickname);
		TextView tv_result = (TextView) v.findViewById(R.id.tv_result);
		TextView tv_visitdate = (TextView) v.findViewById(R.id.tv_visitdate);
		ImageView iv_newmes = (ImageView) v.findViewById(R.id.iv_newmes);

		tv_nickname.setText(customerVisit.getNickName());

		tv_result.setText(customerVisit.getAccessContent());
		tv_visitdate.setText(StringUtil.curTime(customerVisit.getVisitDate()));

		
		// Only the exact string "Y" shows the marker; null, "y" or anything else hides it.
		// INVISIBLE keeps its space in the layout, so the rows stay aligned.
		if ("Y".equals(customerVisit.getNewMessage())) {
			iv_newmes.setVisibility(View.VISIBLE);
		} else {
			iv_newmes.setVisibility(View.INVISIBLE);
		}

		// A portrait is requested only for a non-null, non-empty URL; otherwise the ImageView
		// keeps whatever the layout gives it.
		if (customerVisit.getHeadPortrait() != null
				&& customerVisit.getHeadPortrait().length() > 0
				&& !TextUtils.isEmpty(customerVisit.getHeadPortrait())) {
			// The loader is initialised on every row that has a portrait, before displayImage is
			// called. The options cache in memory and on disk, stretch to the view's exact size,
			// show home_loading while fetching and round the corners with a radius of 3.
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context));
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.cacheOnDisc(true);
			builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
			builder.showImageOnLoading(R.mipmap.home_loading);
			builder.displayer(new RoundedBitmapDisplayer(3));
			ImageLoader.getInstance().displayImage(
					customerVisit.getHeadPortrait(), iv_headportrait,
					builder.build());
		}

		return v;
	}

}

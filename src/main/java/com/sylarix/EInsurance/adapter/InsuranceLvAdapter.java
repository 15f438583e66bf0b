/*
 * Fills an insurance product list with one row per product: image, insurer, name, features,
 * starting price and promotion rate. setData replaces the rows and either switches to a single
 * no-data row of a given height or pads a short list up to one screen with placeholder rows.
 * getView hides rows that have no product name. Images load through Universal Image Loader with
 * memory and disk caching.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.Insurance;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InsuranceLvAdapter extends BaseListAdapter<Insurance> {
	public static final int ONE_REQUEST_COUNT = 1000;
	public static final int ONE_SCREEN_COUNT = 8;//列表默认显示条目数（一屏）

	private DecimalFormat numberFormat = new DecimalFormat("#,##0.00");
	private boolean sign_01 = false;
	private boolean sign_02 = false;

	/**
	 * True while only the no-data row is shown; mHeight is that row's height in pixels.
	 */
	private boolean isNoData;
	private int mHeight;

	private List<Insurance> list;

	public InsuranceLvAdapter(Context mContext) {
		super(mContext);
	}

	public InsuranceLvAdapter(Context mContext, List<Insurance> data) {
		super(mContext, data);
	}

	/**
	 * list must be non-null. Example: 3 products give 3 + 5 placeholders = 8 rows; one item
	 * flagged as no-data gives a no-data row with that item's height; 8 or more products are kept
	 * as they are.
	 */
	public void setData(List<Insurance> list) {
		clearAll();
		addALL(list);
		// Reset first so an earlier no-data state does not carry over into a normal load.
		isNoData = false;
		if(list.size() == 1 && list.get(0).isNoData()){
			isNoData = list.get(0).isNoData();
			mHeight = list.get(0).getHeight();
		}else if(list.size() < ONE_SCREEN_COUNT){
			addALL(createEmptyList(ONE_SCREEN_COUNT - list.size()));
		}
		notifyDataSetChanged();
	}


	/**
	 * Zero or negative counts give an empty list; each placeholder carries "0" for both price and
	 * promotion rate.
	 */
	public List<Insurance> createEmptyList(int emptyCount){
		List<Insurance> list = new ArrayList<>();
		if(emptyCount<=0){
			return list;
		}
		for(int i = 0 ; i < emptyCount ; i++){
			Insurance insurance = new Insurance();
			insurance.setUnitPrice("0");
			insurance.setPromoteRate("0");
			list.add(insurance);
		}
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// In no-data mode every position gets the no-data layout, sized to mHeight.
		if(isNoData) {
			View view = mInflater.inflate(R.layout.item_no_data_layout, null);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, mHeight);
			RelativeLayout rootView = (RelativeLayout) view.findViewById(R.id.rl_root_view);
			rootView.setLayoutParams(lp);
			return view;
		}

		final Insurance bean = getItem(position);

		View view = mInflater.inflate(R.layout.lv_insurance_item, null);
		// A row with no product name keeps its space in the list but shows nothing.
		if(bean.getProductName() == null){
			view.setVisibility(View.INVISIBLE);
			return view;
		}else{
			// Both flags are cleared whenever the first real row is bound.
			if (position == 0) {
				sign_01 = false;
				sign_02 = false;
			}
		}

		ImageView ivBkImage = (ImageView) view.findViewById(R.id.iv_bkimage);
		TextView tvIcName = (TextView) view.findViewById(R.id.tv_icname);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		TextView tvFetures = (TextView) view.findViewById(R.id.tv_fetures);
		TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
		TextView tvPrice1 = (TextView) view.findViewById(R.id.tv_price_1);
		TextView tvPrice2 = (TextView) view.findViewById(R.id.tv_price_2);
		TextView tvPromote = (TextView) view.findViewById(R.id.tv_promote);

		LinearLayout llPrice = (LinearLayout) view.findViewById(R.id.ll_price);

		// Calls the image-loading overload below, not the adapter's getView.
		getView(ivBkImage, bean.getsImg());
		tvIcName.setText(bean.getIcShortName());
		tvName.setText(bean.getProductName());
		tvFetures.setText(bean.getProductfetures()+"\n");


		// The font is read from assets again on every bind.
		Typeface type = Typeface.createFromAsset(mContext.getAssets(), "fonts/din_bold.otf");
		// An empty price shows as "0".
		tvPrice.setText("".equals(bean.getUnitPrice()) ? "0" : bean.getUnitPrice());
		tvPrice.setTypeface(type);
		tvPrice1.setText(Html.fromHtml("&yen"));
		tvPrice2.setText("起");
		// The rate is a fraction shown as a whole percent: "0.155" moves to 15.5 and intValue
		// truncates it to 15. An empty rate becomes 0; other non-numeric text makes BigDecimal
		// throw NumberFormatException.
		tvPromote.setText("推广费比例最高" + new BigDecimal("".equals(bean.getPromoteRate()) ? "0" : bean.getPromoteRate()).movePointRight(2).intValue() + "%");

		//设置推广费可见性
		if(!bean.isRatevisible()) {
			tvPromote.setVisibility(View.GONE);
		}else{
			tvPromote.setVisibility(View.VISIBLE);
		}

		//该产品不显示推广费
		if("PROD06782124".equals(bean.getProductCode())) {
			tvPromote.setVisibility(View.GONE);
		}
		
		return view;
	}

	/**
	 * Loads url into the view with a loading placeholder, caching in memory and on disk and
	 * decoding as RGB_565 (2 bytes per pixel instead of 4). FIT_END aligns the scaled image to the
	 * view's bottom-right.
	 */
	public void getView(ImageView ivBkImage, String url) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565);
		builder.showImageOnLoading(R.mipmap.default_bk);
		ivBkImage.setScaleType(ImageView.ScaleType.FIT_END);
		ImageLoader.getInstance().displayImage(url, ivBkImage, builder.build());
	}

	/**
	 * Loads the image the same way as the overload above, but FIT_XY stretches it to fill the
	 * view, ignoring its aspect ratio.
	 */
	public void getCarView(ImageView ivBkImage, String url) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565);
		builder.showImageOnLoading(R.mipmap.default_bk);
		ivBkImage.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(url, ivBkImage, builder.build());
	}

}

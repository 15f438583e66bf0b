/*
 * Gives a grid one cell per Parterner, building each cell in code rather than from a layout file.
 * getView calls createCell only when the grid offers no recycled view. It keeps the cell's image
 * and text views in a ViewHolder stored as the view's tag and rebinds both on every call. Logos go
 * through the shared Universal Image Loader singleton, which this adapter initializes on first use
 * if nothing else has.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sylarix.EInsurance.bean.Parterner;

import java.util.List;

/**
 * Grid cells of the partner companies: the company logo (loaded from its URL) above its name.
 */
public class GridParternerAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied; it may be null, which getCount reports as zero cells.
	 */
	private List<Parterner> mList;

	/**
	 * Caches a cell's two child views so a recycled cell is rebound without searching its
	 * children.
	 */
	static class ViewHolder {
		ImageView ivLogo;
		TextView tvName;
	}

	public GridParternerAdapter(Context mContext, List<Parterner> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createCell(holder);
			convertView.setTag(holder);
		} else {
			// Any recycled view came from this adapter, so its tag is the ViewHolder set above.
			holder = (ViewHolder) convertView.getTag();
		}

		Parterner parterner = mList.get(position);
		holder.tvName.setText(parterner.getCompName());
		String logoUrl = parterner.getLogoUrl();
		// With no URL the image is cleared, so a recycled cell does not keep the previous
		// company's logo.
		if (!TextUtils.isEmpty(logoUrl)) {
			if (!ImageLoader.getInstance().isInited()) {
				// Default configuration on the application context, so the loader does not hold on
				// to an activity; later calls skip this step.
				ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext.getApplicationContext()));
			}
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.cacheOnDisc(true);
			// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			ImageLoader.getInstance().displayImage(logoUrl, holder.ivLogo, builder.build());
		} else {
			holder.ivLogo.setImageDrawable(null);
		}
		return convertView;
	}

	private View createCell(ViewHolder holder) {
		int padding = dp(8);
		LinearLayout cell = new LinearLayout(mContext);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.setPadding(padding, padding, padding, padding);
		// The grid is an AbsListView, so its children take AbsListView.LayoutParams.
		cell.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

		holder.ivLogo = new ImageView(mContext);
		holder.ivLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		cell.addView(holder.ivLogo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));

		holder.tvName = new TextView(mContext);
		holder.tvName.setGravity(Gravity.CENTER);
		holder.tvName.setSingleLine(true);
		holder.tvName.setEllipsize(TextUtils.TruncateAt.END);
		holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		holder.tvName.setTextColor(Color.parseColor("#666666"));
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		nameParams.topMargin = dp(4);
		cell.addView(holder.tvName, nameParams);
		return cell;
	}

	/**
	 * Converts dp to pixels and truncates: at density 1.5, dp(8) gives 12 and dp(48) gives 72.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}
}

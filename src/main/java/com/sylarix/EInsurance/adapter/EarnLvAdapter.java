/*
 * Builds one ListView row for each Earn record, showing the applicant's avatar and name, a
 * two-colour product line, the promote rate with a leading plus sign, and the application date.
 * getView inflates a new row on every call and starts loading the avatar through Universal Image
 * Loader. The list is read by reference and never changed.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.Earn;
import com.sylarix.EInsurance.view.circlecorner.CircleImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EarnLvAdapter extends BaseAdapter {

	private List<Earn> list;
	private Context context;

	public EarnLvAdapter(Context context, List<Earn> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		TextView tv_appntname, tv_prdname, tv_promoteRate, tv_polApplyDate;
		CircleImage iv_appntUrl;

		// No recycling: a fresh row per call means no earlier row's text or image can show
		// through.
		view = LayoutInflater.from(context).inflate(R.layout.activity_earn_lv_item, null);
		iv_appntUrl = (CircleImage) view.findViewById(R.id.iv_appntUrl);
		tv_appntname = (TextView) view.findViewById(R.id.tv_appntname);
		tv_prdname = (TextView) view.findViewById(R.id.tv_prdname);
		tv_polApplyDate = (TextView) view.findViewById(R.id.tv_polApplyDate);
		tv_promoteRate = (TextView) view.findViewById(R.id.tv_promoteRate);


		final Earn earn = list.get(position);
		// The HTML string colours the fixed word 投保 #4c4c4c and the product name in brackets
		// #888888. A product called Alpha becomes 投保[Alpha] in two colours after Html.fromHtml.
		String colorString = "<font color=#4c4c4c>" + "投保" + "</font><font color=#888888>" + "["+earn.getPrdName()+"]"+"</font>";
		tv_appntname.setText(earn.getAppntName());
		tv_prdname.setText(Html.fromHtml(colorString));
		// The rate is prefixed with "+" whatever its value, so "5%" shows as +5% and a null rate
		// as +null.
		tv_promoteRate.setText("+" + earn.getPromoteRate());

		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Parsing and formatting with the same pattern keeps only the leading date. Text such
			// as a date followed by a time is shortened to yyyy-MM-dd, because parse stops after
			// the pattern. If parsing fails, the exception is printed and the date view keeps its
			// inflated text.
			Date date1 = formatter1.parse(earn.getPolApplyDate());
			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
			tv_polApplyDate.setText(formatter2.format(date1));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// An avatar is requested only for a non-empty URL. The loader is initialised before each
		// display, with memory and disk caching, exact stretching and home_loading shown while the
		// image loads.
		if (earn.getAppntHeadUrl() != null && earn.getAppntHeadUrl().length() > 0
				&& !TextUtils.isEmpty(earn.getAppntHeadUrl())) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.cacheOnDisc(true);
			builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
			builder.showImageOnLoading(R.mipmap.home_loading);
			ImageLoader.getInstance().displayImage(earn.getAppntHeadUrl(), iv_appntUrl, builder.build());
		}

		return view;
	}

}

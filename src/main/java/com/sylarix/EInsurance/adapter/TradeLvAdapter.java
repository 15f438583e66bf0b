/*
 * Builds one trade row per item, showing the holder name, the product name as two-coloured HTML,
 * the rate prefixed with +, the apply date cut to yyyy-MM-dd and, when a URL is given, the
 * holder's avatar loaded through Universal Image Loader.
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
import com.sylarix.EInsurance.bean.Trade;
import com.sylarix.EInsurance.view.circlecorner.CircleImage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TradeLvAdapter extends BaseAdapter {
	private Context context;
	private List<Trade> list;
	
	public TradeLvAdapter(Context context,List<Trade> list) {
		super();
		this.context =context;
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
		// A new row is inflated on every call and convertView is not reused.
		convertView = LayoutInflater.from(context).inflate(R.layout.activity_trade_lv_item, null);
		CircleImage iv_appntUrl = (CircleImage) convertView.findViewById(R.id.iv_appntUrl);//投保人头像
		TextView tv_appntname = (TextView) convertView.findViewById(R.id.tv_appntname);//投保人姓名
		TextView tv_prdname = (TextView) convertView.findViewById(R.id.tv_prdname);//产品名称
		TextView tv_polApplyDate = (TextView) convertView.findViewById(R.id.tv_polApplyDate);//成交日期
		TextView tv_promoteRate = (TextView) convertView.findViewById(R.id.tv_promoteRate);//可获得返佣
		Trade trade = list.get(position);
		// Html.fromHtml shows 投保 in #4c4c4c and the bracketed product name in #888888.
		String prdName = "<font color=#4c4c4c>投保</font><font color=#888888>["+trade.getPrdName()+"]</font>";
		tv_appntname.setText(trade.getAppntName());
		tv_prdname.setText(Html.fromHtml(prdName));
		tv_promoteRate.setText("+"+trade.getPromoteRate());
		try {
			// Parsing and formatting with the same pattern keeps only the leading year-month-day,
			// since parse(String) ignores trailing text; a null or unparsable date is caught, and
			// the view keeps its layout text.
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd");
			Date parse = f.parse(trade.getPolApplyDate());
			tv_polApplyDate.setText(f.format(parse));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// All three checks test for a non-empty URL; without one the image view keeps its layout
		// source.
		if(trade.getAppntHeadUrl()!=null&&trade.getAppntHeadUrl().length()>0&&!TextUtils.isEmpty(trade.getAppntHeadUrl())){
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context));
			// Images are cached in memory and on disk, stretched to the view, and show the loading
			// placeholder until they arrive.
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			// 1.创建实例
			builder.cacheInMemory(true);// 2.缓存属性
			builder.cacheOnDisc(true);
			builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);// 设置属性
			builder.showImageOnLoading(R.mipmap.home_loading);// 设置图片加载的图
			ImageLoader.getInstance().displayImage(trade.getAppntHeadUrl(), iv_appntUrl, builder.build());
		}
		return convertView;
	}

}

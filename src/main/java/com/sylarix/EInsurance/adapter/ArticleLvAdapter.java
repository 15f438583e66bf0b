/*
 * Lists articles with a cover image, title, optional source line and compact view and like counts.
 * getView builds each row from scratch, formats both counts through toStr, and hands the cover URL
 * to the shared Universal Image Loader instance, which caches in memory and on disk and rounds the
 * corners.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.Article;

import java.util.List;

/**
 * Description <美文展业Adapter><br>
 * 
 *              <br>
 */
public class ArticleLvAdapter extends BaseAdapter {

	private List<Article> list;
	private Context context;

	public ArticleLvAdapter(Context context, List<Article> list) {
		super();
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
	/**
	 * Shortens a count for display: values of 10000 or more become one decimal place of 万, e.g.
	 * "12345" gives 12345/10000 = 1 and (2345)/1000 = 2, so "1.2万"; "9999" stays "9999". The
	 * decimal is truncated, not rounded, so "19999" gives "1.9万". Null or non-numeric text returns
	 * "0".
	 */
	public String  toStr(String str){
		if(str!=null){
			try {
				int nums = Integer.valueOf(str);
				if(nums >= 10000 ){
					return (nums / 10000 ) + "." + ( nums % 10000 ) / 1000 + "万";
				}else{
					return nums+"";
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when parsing throws, so unparseable input reads as zero instead of
			// failing the row.
			return "0";
		}else{
			return "0";
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.lv_article_item, null);
		Article bean = list.get(position);
		ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);// 图片
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);// 标题
		TextView tv_source = (TextView) convertView.findViewById(R.id.tv_source);// 来源
		TextView tv_scannum = (TextView) convertView.findViewById(R.id.tv_scannum);// 浏览量
		TextView tv_approvenum = (TextView) convertView.findViewById(R.id.tv_approvenum);// 赞数

		tv_title.setText(bean.getTitle());
		// Only an exact empty string hides the source line; any other value is shown as text.
		if ("".equals(bean.getReprintAddress())) {
			tv_source.setVisibility(View.GONE);
		} else {
			tv_source.setText(bean.getReprintAddress());
		}
		tv_scannum.setText(toStr(bean.getScanNum()));
		tv_approvenum.setText(toStr(bean.getApproveNum()));
		// The image request starts only for a non-empty cover; otherwise iv_img keeps whatever the
		// freshly inflated layout shows.
		if (bean.getCover() != null && bean.getCover().length() > 0 && !TextUtils.isEmpty(bean.getCover())) {
			DisplayImageOptions	localImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.rect_b5b5b5)
					.displayer(new RoundedBitmapDisplayer(3)).build();
			ImageLoader.getInstance().displayImage(bean.getCover(), iv_img, localImageOptions);
		}

		return convertView;

	}
}

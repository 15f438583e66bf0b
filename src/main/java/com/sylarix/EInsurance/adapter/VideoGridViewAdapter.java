/*
 * Binds a list of Video items to grid cells, reusing recycled cells through a ViewHolder kept in
 * each view's tag. Each cell shows title, play count, reply count and length as text. When a cover
 * URL is present, the universal image loader loads it into the cell's image with memory and disk
 * caching. getItem and getItemId return null and 0 for every position, so only getCount and
 * getView depend on the list.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.Video;

import java.util.List;

public class VideoGridViewAdapter extends BaseAdapter {
	private LayoutInflater mlayoutInflater;
	private List<Video> mList;
	private Context mContext;

	/**
	 * Caches the child views found once per inflated cell, so recycled cells skip repeated
	 * findViewById lookups.
	 */
	static class ViewHolder {
		public TextView Grid_textview;
		public TextView Grid_video_playnum;
		public TextView Grid_video_reply;
		public TextView Grid_video_length;
		public ImageView Grid_video_img;// 视频

	}

	public VideoGridViewAdapter(Context mContext, List<Video> mList) {
		this.mContext = mContext;
		this.mList = mList;
		mlayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Video video = mList.get(position);

		ViewHolder holder = null;
		// A new cell is inflated and tagged with a fresh holder. A recycled convertView already
		// carries a holder, and the cast relies on every view this adapter hands out having been
		// tagged here.
		if (convertView == null) {
			convertView = mlayoutInflater.inflate(R.layout.layout_video_item,
					null);
			holder = new ViewHolder();
			holder.Grid_textview = (TextView) convertView
					.findViewById(R.id.grid_vedio);
			holder.Grid_video_playnum = (TextView) convertView
					.findViewById(R.id.tv_playnum);
			holder.Grid_video_reply = (TextView) convertView
					.findViewById(R.id.tv_reply);
			holder.Grid_video_length = (TextView) convertView
					.findViewById(R.id.tv_videolength);
			holder.Grid_video_img = (ImageView) convertView
					.findViewById(R.id.iv_videobk);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.Grid_textview.setText(video.getTitle());
		holder.Grid_video_playnum.setText(video.getPlayNum());
		holder.Grid_video_reply.setText(video.getReply());
		holder.Grid_video_length.setText(video.getVideoLength());

		// 绘制图片
		if (video.getCover() != null && video.getCover().length() > 0
				&& !TextUtils.isEmpty(video.getCover())) {

			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

			builder.cacheInMemory(true);
			builder.cacheOnDisc(true);
			// RGB_565 stores two bytes per pixel instead of four, and IN_SAMPLE_INT decodes a
			// downsampled bitmap by a whole-number factor. Both reduce memory per cover.
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
			builder.showImageOnLoading(R.drawable.rect_b5b5b5);
			// ImageLoader.getInstance() must already have been initialised with a configuration;
			// the library throws on displayImage otherwise. The drawable set above shows while the
			// load runs.
			ImageLoader
					.getInstance()
					.displayImage(video.getCover(), holder.Grid_video_img,
							builder.build());
		}
		return convertView;
	}

}

/*
 * Lists a customer's communication records with title, content, date and up to three thumbnails,
 * and lets the user delete a record. The delete button carries the record id as its tag, opens a
 * two-button confirm dialog, and on confirm starts a DelCommunicationTask with the
 * "deleteCommunication" endpoint name. The task reports back through the CommonTask.Callback
 * methods here. On success the row is removed locally at the stored position. Thumbnails come from
 * the ";"-separated images string, and tapping one opens it full screen.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.SingleImageActivity;
import com.sylarix.EInsurance.bean.CusCommunication;
import com.sylarix.EInsurance.dialog.CheckDelDialog;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.DelCommunicationTask;
import com.sylarix.EInsurance.util.LoadImageUtil;

import java.util.List;

/**
 * Description <沟通记录adapter><br>
 *              <br>
 */
public class CommunicationAdapter extends BaseAdapter implements CommonTask.Callback {

	private List<CusCommunication> list;
	private Context context;
	/**
	 * Kept so a second delete request is ignored while one is still RUNNING.
	 */
	private DelCommunicationTask delCommunicationTask;
	/**
	 * Written before the task starts and read in onSuccess to know which row to remove; only one
	 * pending delete is tracked.
	 */
	private int locPosition;//点击item位置进行删除

	public CommunicationAdapter(Context context, List<CusCommunication> list) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.lv_communication_item, null);
		final CusCommunication bean = list.get(position);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);// 标题
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);// 内容
		TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);// 时间
		ImageView iv_del =  (ImageView) convertView.findViewById(R.id.iv_del);//删除按钮
		iv_del.setTag(bean.getId());
		iv_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCheckDelDialog((String) v.getTag(),position);
			}
		});

		final ImageView iv_one = (ImageView) convertView.findViewById(R.id.community_lv_item_one_iv);
		final ImageView iv_two = (ImageView) convertView.findViewById(R.id.community_lv_item_two_iv);
		final ImageView iv_three = (ImageView) convertView.findViewById(R.id.community_lv_item_three_iv);
		iv_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// These handlers index into the split images string. They are only reachable on
				// visible thumbnails, and each thumbnail is hidden below when its index does not
				// exist.
				toImageDetail(bean.getImages().split(";")[0]);
			}
		});
		iv_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				toImageDetail(bean.getImages().split(";")[1]);
			}
		});
		iv_three.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toImageDetail(bean.getImages().split(";")[2]);
			}
		});
		// Chooses how many thumbnails to show from the split count. For example, "a;b" yields 2,
		// so two images load and the third view is hidden. "" yields one empty element and is
		// caught below, while ";" yields an empty array because String.split drops trailing empty
		// strings, so the last branch hides all three.
		if (bean.getImages().split(";").length > 2) {
			LoadImageUtil.displayRoundImage(bean.getImages().split(";")[0], iv_one, context, R.drawable.rect_b5b5b5, 1);
			LoadImageUtil.displayRoundImage(bean.getImages().split(";")[1], iv_two, context, R.drawable.rect_b5b5b5, 1);
			LoadImageUtil
					.displayRoundImage(bean.getImages().split(";")[2], iv_three, context, R.drawable.rect_b5b5b5, 1);
		} else if (bean.getImages().split(";").length > 1) {
			LoadImageUtil.displayRoundImage(bean.getImages().split(";")[0], iv_one, context, R.drawable.rect_b5b5b5, 1);
			LoadImageUtil.displayRoundImage(bean.getImages().split(";")[1], iv_two, context, R.drawable.rect_b5b5b5, 1);
			iv_three.setVisibility(View.GONE);
		} else if (bean.getImages().split(";").length > 0) {
			// An empty string still splits into one element, so it needs this explicit check to
			// hide the first thumbnail.
			if ("".equals(bean.getImages())) {
				iv_one.setVisibility(View.GONE);
			} else {
				LoadImageUtil.displayRoundImage(bean.getImages().split(";")[0], iv_one, context, R.drawable.rect_b5b5b5,
						1);
			}
			iv_two.setVisibility(View.GONE);
			iv_three.setVisibility(View.GONE);
		} else {
			iv_one.setVisibility(View.GONE);
			iv_two.setVisibility(View.GONE);
			iv_three.setVisibility(View.GONE);
		}
		tv_title.setText(bean.getTitle());
		tv_content.setText(bean.getContent());
		tv_date.setText(bean.getCreateDate());

		return convertView;

	}
	
	/**
	 * Passes a single image URL under the "url" extra; the context must be able to start
	 * activities.
	 */
	public void toImageDetail(String url){
		Intent getImg = new Intent(context, SingleImageActivity.class);
		getImg.putExtra("url", url);
		context.startActivity(getImg);
	}
	
	/**
	 * Records the position, then skips if a previous delete task is still running; otherwise it
	 * configures a fresh task with a progress dialog and runs it.
	 */
	public void delCommunication(String id,int position){
		locPosition = position;
		if (delCommunicationTask != null
				&& delCommunicationTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		delCommunicationTask = new DelCommunicationTask(context);
		delCommunicationTask.setMUrl("deleteCommunication");
		delCommunicationTask.setCallback(this);
		delCommunicationTask.setShowProgressDialog(true);
		delCommunicationTask.setId(id);
		delCommunicationTask.execute();
	}
	
	/**
	 * The dialog is shown before its message and listener are set; cancel only dismisses, while
	 * confirm starts the delete and then dismisses.
	 */
	public void showCheckDelDialog(final String id, final int pos){
		final CheckDelDialog dialog = new CheckDelDialog(context, R.style.Theme_dialog,CheckDelDialog.TYPE_TWO_BT);
		dialog.show();
		dialog.setMessage("确认删除此条沟通记录");
		dialog.setClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v == dialog.bt_cancel){
					dialog.dismiss();
				}else if(v == dialog.bt_confirm){
					delCommunication(id,pos);
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onSuccess(CommonTask task) {
		if(task instanceof DelCommunicationTask){
			// Removes by index, so this relies on the list not having been reordered since the
			// delete was requested.
			list.remove(locPosition);
			notifyDataSetChanged();
			Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		if(task instanceof DelCommunicationTask){
			Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Draws a customer's visit history as a timeline. Rows alternate between two layouts by position
 * parity. The dashed connector above the first row and the one below the last row are hidden so
 * the line starts and ends at the outer entries. A fresh row is inflated each time, since the two
 * layouts differ.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.CusOperate;

import java.util.List;

/**
 * Description <客户运营列表头Adapter><br>
 * 
 *              <br>
 */
public class CusOperateLvAdapter extends BaseAdapter {

	private List<CusOperate> list;
	private Context context;

	public CusOperateLvAdapter(Context context, List<CusOperate> list) {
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
		// Even positions use item_1 and odd positions use item_2, so rows 0, 2, 4 share one
		// layout.
		if (position % 2 == 0) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_operate_lv_item_1, null);
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_operate_lv_item_2, null);
		}

		ImageView iv_appntUrl = (ImageView) convertView.findViewById(R.id.iv_appntUrl);
		View u_dashed = (View) convertView.findViewById(R.id.u_dashed);
		View d_dashed = (View) convertView.findViewById(R.id.d_dashed);
		TextView tv_visitResult = (TextView) convertView.findViewById(R.id.tv_visitresult);
		TextView tv_visitDate = (TextView) convertView.findViewById(R.id.tv_visitdate);
		// INVISIBLE rather than GONE keeps the row's spacing the same as the middle rows.
		if (position == 0) {
			u_dashed.setVisibility(View.INVISIBLE);
		}
		if (position == list.size()-1) {
			d_dashed.setVisibility(View.INVISIBLE);
		}
		CusOperate bean = list.get(position);
		tv_visitResult.setText(bean.getVisitResult());
		// getVisitDate must not be null because its length is read first.
		int len = bean.getVisitDate().length();
		String visitDate = bean.getVisitDate();
		// Keeps at most the first 16 characters; for example, a 19-character value loses its last
		// 3, and shorter values pass through unchanged.
		if(len > 16){
			visitDate = visitDate.substring(0, 16);
		}
		tv_visitDate.setText(visitDate);
		return convertView;

	}
}

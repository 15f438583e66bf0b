/*
 * Binds each AddrLevel in the supplied list to one row, showing its name and code side by side.
 * Every getView call inflates a fresh row instead of reusing convertView, and the list is read
 * directly, so changes to it appear after the adapter is notified.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.AddrLevel;

import java.util.List;

/**
 * code名称值列表adapter
 */
public class AddrLvAdapter extends BaseAdapter {

	/**
	 * Held by reference; the caller owns it and may change it between notifications.
	 */
	private List<AddrLevel> list;
	private Context context;

	public AddrLvAdapter(Context context, List<AddrLevel> list) {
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
		convertView = LayoutInflater.from(context).inflate(R.layout.activity_addr_lv_item, null);
		TextView tv_codeName = (TextView) convertView.findViewById(R.id.tv_codeName);
		TextView tv_codeValue = (TextView) convertView.findViewById(R.id.tv_codeValue);

		AddrLevel bean = list.get(position);
		tv_codeName.setText(bean.getAddrName());
		tv_codeValue.setText(bean.getAddrCode());

		return convertView;

	}
}

/*
 * Turns a list of strings into centred, padded text rows for a list popup, reusing a recycled row
 * whenever it is a TextView.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the "add customer" popup: one line of text per way of adding a customer.
 */
public class AddcustomerwaySelectLvAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public AddcustomerwaySelectLvAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not reached for it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// A recycled TextView keeps the styling set when it was created; only its text is
		// replaced.
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			// 12dp is converted to pixels using the display density; at density 2 this gives 24px
			// of padding on every side.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					context.getResources().getDisplayMetrics());
			textView = new TextView(context);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			textView.setPadding(padding, padding, padding, padding);
			textView.setGravity(Gravity.CENTER);
			// The text size is given in sp, so it follows the user's font scale.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			textView.setTextColor(Color.parseColor("#261f1f"));
		}
		textView.setText(list.get(position));
		return textView;
	}
}

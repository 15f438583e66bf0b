package com.sylarix.EInsurance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Non-scrolling grid of filter chips used inside list rows: it shows all of its items at full
 * height, so the row (and the list around it) can grow with them.
 */
public class ClassifyGridView extends GridView {

	public ClassifyGridView(Context context) {
		super(context);
	}

	public ClassifyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClassifyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The mode sits in a MeasureSpec's top two bits, so MAX_VALUE >> 2 is the largest size it
		// can carry. AT_MOST with that size makes GridView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

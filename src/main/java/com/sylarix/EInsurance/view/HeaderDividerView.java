package com.sylarix.EInsurance.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Thin grey gap between list headers, 10dp high unless its layout sets a height.
 */
public class HeaderDividerView extends View {

	private static final int HEIGHT_DP = 10;

	public HeaderDividerView(Context context) {
		super(context);
		// Built in code, the divider is always grey.
		setBackgroundColor(Color.parseColor("#F5F5F5"));
	}

	public HeaderDividerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A background from the layout wins over the default grey.
		if (getBackground() == null) {
			setBackgroundColor(Color.parseColor("#F5F5F5"));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEIGHT_DP,
				getResources().getDisplayMetrics());
		// An exact height from the layout wins, AT_MOST caps it, and otherwise the height is 10dp
		// (30px at density 3).
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}
}

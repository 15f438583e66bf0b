package com.sylarix.EInsurance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * List header holding the in-list copy of the filter bar: a FilterView filling its width.
 */
public class HeaderFilterView extends LinearLayout {

	public HeaderFilterView(Context context) {
		super(context);
		init(context);
	}

	public HeaderFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// Added in the constructor, so children inflated from XML come after the FilterView and
		// stack below it.
		addView(new FilterView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}

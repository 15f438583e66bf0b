package com.sylarix.EInsurance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Horizontal filter bar of a product list (category / sort / filter tabs). The app declares it
 * for the sticky filter of its lists; the tabs themselves are laid out by the screen that uses it.
 */
public class FilterView extends LinearLayout {

	public FilterView(Context context) {
		super(context);
		// Set after super, so this overrides any orientation given in layout XML.
		setOrientation(HORIZONTAL);
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
}

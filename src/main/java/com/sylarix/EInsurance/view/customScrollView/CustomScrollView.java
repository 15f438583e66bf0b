package com.sylarix.EInsurance.view.customScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position to a listener every time it changes,
 * whether by dragging, flinging or scrollTo / smoothScrollTo.
 */
public class CustomScrollView extends ScrollView {

	/**
	 * Only one listener; setting another replaces it, and null removes it.
	 */
	private OnScrollListener onScrollListener;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// Only the new scrollY is passed. Programmatic scrolls report too, so this can run
			// every frame.
			onScrollListener.onScroll(t);
		}
	}

	/**
	 * Receives the new scrollY in pixels.
	 */
	public interface OnScrollListener {
		void onScroll(int scrollY);
	}
}

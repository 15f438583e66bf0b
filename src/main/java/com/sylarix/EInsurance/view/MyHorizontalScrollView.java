package com.sylarix.EInsurance.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that can glide to a position over a given time.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private ObjectAnimator mScrollAnimator;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Scrolls to (x, y) in duration milliseconds; a duration of 0 or less jumps at once. A new
	 * call replaces a glide still running.
	 */
	public void smoothScrollTo(int x, int y, int duration) {
		// The old animator is cancelled first so that two animators never drive scrollX at the
		// same time.
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		// scrollTo keeps each step inside the scrollable range, so the target is not clamped here:
		// content added just before the call may not be laid out yet.
		if (duration <= 0) {
			scrollTo(x, y);
			return;
		}
		// The animator drives View's setScrollX/setScrollY through the property names, starting
		// from the current scroll position.
		mScrollAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
				PropertyValuesHolder.ofInt("scrollX", getScrollX(), x),
				PropertyValuesHolder.ofInt("scrollY", getScrollY(), y));
		mScrollAnimator.setDuration(duration);
		mScrollAnimator.start();
	}
}

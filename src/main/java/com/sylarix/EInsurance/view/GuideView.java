package com.sylarix.EInsurance.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Coach-mark overlay: covers the whole activity window with the background colour and points at
 * a target view. The views given to the Builder are placed like this (distances in dp):
 * <ul>
 * <li>guide view: centred on the target, moved down by distance2;</li>
 * <li>custom guide view (the explanation): its top-left corner at the target's top-left corner,
 * moved by distance1 to the right and distance down;</li>
 * <li>next view: centred horizontally just below the custom guide view;</li>
 * <li>jump view: at the top right corner.</li>
 * </ul>
 * The overlay takes every touch; when a tap ends (after any click handler in its views has run)
 * it removes itself.
 */
public class GuideView extends RelativeLayout {

	private final Context mContext;
	private View targetView;
	private LinearLayout nextView;
	private LinearLayout jumpView;
	private LinearLayout guideView;
	private LinearLayout customGuideView;
	private int distance;
	private int distance1;
	private int distance2;
	private boolean isShowing;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	private GuideView(Context context) {
		super(context);
		mContext = context;
		setClickable(true);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Adds the overlay over the activity's window. The views are placed once the target has been
	 * laid out.
	 */
	public void show() {
		// A second show() while showing does nothing. Only a tap on the overlay removes it.
		if (isShowing) {
			return;
		}
		// With no Activity under the context's wrappers, nothing is shown.
		Activity activity = findActivity(mContext);
		if (activity == null) {
			return;
		}
		// A child of the decor view covers the whole window, above the activity's content. The
		// decor is a FrameLayout, hence FrameLayout.LayoutParams.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		isShowing = true;
		decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// A size in either dimension counts as laid out. Without a target, the views are placed
		// around a zero-size target at the overlay's top-left.
		if (targetView == null || targetView.getWidth() > 0 || targetView.getHeight() > 0) {
			placeViews();
		} else {
			layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (targetView.getWidth() > 0 || targetView.getHeight() > 0) {
						targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						layoutListener = null;
						placeViews();
					}
				}
			};
			targetView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
	}

	private void hide() {
		if (!isShowing) {
			return;
		}
		isShowing = false;
		// Otherwise a target laid out later would place views into an overlay that is no longer
		// attached.
		if (layoutListener != null && targetView != null) {
			targetView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			layoutListener = null;
		}
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	private static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/**
	 * Places the views around the target, measured in this overlay's coordinates.
	 */
	private void placeViews() {
		// Clears any earlier placement so the same views are not added twice.
		removeAllViews();
		int targetLeft = 0;
		int targetTop = 0;
		int targetWidth = 0;
		int targetHeight = 0;
		if (targetView != null) {
			int[] target = new int[2];
			int[] self = new int[2];
			targetView.getLocationInWindow(target);
			getLocationInWindow(self);
			// Both locations are in window coordinates, so their difference is the target's
			// position inside the overlay.
			targetLeft = target[0] - self[0];
			targetTop = target[1] - self[1];
			targetWidth = targetView.getWidth();
			targetHeight = targetView.getHeight();
		}

		if (guideView != null) {
			// Measured at natural size so it can be centred. Example: a 100×40 target and a 60×20
			// guide give margins left + 20 and top + 10, plus distance2.
			guideView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = targetLeft + (targetWidth - guideView.getMeasuredWidth()) / 2;
			lp.topMargin = targetTop + (targetHeight - guideView.getMeasuredHeight()) / 2 + dp(distance2);
			addView(detach(guideView), lp);
		}

		if (customGuideView != null) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Clamped at 0, unlike the guide view, whose margins can go negative.
			lp.leftMargin = Math.max(0, targetLeft + dp(distance1));
			lp.topMargin = Math.max(0, targetTop + dp(distance));
			// The BELOW rule for the next view needs an id.
			if (customGuideView.getId() == View.NO_ID) {
				customGuideView.setId(View.generateViewId());
			}
			addView(detach(customGuideView), lp);
		}

		if (nextView != null) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(CENTER_HORIZONTAL);
			if (customGuideView != null) {
				lp.addRule(BELOW, customGuideView.getId());
				lp.topMargin = dp(10);
			} else {
				// With no explanation view, the next view sits 10dp below the target's bottom.
				lp.topMargin = targetTop + targetHeight + dp(10);
			}
			addView(detach(nextView), lp);
		}

		if (jumpView != null) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(ALIGN_PARENT_TOP);
			lp.addRule(ALIGN_PARENT_RIGHT);
			lp.topMargin = dp(30);
			lp.rightMargin = dp(15);
			addView(detach(jumpView), lp);
		}
	}

	private static View detach(View view) {
		// A view that already has a parent cannot be added, so it is taken out of that parent
		// first.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children still get the event, so their click handlers run; super's result is ignored.
		super.dispatchTouchEvent(ev);
		// Every gesture that ends in a lift hides the overlay, whether or not it hit a view.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			// Posted, so a click the tap triggers in one of the views runs first.
			post(new Runnable() {
				@Override
				public void run() {
					hide();
				}
			});
		}
		// The overlay keeps every touch from the views below it.
		return true;
	}

	/**
	 * Collects the parts of a GuideView.
	 */
	public static class Builder {
		private final GuideView guiderView;

		private Builder(Context context) {
			guiderView = new GuideView(context);
		}

		public static Builder newInstance(Context context) {
			return new Builder(context);
		}

		/** The view the guide points at. */
		public Builder setTargetView(View target) {
			guiderView.targetView = target;
			return this;
		}

		/** The "next" button, shown below the explanation. */
		public Builder setNextView(LinearLayout view) {
			guiderView.nextView = view;
			return this;
		}

		/** The "skip" button, shown at the top right. */
		public Builder setJumpView(LinearLayout view) {
			guiderView.jumpView = view;
			return this;
		}

		/** The highlight drawn over the target. */
		public Builder setGuideView(LinearLayout view) {
			guiderView.guideView = view;
			return this;
		}

		/** The explanation placed next to the target. */
		public Builder setCustomGuideView(LinearLayout view) {
			guiderView.customGuideView = view;
			return this;
		}

		/** Vertical shift of the explanation from the target's top, in dp. */
		public Builder setDistance(int distance) {
			guiderView.distance = distance;
			return this;
		}

		/** Horizontal shift of the explanation from the target's left edge, in dp. */
		public Builder setDistance1(int distance1) {
			guiderView.distance1 = distance1;
			return this;
		}

		/** Vertical shift of the highlight from the target's centre, in dp. */
		public Builder setDistance2(int distance2) {
			guiderView.distance2 = distance2;
			return this;
		}

		/** Colour of the overlay, usually translucent. */
		public Builder setBgColor(int color) {
			guiderView.setBackgroundColor(color);
			return this;
		}

		public GuideView build() {
			return guiderView;
		}
	}
}

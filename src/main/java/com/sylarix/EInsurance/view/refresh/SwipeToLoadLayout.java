/*
 * Places the header directly above the content and moves both together through translationY, so
 * mOffset alone decides how much of the header shows. onInterceptTouchEvent watches for a downward
 * drag past the touch slop while the content cannot scroll up, and once it claims the gesture
 * onTouchEvent turns further finger travel into offset. Releasing past mHeaderHeight starts a
 * refresh, which holds the offset at exactly the header height and sets mRefreshing, blocking
 * touches until stopRefreshing posts mHideHeader to animate back to zero. Every offset change goes
 * through setOffset, which clamps at zero and applies the translation to both views.
 */
package com.sylarix.EInsurance.view.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh container for one content view (the first child given in the layout). When the
 * content is scrolled to its top, pulling down moves it down and shows a header above it
 * ("下拉刷新", then "松开刷新" once far enough). Letting go past the header's height keeps the header
 * showing ("正在刷新...") and calls OnRefreshListener.onPageRefresh; the owner ends the refresh with
 * setSuccStopRefreshing / setFailStopRefreshing, which show the outcome briefly and slide the
 * content back. The header is built in code.
 */
public class SwipeToLoadLayout extends ViewGroup {

	/**
	 * Converted to pixels once in the constructor as mHeaderHeight; also the release threshold for
	 * a refresh.
	 */
	private static final int HEADER_HEIGHT_DP = 60;
	/** The content moves by this fraction of the finger's travel. */
	private static final float DRAG_RATE = 0.5f;
	/**
	 * Milliseconds, used both for opening to the header height and for sliding back to zero.
	 */
	private static final int ANIM_DURATION = 250;
	/** How long the outcome text stays before the header slides away, in milliseconds. */
	private static final int RESULT_DELAY = 600;

	private final int mHeaderHeight;
	/**
	 * Minimum downward finger travel in pixels before a pull counts as a drag.
	 */
	private final int mTouchSlop;
	private LinearLayout mHeaderView;
	private ProgressBar mProgressBar;
	private TextView mHintView;
	/**
	 * Cached content view; getTarget finds it again if it has been removed.
	 */
	private View mTarget;

	private OnRefreshListener mListener;
	private boolean mRefreshEnabled = true;
	/**
	 * True from startRefreshing until stopRefreshing; while set, both touch methods refuse events.
	 */
	private boolean mRefreshing = false;
	private boolean mIsBeingDragged = false;
	private float mInitialDownY;
	/**
	 * Down position plus the slop, so the offset starts at zero when the drag begins instead of
	 * jumping.
	 */
	private float mInitialMotionY;
	/**
	 * -1 means no pointer is being tracked.
	 */
	private int mActivePointerId = -1;
	/**
	 * Current downward translation in pixels, never negative.
	 */
	private float mOffset = 0;
	private ValueAnimator mAnimator;

	/**
	 * Posted by stopRefreshing after RESULT_DELAY; removed before reposting, when a new refresh
	 * starts, and on detach.
	 */
	private final Runnable mHideHeader = new Runnable() {
		@Override
		public void run() {
			animateOffsetTo(0);
		}
	};

	public SwipeToLoadLayout(Context context) {
		this(context, null);
	}

	public SwipeToLoadLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADER_HEIGHT_DP,
				getResources().getDisplayMetrics());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The header is added before any layout children, so it is child 0 and the first child
		// from the layout follows it; getTarget skips the header for this reason.
		createHeader(context);
	}

	private void createHeader(Context context) {
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.HORIZONTAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams pbLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Space between spinner and hint, one sixth of the header height, e.g. 10 px for a 60 px
		// header.
		pbLp.rightMargin = mHeaderHeight / 6;
		mHeaderView.addView(mProgressBar, pbLp);
		mHintView = new TextView(context);
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		mHintView.setTextColor(Color.GRAY);
		mHintView.setText("下拉刷新");
		mHeaderView.addView(mHintView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Allows or forbids starting a refresh by pulling. A refresh already running goes on.
	 */
	public void setRefreshEnabled(boolean enabled) {
		mRefreshEnabled = enabled;
	}

	/** Ends the running refresh with "刷新成功". */
	public void setSuccStopRefreshing() {
		stopRefreshing("刷新成功");
	}

	/** Ends the running refresh with "刷新失败". */
	public void setFailStopRefreshing() {
		stopRefreshing("刷新失败");
	}

	private void stopRefreshing(String result) {
		// Calling either stop method with no refresh running does nothing, so repeated calls are
		// harmless.
		if (!mRefreshing) {
			return;
		}
		mRefreshing = false;
		mProgressBar.setVisibility(View.GONE);
		mHintView.setText(result);
		// Dropping the pending hide first leaves at most one queued.
		removeCallbacks(mHideHeader);
		postDelayed(mHideHeader, RESULT_DELAY);
	}

	private View getTarget() {
		// Looks again when nothing is cached or the cached view has been removed, taking the first
		// child that is not the header.
		if (mTarget == null || mTarget.getParent() != this) {
			mTarget = null;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != mHeaderView) {
					mTarget = child;
					break;
				}
			}
		}
		return mTarget;
	}

	private boolean canChildScrollUp() {
		View target = getTarget();
		// True while the content can still scroll toward its top; the pull then belongs to the
		// content.
		return target != null && target.canScrollVertically(-1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		View target = getTarget();
		int contentWidth = width - getPaddingLeft() - getPaddingRight();
		int contentHeight = height - getPaddingTop() - getPaddingBottom();
		if (target != null) {
			target.measure(MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY));
		}
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		View target = getTarget();
		if (target != null) {
			target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
		}
		// The header sits just above the content and comes into view as both are moved down.
		mHeaderView.layout(left, top - mHeaderHeight, left + mHeaderView.getMeasuredWidth(), top);
		// Layout puts views back at their base positions, but the offset is reapplied so a view
		// found anew also gets it.
		applyOffset();
	}

	private void setOffset(float offset) {
		// Dragging back above the starting point gives a negative value, which stops at 0.
		mOffset = Math.max(0, offset);
		applyOffset();
	}

	private void applyOffset() {
		View target = getTarget();
		if (target != null) {
			target.setTranslationY(mOffset);
		}
		mHeaderView.setTranslationY(mOffset);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Declines whenever a pull could not start, including while the header is still animating.
		if (!isEnabled() || !mRefreshEnabled || mRefreshing || canChildScrollUp()
				|| (mAnimator != null && mAnimator.isRunning())) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = ev.getPointerId(0);
			mIsBeingDragged = false;
			mInitialDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int index = ev.findPointerIndex(mActivePointerId);
			if (index < 0) {
				return false;
			}
			float y = ev.getY(index);
			if (!mIsBeingDragged && y - mInitialDownY > mTouchSlop) {
				mIsBeingDragged = true;
				// E.g. down at 200 px with a slop of 16 px: the origin becomes 216, so y = 216
				// gives offset 0 and y = 316 gives 50.
				mInitialMotionY = mInitialDownY + mTouchSlop;
				mHintView.setText("下拉刷新");
				mProgressBar.setVisibility(View.GONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			mActivePointerId = -1;
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture from the content and sends it to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = ev.getPointerId(0);
			mIsBeingDragged = false;
			mInitialDownY = ev.getY();
			// Reached when no child took the down event; returning true keeps this layout
			// receiving the gesture.
			return mRefreshEnabled && !canChildScrollUp();
		case MotionEvent.ACTION_MOVE: {
			int index = ev.findPointerIndex(mActivePointerId);
			if (index < 0) {
				return false;
			}
			float y = ev.getY(index);
			if (!mIsBeingDragged) {
				// Within the slop the event is consumed without moving anything.
				if (!mRefreshEnabled || y - mInitialDownY <= mTouchSlop) {
					return true;
				}
				mIsBeingDragged = true;
				mInitialMotionY = mInitialDownY + mTouchSlop;
			}
			// With a 120 px header, the finger must travel 240 px past the origin before the
			// offset passes 120 and the hint flips to "松开刷新".
			setOffset((y - mInitialMotionY) * DRAG_RATE);
			mHintView.setText(mOffset > mHeaderHeight ? "松开刷新" : "下拉刷新");
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a real release after a drag can refresh; CANCEL always slides back.
			boolean release = mIsBeingDragged && ev.getActionMasked() == MotionEvent.ACTION_UP;
			mIsBeingDragged = false;
			mActivePointerId = -1;
			if (release && mOffset > mHeaderHeight) {
				startRefreshing();
			} else {
				animateOffsetTo(0);
			}
			return false;
		default:
			return true;
		}
	}

	private void startRefreshing() {
		mRefreshing = true;
		removeCallbacks(mHideHeader);
		mHintView.setText("正在刷新...");
		mProgressBar.setVisibility(View.VISIBLE);
		// Holds the header fully visible while the refresh runs.
		animateOffsetTo(mHeaderHeight);
		if (mListener != null) {
			mListener.onPageRefresh();
		}
	}

	private void animateOffsetTo(float target) {
		// A cancelled animator still reports its end, so the end listener checks the current state
		// rather than assuming it finished.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Starts from the current offset, so an interrupted slide continues smoothly.
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.setDuration(ANIM_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Resets the header only when fully hidden and not refreshing, so the outcome text
				// stays while sliding away and the next pull starts from "下拉刷新".
				if (mOffset == 0 && !mRefreshing) {
					mHintView.setText("下拉刷新");
					mProgressBar.setVisibility(View.GONE);
				}
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the queued hide and any running slide so neither touches the views after detach.
		removeCallbacks(mHideHeader);
		if (mAnimator != null) {
			mAnimator.cancel();
		}
	}
}

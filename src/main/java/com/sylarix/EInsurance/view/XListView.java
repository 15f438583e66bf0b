package com.sylarix.EInsurance.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.sylarix.EInsurance.view.SmoothListView.SmoothListView;

/**
 * ListView with pull-down-to-refresh and pull-up (or tap "加载更多") to load more.
 * A header row is always the first row of the list (position 0), and a footer row is added
 * after the data on the first setAdapter. Both are built in code. The listener's onRefresh /
 * onLoadMore run once per gesture; the owner ends them with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Tells computeScroll which view the running Scroller drives: the header height or the footer
	 * bottom margin.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** A drag of the finger moves the header or footer by 1/OFFSET_RADIO of its distance. */
	private static final float OFFSET_RADIO = 1.8f;
	/** Header content height in dp; pulling further than this starts a refresh. */
	private static final int HEADER_HEIGHT_DP = 60;
	/** Pull-up distance in dp past the end of the list that starts loading more. */
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * -1 means no gesture is being tracked. onTouchEvent takes the first Y it sees while the value
	 * is still -1, so a missed ACTION_DOWN gives a first delta of 0.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private HeaderView mHeaderView;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private FooterView mFooterView;
	private int mPullLoadMoreDelta;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	/**
	 * Stays 0 until the first onScroll. While it is 0, the footer cannot be pulled and release
	 * never starts a load.
	 */
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list listens to its own scrolling; a listener set by the owner is kept in
		// mScrollListener and called from here.
		super.setOnScrollListener(this);
		// Values are truncated to whole pixels. For example, 60dp at density 3 gives 180px.
		mHeaderViewHeight = dp(HEADER_HEIGHT_DP);
		mPullLoadMoreDelta = dp(PULL_LOAD_MORE_DELTA_DP);
		mHeaderView = new HeaderView(context);
		addHeaderView(mHeaderView, null, false);
		mFooterView = new FooterView(context);
		// Load-more stays off (footer hidden) until setPullLoadEnable(true).
		mFooterView.hide();
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, before the first adapter, so it stays the last row.
		if (!mIsFooterReady) {
			// The flag is set before the footer is added, so later calls to setAdapter never add a
			// second footer.
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Turns pull-down-to-refresh on or off. While off the header keeps zero height.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Drops the flag without telling the listener. A later stopRefresh then does nothing.
			mPullRefreshing = false;
			mHeaderView.setVisibleHeight(0);
			mHeaderView.setState(STATE_NORMAL);
		}
	}

	/**
	 * Turns load-more on or off. While on, the footer shows "加载更多"; pulling it up or tapping it
	 * calls onLoadMore.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
			setFooterDividersEnabled(false);
		} else {
			// Clears any running load in both branches, so a later stopLoadMore does nothing.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(STATE_NORMAL);
			setFooterDividersEnabled(true);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * Ends a refresh started by the pull gesture and slides the header away. Does nothing when
	 * no refresh is running.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * Ends a load-more and puts the footer back to "加载更多". Does nothing when none is running.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The list's own listener stays registered. The owner's listener only receives calls
		// forwarded from onScroll, onScrollStateChanged and invokeOnScrolling.
		mScrollListener = l;
	}

	/**
	 * Tells a SmoothListView.OnSmoothScrollListener that the header or footer moved.
	 */
	private void invokeOnScrolling() {
		if (mScrollListener instanceof SmoothListView.OnSmoothScrollListener) {
			((SmoothListView.OnSmoothScrollListener) mScrollListener).onSmoothScrolling(this);
		}
	}

	private void updateHeaderHeight(float delta) {
		// The cast drops the fraction on each move. For example, a 3px drag / 1.8 = 1.67 adds 1px.
		// A negative sum is clamped to 0 by setVisibleHeight.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (!mPullRefreshing) {
			if (mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
				mHeaderView.setState(STATE_READY);
			} else {
				mHeaderView.setState(STATE_NORMAL);
			}
		}
		// Keeps the header row at the top while it grows, instead of letting the list scroll the
		// growth away.
		setSelection(0);
	}

	/**
	 * Slides the header back: to its full height while refreshing, otherwise to zero.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below full height stays put so the spinner keeps
		// showing.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// Animates from the current height to the target. For example, at 200px with a 180px
		// header while refreshing, dy = -20.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// Goes below 0 on a downward drag. setBottomMargin clamps it. Hint states change only
		// while load-more is on and idle.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > mPullLoadMoreDelta) {
				mFooterView.setState(STATE_READY);
			} else {
				mFooterView.setState(STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// One load at a time; a refresh in progress also blocks it.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A press that lands on a clickable row (the footer) never reaches onTouchEvent, so the
		// start point is taken here as well.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose ACTION_DOWN reached neither this method nor
		// onInterceptTouchEvent.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch wins when both ends are visible. A header or footer that is
			// already open takes drags in both directions. The footer delta is negated, so an
			// upward drag, which has a negative deltaY, grows the margin.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// At the top: the drag pulls the header down.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				invokeOnScrolling();
			} else if (mEnablePullLoad && !mPullLoading && mTotalItemCount > 0
					&& getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// At the bottom: the drag pulls the footer up.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
				invokeOnScrolling();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ends tracking, so the next gesture starts from its own first Y.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
					// Must run before resetHeaderHeight. With mPullRefreshing already true, the
					// header settles at full height instead of collapsing to 0.
					startRefresh();
				}
				resetHeaderHeight();
			}
			// Both this check and the header check can pass when all rows fit on screen.
			if (mTotalItemCount > 0 && getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && mFooterView.getBottomMargin() > mPullLoadMoreDelta) {
					// The footer springs back below whether or not a load started. Only its hint
					// shows the loading state.
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		default:
			break;
		}
		// Always passed on, so the list still scrolls and rows still get clicks.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Stays true until the animation ends. postInvalidate asks for the next frame, which calls
		// computeScroll again.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Counts the header and footer rows too.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * Callbacks for the two gestures.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * The pull-down header: a row whose height follows the finger, showing a hint and, while
	 * refreshing, a spinner.
	 */
	private class HeaderView extends LinearLayout {
		private final LinearLayout mContainer;
		private final ProgressBar mProgressBar;
		private final TextView mHintTextView;
		/**
		 * -1 matches no state, so the constructor's setState(STATE_NORMAL) is not skipped by the
		 * equality check.
		 */
		private int mState = -1;

		HeaderView(Context context) {
			super(context);
			setOrientation(VERTICAL);
			mContainer = new LinearLayout(context);
			mContainer.setOrientation(HORIZONTAL);
			mContainer.setGravity(Gravity.CENTER);
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgressBar.setVisibility(View.GONE);
			LinearLayout.LayoutParams pbLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			pbLp.rightMargin = dp(8);
			mContainer.addView(mProgressBar, pbLp);
			mHintTextView = new TextView(context);
			mHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			mHintTextView.setTextColor(Color.GRAY);
			mContainer.addView(mHintTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			// The container starts with zero height; only its visible height changes while pulling,
			// and its content stays at the bottom edge.
			setGravity(Gravity.BOTTOM);
			addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			setState(STATE_NORMAL);
		}

		void setState(int state) {
			// Avoids resetting the same text on every move event.
			if (state == mState) {
				return;
			}
			if (state == STATE_LOADING) {
				mProgressBar.setVisibility(View.VISIBLE);
				mHintTextView.setText("正在刷新...");
			} else {
				mProgressBar.setVisibility(View.GONE);
				mHintTextView.setText(state == STATE_READY ? "松开刷新数据" : "下拉刷新");
			}
			mState = state;
		}

		void setVisibleHeight(int height) {
			// Shrinking past zero, as in an upward drag, is clamped to 0.
			if (height < 0) {
				height = 0;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
			lp.height = height;
			mContainer.setLayoutParams(lp);
		}

		int getVisibleHeight() {
			return ((LinearLayout.LayoutParams) mContainer.getLayoutParams()).height;
		}
	}

	/**
	 * The load-more footer: "加载更多" when idle, "松开载入更多" when pulled far enough, a spinner
	 * while loading. Its bottom margin grows while the list is pulled up.
	 */
	private class FooterView extends LinearLayout {
		private final LinearLayout mContentView;
		private final ProgressBar mProgressBar;
		private final TextView mHintView;

		FooterView(Context context) {
			super(context);
			setOrientation(VERTICAL);
			mContentView = new LinearLayout(context);
			mContentView.setOrientation(HORIZONTAL);
			mContentView.setGravity(Gravity.CENTER);
			int padding = dp(10);
			mContentView.setPadding(padding, padding, padding, padding);
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgressBar.setVisibility(View.GONE);
			LinearLayout.LayoutParams pbLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			pbLp.rightMargin = dp(8);
			mContentView.addView(mProgressBar, pbLp);
			mHintView = new TextView(context);
			mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			mHintView.setTextColor(Color.GRAY);
			mHintView.setText("加载更多");
			mContentView.addView(mHintView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			addView(mContentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		/**
		 * Unlike the header, this has no same-state check, so the text is set on every call.
		 */
		void setState(int state) {
			if (state == STATE_LOADING) {
				mProgressBar.setVisibility(View.VISIBLE);
				mHintView.setText("正在加载...");
			} else {
				mProgressBar.setVisibility(View.GONE);
				mHintView.setText(state == STATE_READY ? "松开载入更多" : "加载更多");
			}
		}

		void setBottomMargin(int height) {
			if (height < 0) {
				height = 0;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			lp.bottomMargin = height;
			mContentView.setLayoutParams(lp);
		}

		int getBottomMargin() {
			return ((LinearLayout.LayoutParams) mContentView.getLayoutParams()).bottomMargin;
		}

		/** Collapses the footer to zero height. */
		void hide() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			lp.height = 0;
			lp.bottomMargin = 0;
			mContentView.setLayoutParams(lp);
			// Zero height and GONE together keep the footer row from taking any space.
			mContentView.setVisibility(View.GONE);
		}

		void show() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			// The bottom margin is not restored here. hide left it at 0.
			lp.height = LayoutParams.WRAP_CONTENT;
			mContentView.setLayoutParams(lp);
			mContentView.setVisibility(View.VISIBLE);
		}
	}
}

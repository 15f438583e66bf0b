package com.sylarix.EInsurance.view.SmoothListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that passes its scroll events on to the owner's listener and, when that listener is an
 * OnSmoothScrollListener, also reports every scroll step through onSmoothScrolling.
 */
public class SmoothListView extends ListView implements AbsListView.OnScrollListener {

	private OnScrollListener mScrollListener;

	public SmoothListView(Context context) {
		super(context);
		init();
	}

	public SmoothListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SmoothListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The list registers itself with super as its one real listener. It must call super here,
		// because the override below only stores the listener. Storing this as mScrollListener
		// would make onScroll call itself without end.
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// A new listener replaces the previous one, and null stops all forwarding.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			// onSmoothScrolling runs after onScroll, and only for listeners that implement
			// OnSmoothScrollListener.
			if (mScrollListener instanceof OnSmoothScrollListener) {
				((OnSmoothScrollListener) mScrollListener).onSmoothScrolling(this);
			}
		}
	}

	/**
	 * Pull-to-refresh / load-more callbacks of a smooth list.
	 */
	public interface ISmoothListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * A scroll listener that is also told each time the list (or a header/footer it drags) moves.
	 */
	public interface OnSmoothScrollListener extends AbsListView.OnScrollListener {
		void onSmoothScrolling(View view);
	}
}

package com.sylarix.EInsurance.view.refresh;

/**
 * Told when the user has pulled a SwipeToLoadLayout far enough and let go. The owner reloads
 * its data and then calls setSuccStopRefreshing or setFailStopRefreshing on the layout.
 */
public interface OnRefreshListener {
	/**
	 * Called on the UI thread. No new pull can start until the layout is stopped.
	 */
	void onPageRefresh();
}

package com.sylarix.EInsurance.view.adapter;

import android.widget.BaseAdapter;

/**
 * Base for adapters of a LeftSlideRemoveListView. The list itself draws the delete button that a
 * left swipe reveals, so an adapter needs nothing extra; this class holds the callback type the
 * list reports a delete tap with.
 */
public abstract class LeftSlideRemoveAdapter extends BaseAdapter {

	/**
	 * Told when the delete button of a row is tapped.
	 */
	public interface OnItemRemoveListener {
		/**
		 * @param position the adapter position of the row (header rows not counted)
		 */
		void onItemRemove(int position);
	}
}

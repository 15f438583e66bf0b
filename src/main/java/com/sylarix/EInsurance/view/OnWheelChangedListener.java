package com.sylarix.EInsurance.view;

/**
 * Told when the selected item of a WheelView changes, whether by the user turning the wheel or by
 * setCurrentItem.
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel the wheel whose item changed
	 * @param oldValue the previous item index
	 * @param newValue the new item index
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

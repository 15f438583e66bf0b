package com.sylarix.EInsurance.view.adapter;

import android.content.Context;

/**
 * Items of a WheelView for the whole numbers from minValue to maxValue inclusive; item 0 is
 * minValue. Each item reads as the number (through format, e.g. "%02d", when given) followed by the
 * label, e.g. "03月". The context is not needed to build the texts.
 */
public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/**
	 * Text shown after each number, e.g. "年". Null means none.
	 */
	public void setLabel(String label) {
		this.label = label == null ? "" : label;
	}

	/** Number of items; 0 when maxValue is below minValue. */
	public int getItemsCount() {
		// For example, 1..12 gives 12 items. maxValue below minValue gives 0.
		return Math.max(0, maxValue - minValue + 1);
	}

	/** Text of item index, or null when index is out of range. */
	public String getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		// For example, format "%02d" with value 3 gives "03". With no format, the text is plain
		// decimal.
		String text = format != null ? String.format(format, value) : Integer.toString(value);
		return text + label;
	}
}

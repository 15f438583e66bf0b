/*
 * Shows a year, month and day picker built from three wheels and reports the chosen date through a
 * callback. The constructor fills the year wheel with 1900 to 2100 and the month wheel with 01 to
 * 12, then calls updateDays so the day wheel fits the selected month and year. A shared listener
 * reruns updateDays whenever the year or month wheel changes. onCreate installs the inflated view
 * and wires the confirm button, which turns the three wheel indices back into numbers and hands
 * them, with the caller's flag, to the listener set through setOnSelectDateListener.
 */
package com.sylarix.EInsurance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.view.OnWheelChangedListener;
import com.sylarix.EInsurance.view.WheelView;
import com.sylarix.EInsurance.view.adapter.NumericWheelAdapter;

import java.util.Arrays;
import java.util.List;

public class SelectDateDialog extends Dialog {
	private Context context;

	public WheelView year_show;
	public WheelView month_show;
	public WheelView day_show;

	/**
	 * These hold the caller's initial selection; curDay is also the day that updateDays reselects
	 * every time it rebuilds the day wheel.
	 */
	private int curYear = 0;
	private int curMonth = 0;
	private int curDay = 0;

	private NumericWheelAdapter year_show_adapter = null;
	private NumericWheelAdapter month_show_adapter = null;
	private NumericWheelAdapter day_show_adapter = null;

	private Button sure_btn;
	/**
	 * The wheel listener checks this; while it is false, each year or month change rebuilds the
	 * day wheel.
	 */
	private boolean scrolling = false;
	private View customView;
	private int flag;// 修改的日期标志，回调时原样返回

	/**
	 * curYear should lie in 1900 to 2100, and curMonth and curDay are 1-based, because each
	 * becomes a wheel index by subtracting the wheel's first value. For example, 2020, 3, 15
	 * selects indices 120, 2 and 14.
	 */
	public SelectDateDialog(Context context, int curYear, int curMonth, int curDay, int flag) {
		super(context, R.style.FullScreenDialog);
		this.context = context;
		this.flag = flag;
		setContentView(R.layout.dialog_select_date);
		this.curYear = curYear;
		this.curMonth = curMonth;
		this.curDay = curDay;

		// The widgets are looked up in this separately inflated view, and onCreate installs it as
		// the content. That way the adapters and listeners attached here are the ones the user
		// sees.
		customView = LayoutInflater.from(context).inflate(R.layout.dialog_select_date, null);

		sure_btn = (Button) customView.findViewById(R.id.bt_sure);
		year_show = (WheelView) customView.findViewById(R.id.edit_year_show);
		month_show = (WheelView) customView.findViewById(R.id.edit_month_show);
		day_show = (WheelView) customView.findViewById(R.id.edit_day_show);

		// 年或月修改，天改变
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if(!scrolling){
					updateDays(year_show, month_show, day_show);
				}
			}
		};
		// 添加"月"监听
		month_show.addChangingListener(listener);
		// 添加"年"监听
		year_show.addChangingListener(listener);
		// 年
		year_show_adapter = new NumericWheelAdapter(context, 1900, 2100);
		year_show_adapter.setLabel("年");
		year_show.setViewAdapter(year_show_adapter);
		// The year index is the offset from 1900, the adapter's first value.
		year_show.setCurrentItem(curYear - 1900);
		year_show.setVisibleItems(7);

		// 月
		month_show_adapter = new NumericWheelAdapter(context, 1, 12, "%02d");
		month_show_adapter.setLabel("月");
		month_show.setViewAdapter(month_show_adapter);
		// The month index is the month minus one; because the wheel is cyclic, scrolling past 12
		// wraps to 01.
		month_show.setCurrentItem(curMonth - 1);
		month_show.setCyclic(true);
		month_show.setVisibleItems(7);

		// 日
		updateDays(year_show, month_show, day_show);
		// The day wheel does not wrap, because its length changes with the month.
		day_show.setCyclic(false);
		day_show.setVisibleItems(7);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(customView);

		sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each index becomes a value again by adding its adapter's start (1900 or 1), and
				// a month or day below 10 gets a leading zero. For example, indices 120, 2 and 4
				// give "2020", "03" and "05". The listener l must already be set, since it is
				// called without a null check.
				l.obtainMessage("" + (year_show.getCurrentItem() + 1900), (month_show.getCurrentItem() + 1) < 10 ? "0" + (month_show.getCurrentItem() + 1) : ""
						+ (month_show.getCurrentItem() + 1), (day_show.getCurrentItem() + 1) < 10 ? "0" + (day_show.getCurrentItem() + 1) : ""
						+ (day_show.getCurrentItem() + 1), flag);
				// Closing through cancel() also triggers any cancel listener registered on the
				// dialog.
				cancel();
			}
		});
	}

	/**
	 * Picks the day count from the selected month: 31 for the months in months_big, 30 for those
	 * in months_little, and otherwise (February) 29 or 28 by the Gregorian leap rule. For example,
	 * 2000 is divisible by 400 and gets 29 days, while 1900 is divisible by 100 but not by 400 and
	 * gets 28. The month is compared as the unpadded string of index plus one, matching the array
	 * entries.
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day) {
		int year_num = year.getCurrentItem() + 1900;
		String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = new String[] { "4", "6", "9", "11" };

		List<String> list_big = Arrays.asList(months_big);
		List<String> list_little = Arrays.asList(months_little);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month.getCurrentItem() + 1))) {
			day_show_adapter = new NumericWheelAdapter(context, 1, 31, "%02d");
		} else if (list_little.contains(String.valueOf(month.getCurrentItem() + 1))) {
			day_show_adapter = new NumericWheelAdapter(context, 1, 30, "%02d");
		} else {
			// 闰年
			if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
				day_show_adapter = new NumericWheelAdapter(context, 1, 29, "%02d");
			else
				day_show_adapter = new NumericWheelAdapter(context, 1, 28, "%02d");
		}
		day_show_adapter.setLabel("日");
		day_show.setViewAdapter(day_show_adapter);
		// After each rebuild the wheel goes back to curDay - 1, the caller's initial day, rather
		// than keeping the day the user last scrolled to.
		day_show.setCurrentItem(curDay - 1);
	}

	/**
	 * This must be called before the confirm button is tapped.
	 */
	public void setOnSelectDateListener(SelectDateOnClickListener l) {
		this.l = l;
	}

	private SelectDateOnClickListener l;

	/**
	 * The callback receives the year plus a zero-padded month and day, with flag echoed back so
	 * one listener can tell which field asked for the date.
	 */
	public interface SelectDateOnClickListener {
		void obtainMessage(String year, String month, String day, int flag);
	}
}

/*
 * Shows a year and month picker whose range starts at a given year and month and ends at the
 * caller's current year and month, and reports the choice through a callback. The year wheel runs
 * from byear to curYear. updateMonths rebuilds the month wheel on every year change, so the start
 * year begins at bmonth and the end year stops at emonth. onCreate installs the inflated view,
 * makes cancel close the dialog, and makes confirm turn the wheel indices back into a year and
 * month that go, with flag, to the registered listener.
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

public class SelectYMDialog extends Dialog {
	private Context context;

	public WheelView year_show;
	public WheelView month_show;

	private int curYear = 0;
	private int curMonth = 0;
	// 滚动范围为起始年月到当前年月
	private int byear = 0;
	/**
	 * bmonth and emonth are 1-based and together with byear and eyear bound the selectable range.
	 */
	private int bmonth = 0;
	private int eyear = 0;
	private int emonth = 0;

	private NumericWheelAdapter year_show_adapter = null;
	private NumericWheelAdapter month_show_adapter = null;

	private Button cancel_btn;
	private Button sure_btn;
	private boolean scrolling = false;
	private View customView;
	private int flag;// 修改的日期标志，回调时原样返回

	// 通过SelectDateOnClickListener接口获取想要的结果
	// 注意：需要传递flag参数，用以标示是哪个位置处发出的请求
	public SelectYMDialog(Context context, int byear, int beginMonthIndex, int curYear, int curMonth, int flag) {
		super(context, R.style.FullScreenDialog);
		this.context = context;
		this.flag = flag;
		setContentView(R.layout.dialog_select_ym);
		this.curYear = curYear;
		this.curMonth = curMonth;
		// 由于月份是从0开始的，所以+1
		this.byear = byear;
		eyear = curYear;
		// For example, with byear 2015, beginMonthIndex 2, curYear 2018 and curMonth 5, the range
		// runs from 2015-03 to 2018-06.
		this.bmonth = beginMonthIndex + 1;
		emonth = curMonth + 1;

		customView = LayoutInflater.from(context).inflate(R.layout.dialog_select_ym, null);

		sure_btn = (Button) customView.findViewById(R.id.bt_sure);
		cancel_btn = (Button) customView.findViewById(R.id.bt_cancel);
		year_show = (WheelView) customView.findViewById(R.id.edit_year_show);
		month_show = (WheelView) customView.findViewById(R.id.edit_month_show);

		// 年修改，月改变
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateMonths(year_show, month_show, byear);
				}
			}
		};
		// 添加"年"监听
		year_show.addChangingListener(listener);
		// 年
		year_show_adapter = new NumericWheelAdapter(context, byear, curYear);
		year_show_adapter.setLabel("年");
		year_show.setViewAdapter(year_show_adapter);
		// The year index is the offset from byear, and curYear is the last entry, so the wheel
		// opens at the end of the range (index 3 in the example).
		year_show.setCurrentItem(curYear - byear);
		year_show.setVisibleItems(5);
		// 月
		month_show_adapter = new NumericWheelAdapter(context, 1, 12, "%02d");
		month_show_adapter.setLabel("月");
		month_show.setViewAdapter(month_show_adapter);
		// updateMonths runs right after this and puts the month wheel back on its first entry, so
		// this selection does not remain.
		month_show.setCurrentItem(curMonth - 1);
		month_show.setVisibleItems(5);
		// 按所选年份确定月份范围
		updateMonths(year_show, month_show, byear);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(customView);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the start year the month list begins at bmonth, so its index is offset by
				// bmonth; in every other year the list begins at 1. In the example, index 2 in
				// 2015 gives 2 + 3 = 5 ("05"), while index 2 in 2017 gives "03". When the start
				// and end years are the same, this first branch applies, which matches
				// updateMonths. The listener l must be set beforehand.
				if (year_show.getCurrentItem() + byear == byear) {
					l.obtainMessage(""+(year_show.getCurrentItem() + byear),
							(month_show.getCurrentItem() +bmonth) < 10 ? "0" + (month_show.getCurrentItem() + bmonth)
									: "" + (month_show.getCurrentItem() + bmonth),flag);
				} else if (year_show.getCurrentItem() + byear == eyear) {
					l.obtainMessage(""+(year_show.getCurrentItem() + byear),
							(month_show.getCurrentItem() + 1) < 10 ? "0" + (month_show.getCurrentItem() + 1)
									: "" + (month_show.getCurrentItem() + 1),flag);
				} else {
					l.obtainMessage(""+(year_show.getCurrentItem() + byear),
							(month_show.getCurrentItem() + 1) < 10 ? "0" + (month_show.getCurrentItem() + 1)
									: "" + (month_show.getCurrentItem() + 1), flag);
				}
				cancel();
			}
		});
	}

	/**
	 * In the start year months run from bmonth to 12, in the end year from 1 to emonth, otherwise
	 * 1 to 12. When both years are the same, months run from bmonth to emonth.
	 */
	private void updateMonths(WheelView year, WheelView month, int startYear) {
		// startYear is the year at wheel index 0, so adding it recovers the selected year.
		int year_num = year.getCurrentItem() + startYear;
		if (year_num == byear) {
			month_show_adapter = new NumericWheelAdapter(context, bmonth, year_num == eyear ? emonth : 12, "%02d");
		} else if (year_num == eyear) {
			month_show_adapter = new NumericWheelAdapter(context, 1, emonth, "%02d");
		} else {
			month_show_adapter = new NumericWheelAdapter(context, 1, 12, "%02d");
		}
		month_show_adapter.setLabel("月");
		month_show.setViewAdapter(month_show_adapter);
		// Resetting to the first entry keeps the index inside the new list, which can be shorter.
		// For example, index 10 (month 11) in 2017 does not exist in the 2018 list of 01 to 06.
		month_show.setCurrentItem(0);
	}

	/**
	 * This must be called before confirm is tapped, because the click handler calls the listener
	 * directly.
	 */
	public void setOnSelectDateListener(SelectDateOnClickListener l) {
		this.l = l;
	}

	private SelectDateOnClickListener l;

	public interface SelectDateOnClickListener {
		/**
		 * The month arrives zero-padded to two digits, and flag is returned unchanged.
		 */
		void obtainMessage(String year, String month, int flag);
	}
}

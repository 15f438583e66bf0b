package com.sylarix.EInsurance.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.BankCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-anchored full-screen popup listing the banks passed in; a tap on a bank reports its name
 * and code to the flag listener and leaves the popup open (the listener closes it). "取消" and any
 * touch off the panel close it. The views are built in code.
 */
public class SelectBankTypePopup implements OnClickListener {

	private static final int ROW_HEIGHT_DP = 48;
	/** The list shows at most this many rows at once and scrolls for the rest. */
	private static final int MAX_VISIBLE_ROWS = 6;

	private Context mContext;
	public PopupWindow mPopupWindow;
	/**
	 * This is a private copy of the list taken at construction. The rows are built once from it,
	 * so changes to the caller's list are never shown.
	 */
	private final List<BankCard> mBanks = new ArrayList<BankCard>();
	private TextView tv_cancel;

	public SelectBankTypePopup(Context context, List<BankCard> banks) {
		this.mContext = context;
		if (banks != null) {
			mBanks.addAll(banks);
		}
		this.mPopupWindow = new PopupWindow(context);
		// A non-null background lets outside touches and the back key dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// AnimBottom sets the show and dismiss animation. The panel sits at the bottom of a
		// full-screen window.
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.setContentView(initViews());
		// The content covers the screen; a touch that no panel view takes closes the popup.
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The popup is made non-focusable before it is dismissed.
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				// Returning true consumes the touch, so it does not reach anything under the
				// popup.
				return true;
			}

		});
	}

	/**
	 * The result is truncated to whole pixels, so 48dp at density 1.5 gives 72.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}

	/**
	 * Builds a dimmed full-screen frame with a white panel at the bottom: title, bank list (or a
	 * note when there are no banks) and a cancel row.
	 */
	public View initViews() {
		FrameLayout root = new FrameLayout(mContext);
		// The 0x80 alpha dims the screen behind the panel to half.
		root.setBackgroundColor(Color.parseColor("#80000000"));

		LinearLayout panel = new LinearLayout(mContext);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		// Touches on the panel's empty parts stay on the panel instead of closing the popup.
		panel.setClickable(true);

		TextView title = new TextView(mContext);
		title.setText("选择银行");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(Color.parseColor("#333333"));
		title.setGravity(Gravity.CENTER);
		// The title row is the same height as a bank row.
		panel.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(ROW_HEIGHT_DP)));
		panel.addView(divider());

		if (mBanks.isEmpty()) {
			TextView empty = new TextView(mContext);
			empty.setText("暂无可选银行");
			empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			empty.setTextColor(Color.parseColor("#999999"));
			empty.setGravity(Gravity.CENTER);
			panel.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					dp(ROW_HEIGHT_DP * 2)));
		} else {
			ListView listView = new ListView(mContext);
			listView.setDivider(new ColorDrawable(Color.parseColor("#E5E5E5")));
			// Dividers are 1 physical pixel, not 1dp. The height calculation below counts on that.
			listView.setDividerHeight(1);
			listView.setAdapter(new BankAdapter());
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes mBanks directly because the adapter serves this same list
					// and the list view has no header rows.
					BankCard bank = mBanks.get(position);
					// The popup stays open after a tap; closing it is left to the listener.
					if (onClickFlagDialogListener != null) {
						onClickFlagDialogListener.getBankType(bank.getCodeName(), bank.getCodeValue());
					}
				}
			});
			// The list height is rows times the row height plus one pixel for each divider between
			// rows. For example, 3 banks at density 2 give dp(144) + 2 = 290px. From the seventh
			// bank on, the list scrolls.
			int rows = Math.min(mBanks.size(), MAX_VISIBLE_ROWS);
			panel.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					dp(ROW_HEIGHT_DP * rows) + rows - 1));
		}

		View gap = new View(mContext);
		gap.setBackgroundColor(Color.parseColor("#F5F5F5"));
		panel.addView(gap, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(8)));

		tv_cancel = new TextView(mContext);
		tv_cancel.setText("取消");
		tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_cancel.setTextColor(Color.parseColor("#333333"));
		tv_cancel.setGravity(Gravity.CENTER);
		tv_cancel.setOnClickListener(this);
		panel.addView(tv_cancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(ROW_HEIGHT_DP)));

		root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return root;
	}

	private View divider() {
		View divider = new View(mContext);
		divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
		// The divider is 1 physical pixel high.
		divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return divider;
	}

	public void onClick(View v) {
		// Only the cancel row registers this listener; the check keeps any other view from closing
		// the popup.
		if (v == tv_cancel) {
			dismiss();
		}
	}

	/**
	 * Null until setOnClickFlagDialogListener is called; a bank tapped before that does nothing.
	 */
	private OnClickFlagDialogListener onClickFlagDialogListener;

	public void setOnClickFlagDialogListener(OnClickFlagDialogListener onClickFlagDialogListener) {
		this.onClickFlagDialogListener = onClickFlagDialogListener;
	}

	public interface OnClickFlagDialogListener {
		/**
		 * @param bankName the bank's codeName
		 * @param bankCode the bank's codeValue
		 */
		public void getBankType(String bankName, String bankCode);
	}

	/**
	 * Safe to call when not showing; it does nothing then.
	 */
	public void dismiss() {
		// mPopupWindow is public and not final, so it is checked for null.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public void showPopup(View v) {
		// Anchored to the bottom with no offset; v only supplies the window token.
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	private class BankAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mBanks.size();
		}

		@Override
		public Object getItem(int position) {
			return mBanks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows were all created below as TextViews (there is a single view type), so
			// the cast holds.
			TextView row = (TextView) convertView;
			if (row == null) {
				row = new TextView(mContext);
				row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				row.setTextColor(Color.parseColor("#333333"));
				row.setGravity(Gravity.CENTER);
				// Rows are children of the ListView, so they need AbsListView.LayoutParams.
				row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						dp(ROW_HEIGHT_DP)));
			}
			row.setText(mBanks.get(position).getCodeName());
			return row;
		}
	}
}

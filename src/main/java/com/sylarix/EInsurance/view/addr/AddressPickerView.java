/*
 * Builds a three-level region picker entirely in code and keeps the choice in a three-slot array
 * indexed by level. List taps go through select, which stores the item at the current level,
 * clears the deeper slots and moves on through showLevel. Tabs call showLevel directly, and
 * showLevel refuses a level whose parent is still unchosen. showLevel refills the shared item list
 * by filtering the flat city or district list on the chosen parent's code, then refreshes the
 * adapter and the tabs. The adapter reads the same list, level and selections to colour the chosen
 * row, and onSure reports only when all three slots are filled.
 */
package com.sylarix.EInsurance.view.addr;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / district picker. A bar at the top holds "取消" and "确定", below it three tabs
 * show the choice made on each level ("请选择" where none yet), and a list shows the entries of the
 * current level. Picking a province or a city moves on to the next level and clears the levels
 * below; a tab goes back to its level. "确定" with all three levels chosen passes the full address
 * and the three codes to the listener. The region data comes from assets/address.json.
 */
public class AddressPickerView extends LinearLayout {

	private static final String TAG = "AddressPickerView";
	private static final String DATA_FILE = "address.json";
	private static final int LEVEL_PROVINCE = 0;
	private static final int LEVEL_CITY = 1;
	private static final int LEVEL_DISTRICT = 2;
	/**
	 * Marks the current tab, the chosen row and the confirm button.
	 */
	private static final int SELECTED_COLOR = Color.parseColor("#418DFF");
	private static final int TEXT_COLOR = Color.parseColor("#333333");

	/**
	 * Set once in init; loadAddressData never returns null, but the bean's lists may be null,
	 * which addAll tolerates.
	 */
	private YwpAddressBean mAddressData;
	/**
	 * One slot per level, indexed by the LEVEL_ constants. select clears every deeper slot, so a
	 * slot is only non-null while all shallower ones are.
	 */
	private final YwpAddressBean.AddressItemBean[] mSelected = new YwpAddressBean.AddressItemBean[3];
	/**
	 * Level whose entries the list shows; only showLevel changes it, so select writes into the
	 * slot of the level on screen.
	 */
	private int mLevel = LEVEL_PROVINCE;
	/**
	 * Entries of the current level, shared by the adapter and the item click listener, so a list
	 * position is an index into this list.
	 */
	private final List<YwpAddressBean.AddressItemBean> mItems = new ArrayList<YwpAddressBean.AddressItemBean>();

	private final TextView[] mTabs = new TextView[3];
	private ItemAdapter mAdapter;
	private ListView mListView;
	private OnAddressPickerSureListener mListener;

	public AddressPickerView(Context context) {
		super(context);
		init(context);
	}

	public AddressPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AddressPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Truncates toward zero, e.g. 0.5 dp at density 1.0 gives 0 px, which createDivider guards
	 * against.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// Taps on empty parts of the picker must not fall through to what lies under it.
		setClickable(true);

		// Bar: 取消 | 所在地区 | 确定
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView cancel = createBarText(context, "取消", Color.parseColor("#999999"));
		TextView title = createBarText(context, "所在地区", TEXT_COLOR);
		title.setGravity(Gravity.CENTER);
		TextView sure = createBarText(context, "确定", SELECTED_COLOR);
		bar.addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		bar.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		bar.addView(sure, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
		addView(createDivider(context));

		// Tabs of the three levels.
		LinearLayout tabs = new LinearLayout(context);
		tabs.setOrientation(HORIZONTAL);
		for (int i = 0; i < mTabs.length; i++) {
			// Each tab's listener needs its own final copy of the index.
			final int level = i;
			TextView tab = new TextView(context);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setGravity(Gravity.CENTER_VERTICAL);
			tab.setPadding(dp(15), 0, dp(10), 0);
			tab.setSingleLine(true);
			tab.setEllipsize(TextUtils.TruncateAt.END);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tabs of unreachable levels are GONE, and showLevel ignores such a level
					// anyway.
					showLevel(level);
				}
			});
			mTabs[i] = tab;
			tabs.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
		addView(createDivider(context));

		mListView = new ListView(context);
		mListView.setDividerHeight(0);
		mAdapter = new ItemAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Safe to index mItems because the adapter serves exactly this list in this order.
				select(mItems.get(position));
			}
		});
		// Height 0 with weight 1 lets the list take whatever height the bar and tabs leave.
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCancelClick();
				}
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSure();
			}
		});

		// Must come before showLevel, which reads mAddressData.
		mAddressData = loadAddressData(context);
		// Starts with the province list and a single "请选择" tab.
		showLevel(LEVEL_PROVINCE);
	}

	private TextView createBarText(Context context, String text, int color) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(color);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(dp(15), 0, dp(15), 0);
		return textView;
	}

	private View createDivider(Context context) {
		View divider = new View(context);
		divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
		// Keeps the divider at least one pixel high on low-density screens, where 0.5 dp truncates
		// to 0.
		divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f))));
		return divider;
	}

	/**
	 * Reads the region data from the assets. On failure the picker shows empty lists.
	 */
	private static YwpAddressBean loadAddressData(Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open(DATA_FILE);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder json = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops the line breaks, which JSON only needs as optional whitespace
				// between tokens.
				json.append(line);
			}
			YwpAddressBean bean = new Gson().fromJson(json.toString(), YwpAddressBean.class);
			// Gson gives null for empty input; that case and any exception fall through to an
			// empty bean.
			if (bean != null) {
				return bean;
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot read " + DATA_FILE, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		// An empty bean has null lists, which addAll skips, so every level simply shows no
		// entries.
		return new YwpAddressBean();
	}

	public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the entries of level; a level below an unchosen one cannot be shown.
	 */
	private void showLevel(int level) {
		// E.g. showLevel(LEVEL_DISTRICT) with no city chosen returns at once, leaving the list,
		// level and tabs unchanged.
		if (level > LEVEL_PROVINCE && mSelected[level - 1] == null) {
			return;
		}
		mLevel = level;
		mItems.clear();
		if (level == LEVEL_PROVINCE) {
			// Provinces are not filtered: a null parent code lets every entry through.
			addAll(mAddressData.getProvince(), null);
		} else if (level == LEVEL_CITY) {
			// Keeps only cities whose p equals the chosen province's i; the guard above ensures
			// that province is set.
			addAll(mAddressData.getCity(), mSelected[LEVEL_PROVINCE].getI());
		} else {
			addAll(mAddressData.getDistrict(), mSelected[LEVEL_CITY].getI());
		}
		mAdapter.notifyDataSetChanged();
		// AddressItemBean does not override equals, so this is an identity lookup; it gives -1
		// when nothing is chosen at this level, clamped to 0 to show the top, and otherwise
		// scrolls back to the earlier choice.
		int selectedIndex = mItems.indexOf(mSelected[level]);
		mListView.setSelection(Math.max(0, selectedIndex));
		updateTabs();
	}

	private void addAll(List<YwpAddressBean.AddressItemBean> source, String parentCode) {
		if (source == null) {
			return;
		}
		for (YwpAddressBean.AddressItemBean item : source) {
			// A plain equals on the parent code; an entry with a null p never matches a non-null
			// code.
			if (parentCode == null || parentCode.equals(item.getP())) {
				mItems.add(item);
			}
		}
	}

	private void select(YwpAddressBean.AddressItemBean item) {
		mSelected[mLevel] = item;
		// Changing the province clears city and district, since they may not belong to the new
		// province.
		for (int i = mLevel + 1; i < mSelected.length; i++) {
			mSelected[i] = null;
		}
		// Province and city move on to the next level; a district stays on its list and only
		// repaints the highlighted row and the tab text.
		if (mLevel < LEVEL_DISTRICT) {
			showLevel(mLevel + 1);
		} else {
			mAdapter.notifyDataSetChanged();
			updateTabs();
		}
	}

	private void updateTabs() {
		for (int i = 0; i < mTabs.length; i++) {
			TextView tab = mTabs[i];
			// E.g. with only a province chosen, tabs 0 and 1 show (the second reading "请选择") and
			// tab 2 stays GONE.
			boolean reachable = i == LEVEL_PROVINCE || mSelected[i - 1] != null;
			tab.setVisibility(reachable ? VISIBLE : GONE);
			tab.setText(mSelected[i] != null ? mSelected[i].getN() : "请选择");
			tab.setTextColor(i == mLevel ? SELECTED_COLOR : TEXT_COLOR);
		}
	}

	private void onSure() {
		YwpAddressBean.AddressItemBean province = mSelected[LEVEL_PROVINCE];
		YwpAddressBean.AddressItemBean city = mSelected[LEVEL_CITY];
		YwpAddressBean.AddressItemBean district = mSelected[LEVEL_DISTRICT];
		// An incomplete choice only shows a toast; the listener is not called.
		if (province == null || city == null || district == null) {
			Toast.makeText(getContext(), "地址还没有选完整哦", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mListener != null) {
			// Names are joined with no separator; the codes passed are the i values of the three
			// entries.
			mListener.onSureClick(province.getN() + city.getN() + district.getN(), province.getI(), city.getI(),
					district.getI());
		}
	}

	/**
	 * Told of the two buttons of the picker.
	 */
	public interface OnAddressPickerSureListener {
		/**
		 * @param address province, city and district names run together, e.g. "广东省深圳市南山区"
		 */
		void onSureClick(String address, String provinceCode, String cityCode, String countyCode);

		void onCancelClick();
	}

	private class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The list only hands back rows this adapter made, so the cast holds.
			TextView textView = (TextView) convertView;
			if (textView == null) {
				textView = new TextView(parent.getContext());
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setPadding(dp(15), 0, dp(15), 0);
				// Rows of a ListView need AbsListView.LayoutParams; 44 dp fixes every row's
				// height.
				textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp(44)));
			}
			YwpAddressBean.AddressItemBean item = mItems.get(position);
			textView.setText(item.getN());
			// Identity comparison against the current level's slot highlights the chosen entry
			// only.
			textView.setTextColor(item == mSelected[mLevel] ? SELECTED_COLOR : TEXT_COLOR);
			return textView;
		}
	}
}

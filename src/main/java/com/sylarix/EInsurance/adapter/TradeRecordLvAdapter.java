/*
 * Builds one row view per trade record for a list, choosing the row layout by transaction type.
 * Records whose type is "WITHDRAWAL" get the withdrawal layout with the bank name and a negated
 * amount. Every other record gets the trade layout with applicant, product, date and amount. Both
 * kinds look up the record's transStatus in the SourceType list given to the constructor. The
 * matching entry's codeName becomes the status label, and its moreInfo text, parsed as JSON,
 * supplies bgColor and textColor.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.SourceType;
import com.sylarix.EInsurance.bean.TradeRecord;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeRecordLvAdapter extends BaseAdapter {
	private Context context;
	private List<TradeRecord> list;
	/**
	 * Status lookup table for getBkColor, getTextColor and getStatus. Each scan compares codeValue
	 * to a record's transStatus and stops at the first match, so for duplicate codes only the
	 * earlier entry is ever used.
	 */
	private List<SourceType> st;
	/**
	 * Rounds to two decimals with thousands grouping, e.g. 1234.5 becomes "1,234.50" and 0.5
	 * becomes "0.50".
	 */
	private DecimalFormat numberFormat = new DecimalFormat("#,##0.00");

	public TradeRecordLvAdapter(Context context, List<TradeRecord> list,
			List<SourceType> st) {
		this.context = context;
		this.st = st;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is not reused: a new layout is inflated on every call, and the returned view is
	 * whichever of the two layouts matched.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		TradeRecord tradeRecord = list.get(position);
		// Comparing from the constant side keeps a null transaction type from throwing; such
		// records fall through to the trade layout.
		if ("WITHDRAWAL".equals(tradeRecord.getTransactionType())) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_withdrawal_lv_item, null);
			TextView tv_startDate = (TextView) convertView
					.findViewById(R.id.tv_startDate);
			TextView tv_amount = (TextView) convertView
					.findViewById(R.id.tv_amount);
			TextView tv_opername = (TextView) convertView
					.findViewById(R.id.tv_opername);
			TextView tv_operstatus = (TextView) convertView
					.findViewById(R.id.tv_operstatus);
			tv_opername.setText("余额提现-到" + tradeRecord.getBankName());
			// getBkColor returns null when no SourceType matches the status; the background is
			// then left as the layout sets it.
			String bkColor = getBkColor(tradeRecord.getTransStatus());
			if (bkColor != null) {
				tv_operstatus.setBackgroundColor(Color.parseColor(bkColor));
			}
			// The label is wrapped in a font tag so its colour comes from the status entry's
			// textColor. When no entry matches, both lookups return null, and string concatenation
			// inserts the text "null" in their places.
			tv_operstatus.setText(Html.fromHtml("<font color="
							+ getTextColor(tradeRecord.getTransStatus()) + ">"
							+ getStatus(tradeRecord.getTransStatus())
							+ "</font>"));
			// startDate is first shown unchanged. Only if that throws does the catch branch read
			// it as epoch milliseconds and format it as yyyy-MM-dd HH:mm. A failure there is only
			// printed, leaving the layout's default text.
			try {
				tv_startDate.setText(tradeRecord.getStartDate());
			} catch (Exception e) {
				try {
					tv_startDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(tradeRecord.getStartDate()))));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			tv_amount.setTextColor(context.getResources().getColor(R.color.black_0));
			// money must be numeric text, because a parse failure here is not caught and
			// propagates out of getView. Example: "1234.5" is shown as "-1,234.50".
			tv_amount.setText("-"+numberFormat.format(Double.valueOf(tradeRecord.getMoney())));
		}else {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.activity_trade_lv_item, null);
		TextView tv_appntname = (TextView) convertView
				.findViewById(R.id.tv_appntname);
		TextView tv_prdname = (TextView) convertView
				.findViewById(R.id.tv_prdname);
		TextView tv_startDate = (TextView) convertView
				.findViewById(R.id.tv_startDate);
		TextView tv_amount = (TextView) convertView
				.findViewById(R.id.tv_amount);
		TextView tv_operstatus = (TextView) convertView
				.findViewById(R.id.tv_operstatus);
		tv_appntname.setText(tradeRecord.getAppntName());

		tv_prdname.setText("投保(" + tradeRecord.getPrdName()
				+ ")");
		try {
			// Parsing and then formatting with the same pattern keeps only the year-month-day
			// part. parse reads from the start of the text and ignores anything after the day, so
			// a trailing time is dropped. If parsing fails, the field keeps the layout's text.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			tv_startDate.setText(simpleDateFormat.format(simpleDateFormat.parse(tradeRecord.getStartDate())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The "+" sign is added only when transStatus is exactly "3"; any other status shows no
		// sign. Example: status "3" with money "250" shows "+250.00".
		tv_amount.setText(("3".equals(tradeRecord.getTransStatus()) ? "+" : "") + numberFormat.format(Double.valueOf(tradeRecord.getMoney())));

		String bkColor = getBkColor(tradeRecord.getTransStatus());
		if (bkColor != null) {
			tv_operstatus.setBackgroundColor(Color.parseColor(bkColor));
		}
		tv_operstatus.setText(Html.fromHtml("<font color="
						+ getTextColor(tradeRecord.getTransStatus()) + ">"
						+ getStatus(tradeRecord.getTransStatus())
						+ "</font>"));
		}
		return convertView;
	}

	/**
	 * Returns the bgColor string of the first entry whose codeValue equals status. optString
	 * yields "" when that key is absent. The method returns null when nothing matches or when
	 * moreInfo is not valid JSON, since the JSONException is caught.
	 */
	public String getBkColor(String status) {
		try {
			for (int i = 0; i < st.size(); i++) {
				if (st.get(i).getCodeValue().equals(status)) {
					return getJSON(st.get(i).getMoreInfo()).optString(
							"bgColor");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same scan as getBkColor but reads textColor, with the same "" and null results for a missing
	 * key, no match or invalid JSON.
	 */
	public String getTextColor(String status) {
		try {
			for (int i = 0; i < st.size(); i++) {
				if (st.get(i).getCodeValue().equals(status)) {
					return getJSON(st.get(i).getMoreInfo()).optString(
							"textColor");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the codeName of the first matching entry, or null when no codeValue equals status.
	 */
	public String getStatus(String status) {
		for (int i = 0; i < st.size(); i++) {
			if (st.get(i).getCodeValue().equals(status)) {
				return st.get(i).getCodeName();
			}
		}
		return null;
	}

	/**
	 * moreInfo is parsed anew on every call, so each row parses the same text once for its
	 * background and once for its text colour. Invalid text raises JSONException, which both
	 * colour lookups catch.
	 */
	public JSONObject getJSON(String moreInfo) throws JSONException {
		return new JSONObject(moreInfo);
	}

}

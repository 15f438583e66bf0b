/*
 * Renders a ListView of CustomerEinsurance records and picks one of two row layouts per item from
 * its order type. getView inflates a new row on every call, fills the fields that layout has, and
 * colours a status label from a small fixed set of status codes. The adapter keeps the list by
 * reference and never changes it.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.CustomerEinsurance;
import com.sylarix.EInsurance.util.StringUtil;

import java.util.List;

public class CustomerEinsuranceLvAdapter extends BaseAdapter {

	private List<CustomerEinsurance> list;
	private Context context;

	public CustomerEinsuranceLvAdapter(Context context,
			List<CustomerEinsurance> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a record if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// These locals are only assigned inside the branch whose layout has the matching view; the
		// other layout may have no such id.
		View v;
		TextView tv_prdname2, tv_contno, tv_carnumber, tv_vin, tv_prem2, tv_icname;
		final CustomerEinsurance customerEinsurance = list.get(position);

		// Only the exact order type "01" uses lv_customerinsurance_item. Anything else, including
		// null, falls to the car layout in the else branch, which shows car number, VIN and risk
		// text instead of applicant, insured and guarantee period.
		if ("01".equals(customerEinsurance.getOrderType())) {
			v = LayoutInflater.from(context).inflate(
					R.layout.lv_customerinsurance_item, null);
			TextView tv_prdname = (TextView) v.findViewById(R.id.tv_prdname);
			TextView tv_appntName = (TextView) v
					.findViewById(R.id.tv_appntName);
			TextView tv_insuredName = (TextView) v
					.findViewById(R.id.tv_insuredName);
			TextView tv_icname1 = (TextView) v.findViewById(R.id.tv_icname);
			TextView tv_contno_label = (TextView) v
					.findViewById(R.id.tv_contno_label);
			 tv_contno = (TextView) v.findViewById(R.id.tv_contno);
			TextView tv_guaranteeperiod_label = (TextView) v
					.findViewById(R.id.tv_guaranteeperiod_label);
			TextView tv_guaranteeperiod = (TextView) v
					.findViewById(R.id.tv_guaranteeperiod);
			TextView tv_prem_label = (TextView) v
					.findViewById(R.id.tv_prem_label);
			 tv_prem2 = (TextView) v.findViewById(R.id.tv_prem);
			TextView tv_state = (TextView) v.findViewById(R.id.tv_state);

			// Both layouts pass the product name through StringUtil.getStartString with 8.
			tv_prdname.setText(StringUtil.getStartString(
					customerEinsurance.getPrdName(), 8));
			tv_appntName.setText(customerEinsurance.getAppntName());
			tv_insuredName.setText(customerEinsurance.getInsuredName());
			tv_icname1.setText(customerEinsurance.getIcName());
			tv_contno.setText(customerEinsurance.getContNo());
			tv_guaranteeperiod.setText(customerEinsurance.getInsuYear());
			// The premium is concatenated as-is with the currency suffix, so a premium string
			// "1200" shows as 1200元.
			tv_prem2.setText(customerEinsurance.getTotalPrem() + "元");


			// Status "01" uses colour cf22e2e, "02" uses c0fd69b and "03" uses ccccccc, each with
			// its own fixed label. Any other code, or null, leaves the state view's text and
			// colour as inflated. Because rows are never recycled, nothing from another position
			// can show through.
			if ("01".equals(customerEinsurance.getStatus())) {
				tv_state.setTextColor(context.getResources().getColor(
						R.color.cf22e2e));
				tv_state.setText("未生效");
			} else if ("02".equals(customerEinsurance.getStatus())) {
				tv_state.setTextColor(context.getResources().getColor(
						R.color.c0fd69b));
				tv_state.setText("保障中");
			} else if ("03".equals(customerEinsurance.getStatus())) {
				tv_state.setTextColor(context.getResources().getColor(
						R.color.ccccccc));
				tv_state.setText("已终止");
			}

		} else {
			// The car layout reuses the same view ids as the other layout, so findViewById looks
			// up tv_prdname, tv_contno, tv_prem and tv_state by the same names in a different
			// tree.
			v = LayoutInflater.from(context).inflate(
					R.layout.lv_carcustomerinsurance_item, null);

			tv_prdname2 = (TextView) v.findViewById(R.id.tv_prdname);
			tv_icname = (TextView) v.findViewById(R.id.tv_icname);
			TextView tv_contno_label2 = (TextView) v
					.findViewById(R.id.tv_contno_label);
			 tv_contno = (TextView) v.findViewById(R.id.tv_contno);
			TextView tv_guaranteeperiod_label2 = (TextView) v
					.findViewById(R.id.tv_guaranteeperiod_label);
			TextView tv_risktype = (TextView) v.findViewById(R.id.tv_risktype);
			TextView tv_prem_label2 = (TextView) v
					.findViewById(R.id.tv_prem_label);
			 tv_prem2 = (TextView) v.findViewById(R.id.tv_prem);
			 tv_carnumber = (TextView) v.findViewById(R.id.tv_carnumber);
			 tv_vin = (TextView) v.findViewById(R.id.tv_vin);
			TextView tv_state2 = (TextView) v.findViewById(R.id.tv_state);

			tv_prdname2.setText(StringUtil.getStartString(
					customerEinsurance.getPrdName(), 8));
			tv_icname.setText(customerEinsurance.getIcName());
			tv_carnumber.setText(customerEinsurance.getCarNumber());
			tv_vin.setText(customerEinsurance.getVin());
			tv_contno.setText(customerEinsurance.getContNo());
			tv_risktype.setText(customerEinsurance.getRiskDec());
			tv_prem2.setText(customerEinsurance.getTotalPrem() + "元");

			// Same three-way status mapping as the other branch, applied to this layout's state
			// view.
			if ("01".equals(customerEinsurance.getStatus())) {
				tv_state2.setTextColor(context.getResources().getColor(
						R.color.cf22e2e));
				tv_state2.setText("未生效");
			} else if ("02".equals(customerEinsurance.getStatus())) {
				tv_state2.setTextColor(context.getResources().getColor(
						R.color.c0fd69b));
				tv_state2.setText("保障中");
			} else if ("03".equals(customerEinsurance.getStatus())) {
				tv_state2.setTextColor(context.getResources().getColor(
						R.color.ccccccc));
				tv_state2.setText("已终止");
			}
		}


		return v;
	}

}

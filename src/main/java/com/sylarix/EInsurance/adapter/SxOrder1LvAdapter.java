/*
 * Lists a customer's policy orders, one order per row: product name, insurer, order number,
 * coverage period, insured person, premium, promotion fee and state text. Every getView inflates a
 * new row rather than reusing convertView. Rows are read straight from the list passed to the
 * constructor, so changes to that list appear after notifyDataSetChanged.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.CustomerOrder;
import com.sylarix.EInsurance.util.StringUtil;

import java.util.List;

/*
 * 个人中心-保单管理Adapter
 * */
public class SxOrder1LvAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference and must be non-null; getCount, getItem and getView read it directly.
	 */
	private List<CustomerOrder> list;

	public SxOrder1LvAdapter(Context context, List<CustomerOrder> list) {
		super();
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
		// The row position doubles as the id, so an id follows the row's place in the list, not
		// the order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the row layout's own root layout parameters are not applied.
		View view = inflater.inflate(R.layout.lv_order1_item, null);
		TextView tvPrdName = (TextView) view.findViewById(R.id.tv_prdname);
		TextView tvContNo = (TextView) view.findViewById(R.id.tv_contno);
		TextView tvRecognizee = (TextView) view.findViewById(R.id.tv_recognizee);
		TextView tvGuaranteePeriod = (TextView) view.findViewById(R.id.tv_guaranteeperiod);
		TextView tvPrem = (TextView) view.findViewById(R.id.tv_prem);
		TextView tvPromoteFee = (TextView) view.findViewById(R.id.tv_promote_fee);
		TextView tvIcName = (TextView) view.findViewById(R.id.tv_icname);
		TextView tvState = (TextView) view.findViewById(R.id.tv_state);

		CustomerOrder order = list.get(position);
		// Product and insurer names pass through StringUtil.getStartString with limits 10 and 4.
		tvPrdName.setText(StringUtil.getStartString(order.getPrdName(), 10));
		tvIcName.setText(StringUtil.getStartString(order.getIcName(), 4));
		tvContNo.setText(order.getOrderNo());
		tvGuaranteePeriod.setText(order.getInsuYear());
		tvRecognizee.setText(order.getInsuredName());
		// Amounts get a 元 (yuan) suffix.
		tvPrem.setText(order.getTotalPrem()+"元");
		
		// An empty promotion fee shows as 0元.
		tvPromoteFee.setText(("".equals(order.getPromotionFee())?"0":order.getPromotionFee()) + "元");
		
		String orderStateCode = order.getOrderStateCode();
		// The state label shows the order's own state text.
		tvState.setText(order.getOrderState());

		if("1".equals(orderStateCode)){
		}else if("2".equals(orderStateCode)){
		}else if("3".equals(orderStateCode)){
		}else if("4".equals(orderStateCode)){
		}else if("5".equals(orderStateCode)){
		}else if("6".equals(orderStateCode)){
		}else if("7".equals(orderStateCode)){
		}else if("8".equals(orderStateCode)){
		}else if("9".equals(orderStateCode)){
		}

		return view;
	}
		
}

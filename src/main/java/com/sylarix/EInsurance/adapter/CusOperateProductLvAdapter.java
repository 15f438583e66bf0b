/*
 * Lists what a customer has viewed, and opens the matching detail screen when the user taps a
 * row's show button. Each item's type selects both the row text and the destination: "P" is a
 * product, "B" a plan, "A" an article. Plans and articles open ZyWebActivity with a URL built from
 * a GlobalValueManager base, the item's product code and the agent code from ProfileManager.
 * Products open CusOperateDetailActivity with the nickname and avatar passed in at construction.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.CusOperateDetailActivity;
import com.sylarix.EInsurance.activity.ZyWebActivity;
import com.sylarix.EInsurance.bean.CusOperateProduct;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.util.StringUtil;

import java.util.List;

/**
 * Description <客户运营产品浏览Adapter><br>
 * 
 *              <br>
 */
public class CusOperateProductLvAdapter extends BaseAdapter {

	private List<CusOperateProduct> list;
	private Context context;
	/**
	 * Not shown in rows; only forwarded to CusOperateDetailActivity.
	 */
	private String headPortrait;//用户头像
	private String nickName;//用户昵称

	public CusOperateProductLvAdapter(Context context, List<CusOperateProduct> list,String nickName,String headPortrait) {
		super();
		this.context = context;
		this.list = list;
		this.nickName = nickName;
		this.headPortrait = headPortrait;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.activity_operate_pl_lv_item, null);
		TextView tv_productName = (TextView) convertView.findViewById(R.id.tv_productname);
		ImageView iv_newTip = (ImageView) convertView.findViewById(R.id.iv_newtip);//最新标示
		TextView tv_link = (TextView) convertView.findViewById(R.id.tv_link);
		TextView tv_visitDate = (TextView) convertView.findViewById(R.id.tv_visitdate);
		TextView tv_show = (TextView) convertView.findViewById(R.id.tv_show);
		CusOperateProduct bean = list.get(position);
		// Only an exact "Y" shows the new marker; any other value, including null, hides it.
		if ("Y".equals(bean.getNewMessage())) {
			iv_newTip.setVisibility(View.VISIBLE);
		} else {
			iv_newTip.setVisibility(View.GONE);
		}
		// A type other than P, B or A sets none of the name, link or date, so those views keep
		// their layout defaults.
		if ("P".equals(bean.getType())) {
			tv_productName.setText(bean.getProductName());
			tv_link.setVisibility(View.VISIBLE);
			tv_link.setText("产品链接");
			tv_visitDate.setText(StringUtil.curTime(bean.getVisitDate()));
		} else if ("B".equals(bean.getType())) {
			// Html.fromHtml renders the orange prefix, and the product name is appended into the
			// same markup string.
			tv_productName.setText(Html.fromHtml("<font color=\"#ff9933\">阅读了计划书</font>"+bean.getProductName()));
			tv_link.setVisibility(View.INVISIBLE);
			tv_visitDate.setText(StringUtil.curTime(bean.getVisitDate()));
		} else if ("A".equals(bean.getType())) {
			tv_productName.setText( Html.fromHtml("<font color=\"#ff9933\">阅读了文章</font>"+bean.getProductName()));
			tv_link.setVisibility(View.INVISIBLE);
			tv_visitDate.setText(StringUtil.curTime(bean.getVisitDate()));
		}
		// The bean travels on the view's tag so the click handler reads the row's own item rather
		// than capturing a loop variable.
		tv_show.setTag(bean);
		tv_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				to_detail((CusOperateProduct)v.getTag());
			}
		});
		return convertView;

	}

	/**
	 * 点击浏览跳转详情界面
	 */
	public void to_detail(CusOperateProduct cucProduct) {
		// Only these three type codes navigate; any other type makes the tap do nothing.
		if ("B".equals(cucProduct.getType())) {
			// 计划书
			Intent getWeb = new Intent(context, ZyWebActivity.class);
			// The return value is unused; the call comes before the static Plan_detail_url field
			// is read.
			GlobalValueManager.getInstance(context);
			// The product code is appended straight after the base URL, so Plan_detail_url must
			// already end where the code belongs.
			getWeb.putExtra("purl", GlobalValueManager.Plan_detail_url + cucProduct.getProductCode()
					+ "&agentCode=" + ProfileManager.getInstance().getAgentCode(context) + "&isShared=APP&isFromRoute=1");
			getWeb.putExtra("zy_title", "计划书");
			context.startActivity(getWeb);
		} else if ("P".equals(cucProduct.getType())) {
			// 产品
			queryCusOperate(cucProduct.getCustomerCode(), cucProduct.getProductCode(),cucProduct.getProductName());
		} else if ("A".equals(cucProduct.getType())) {
			// 文章
			Intent getWeb = new Intent(context, ZyWebActivity.class);
			GlobalValueManager.getInstance(context);
			// Unlike the plan URL, this one adds "articalId=" itself before the product code.
			getWeb.putExtra("purl", GlobalValueManager.Article_detail_url + "articalId="
					+ cucProduct.getProductCode() + "&agentCode=" + ProfileManager.getInstance().getAgentCode(context));
			getWeb.putExtra("zy_title", "文章详情");
			context.startActivity(getWeb);
		}
	}

	/**
	 * Forwards the customer code, product code and name, plus the nickname and avatar given to the
	 * constructor, to the detail screen.
	 */
	public void queryCusOperate(String customerCode,String productCode,String productName) {
		Intent toDetail = new Intent(context, CusOperateDetailActivity.class);
		toDetail.putExtra("customerCode", customerCode);
		toDetail.putExtra("productCode", productCode);
		
		toDetail.putExtra("nickName", nickName);//昵称
        toDetail.putExtra("headPortrait", headPortrait);//头像
        toDetail.putExtra("productName", productName);
		context.startActivity(toDetail);
	}
}

/*
 * Builds a car-insurance order detail screen from a string-array resource and then fills it with
 * JSON fetched in the background. This happens only when the "type" extra is "15". drawControls
 * turns each array entry into a white card of rows. Each row's text is split into a label, which
 * is shown, and a key, which is stored as the value view's tag. When the request succeeds,
 * viewCarCustomerOrder walks the whole view tree and fills each tagged TextView from the order
 * JSON. It also hides the tagged rows of the fourth card when ownerType is "03". The cards must
 * exist before data arrives, because filling only updates views that are already there.
 */
package com.sylarix.EInsurance.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.CarCustomerOrderDetail;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCarOrderDetailTask;
import com.sylarix.EInsurance.util.DisplayUtil;
import com.sylarix.EInsurance.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CarOrderDetailActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {

	private ImageButton einsurance_back_ib;
	
	private GetCarOrderDetailTask getCarOrderDetailTask;
	
	private String orderNo;
	
	private CarCustomerOrderDetail customerOrder;

	private LinearLayout ll_content;
	
	/**
	 * One entry per card; it is set only for type "15".
	 */
	private String[] array;

	/**
	 * Both defaults are overwritten in onCreate; Bundle.getString returns null for a missing key,
	 * and a null type then draws and fetches nothing.
	 */
	private String type = "15";//15-车险

	private String ownerType = "03";//车主类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		orderNo = this.getIntent().getExtras().getString("orderNo");

		type = this.getIntent().getExtras().getString("type");

		ownerType = this.getIntent().getExtras().getString("ownerType");
		
		setContentView(R.layout.activity_order_detail);
		
		initView();
	}
	
	public void initView(){
		
		einsurance_back_ib = (ImageButton) findViewById(R.id.einsurance_back_ib);
		einsurance_back_ib.setOnClickListener(this);

		ll_content = (LinearLayout)findViewById(R.id.ll_content);

		if("15".equals(type)){
			// Only type "15" has a card layout, so any other type leaves ll_content empty.
			array = getResources().getStringArray(R.array.type15);
			drawControls(type);
		}
		
	}


	/**
	 * The parameter hides the field of the same name; callers pass the field's value.
	 */
	private void drawControls(String type){
		if("15".equals(type)){
			for (int i = 0; i < array.length; i++)
			{
				LinearLayout child = new LinearLayout(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are given in dp and converted to pixels, so spacing scales with screen
				// density.
				lp.topMargin = DisplayUtil.dpToPx(this, 15);
				lp.leftMargin = DisplayUtil.dpToPx(this, 13);
				lp.rightMargin = DisplayUtil.dpToPx(this, 13);
				child.setLayoutParams(lp);
				child.setOrientation(LinearLayout.VERTICAL);
				child.setBackgroundResource(R.drawable.rect_white_bg);
				
				// Card 0 has no title bar. Cards 1 to 5 get fixed titles, and a sixth or later
				// card would get a title bar without any text set here.
				if (i > 0)
				{
					View title_view = this.getLayoutInflater().inflate(R.layout.activity_cont_detail_title, null);
					LinearLayout title_ll = (LinearLayout)title_view.findViewById(R.id.ll_item);
					LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							DisplayUtil.dpToPx(this, 35));
					title_ll.setBackgroundResource(R.drawable.rect_ffc045_bg);
					title_ll.setLayoutParams(lpTitle);

					TextView title_tv=(TextView)title_ll.findViewById(R.id.title_tv);
					if(i==1) title_tv.setText("车辆信息");
					if(i==2) title_tv.setText("险别信息");
					if(i==3) title_tv.setText("车主信息");
					if(i==4) title_tv.setText("投保人");
					if(i==5) title_tv.setText("被保人");

					child.addView(title_ll);
				}
				
				// Items are split on the full-width comma "，", so an ASCII comma stays inside a
				// single item.
				String[] items = array[i].split("，");//字符截取
				for (int j = 0; j < items.length; j++)
				{
					View cont_view = this.getLayoutInflater().inflate(R.layout.activity_cont_detail_item, null);
					LinearLayout cont_ll = (LinearLayout)cont_view.findViewById(R.id.ll_item);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							DisplayUtil.dpToPx(this, 35));

					cont_ll.setLayoutParams(lp1);
					TextView item_label_tv=(TextView) cont_ll.findViewById(R.id.item_label_tv);
					String name = items[j];
					// The text before the first "/" is the label. For example "A/b" shows "A", and
					// an item without "/" shows its whole text.
					item_label_tv.setText(name.indexOf("/") == -1 ? name: name.substring(0,name.indexOf("/")));
					TextView item_tv=(TextView) cont_ll.findViewById(R.id.item_tv);
					// The text after the first "/" becomes the JSON key, so "A/b" is tagged "b";
					// an item without "/" gets an empty tag.
					item_tv.setTag(name.indexOf("/") == -1 ? "": name.substring(name.indexOf("/")+1));
					
					// In the fourth card (i == 3), rows from index 3 onward are tagged; with 6
					// items, rows 3, 4 and 5 get "ll_3_3", "ll_3_4" and "ll_3_5". The tag is on
					// the row, not the TextView, so these rows can be hidden as a group.
					if (i == 3 && j > 2)
					{
						cont_ll.setTag("ll_" + i + "_" + j);
					}
					child.addView(cont_ll);
				}
				ll_content.addView(child);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request is sent only for type "15", which matches the only layout drawControls
		// builds.
		if("15".equals(type)){
			getCarOrderDetail();
		}

	}
	
	
	/**
	 * 发起获取车险订单详细请求
	 */
	private void getCarOrderDetail() {
		//未停止执行，返回
		if(getCarOrderDetailTask != null && getCarOrderDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
			// While the previous request is RUNNING, no second one is started; otherwise a new
			// AsyncTask is built, since one cannot execute twice.
			return;
		}

		getCarOrderDetailTask = new GetCarOrderDetailTask(this);
		getCarOrderDetailTask.setOrderNo(orderNo);
		getCarOrderDetailTask.setMUrl("zAOrderDetail");
		getCarOrderDetailTask.setCallback(this);
		getCarOrderDetailTask.setShowProgressDialog(true);
		getCarOrderDetailTask.execute();
	}

	
	/**
	 * 显示车险信息
	 */
	public void viewCarCustomerOrder(){
		
		// Gives a flat list of every view under ll_content, including the cards, the rows and the
		// text views inside them.
		List<View> viewList = getAllChildViews(ll_content);
		
		for(int i=0;i<viewList.size();i++){
			View childView = viewList.get(i);
			if(childView.getTag()!=null){
				if(childView.getTag().toString().indexOf("ll_") != -1){
					// Only for owner type "03" are the tagged rows of the fourth card hidden; for
					// other types they stay visible.
					if("03".equals(ownerType)){
						childView.setVisibility(View.GONE);
					}
				}
			}
			if(childView instanceof TextView){
				try {
					if(childView.getTag()!=null){

						// The JSON string is parsed again for every tagged TextView. If a key is
						// missing, org.json throws, the view keeps its old text, and the loop goes
						// on to the next view.
						String value = StringUtil.getValue(StringUtil.getJSON(customerOrder.getJsonStr()).getString((String)childView.getTag()));
						// The two total fee fields get the unit "元" appended, but only when the
						// value is not empty.
						if("businessRisksTotal".equals(childView.getTag()))
							if(!"".equals(value)) value += "元";
						if("insuranceFeeTotal".equals(childView.getTag()))
							if(!"".equals(value)) value += "元";
						((TextView)childView).setText(value);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 遍历控件
	 */
	private List<View> getAllChildViews(View view) {   
		 // Pre-order recursion: each child is added before its own descendants, for example card,
		 // row, label, value, then the next row.
		 List<View> allChildren = new ArrayList<View>();  
       if (view instanceof 	ViewGroup) {   
               ViewGroup vp = (ViewGroup) view;   
               for (int i = 0; i < vp.getChildCount(); i++) {   
                       View viewchild = vp.getChildAt(i);   
                       allChildren.add(viewchild);   
                       //再次 调用本身（递归）  
                       allChildren.addAll(getAllChildViews(viewchild));   
               }   
       }   
       return allChildren;   
	}
	
	@Override
	public void onSuccess(CommonTask task) {
		if(task instanceof GetCarOrderDetailTask) {
			// Reads from the field, which holds the most recently started request, so it is the
			// same object as the task parameter.
			customerOrder = getCarOrderDetailTask.getCustomerOrder();
			viewCarCustomerOrder();
		}
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		if(task instanceof GetCarOrderDetailTask) {
			// On failure the cards stay drawn, with labels and no values.
			Toast.makeText(this, "查询失败",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// The identity check against the bound back button decides when to close the activity.
		if(v == einsurance_back_ib) {
			finish();
		}
	}
}

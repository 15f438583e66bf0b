/*
 * Lets the user pick labels for one customer and hands the choice back to the caller as intent
 * extras. There are two kinds of label: four fixed groups of preset options shown in a list, and
 * the agent's own custom labels shown as toggleable chips in a flow layout. On start the preset
 * groups come from ModelUtil and the custom labels are requested. The first successful
 * custom-label load also requests the customer's saved labels, and freshStatus maps them back onto
 * the preset items and chips. Adding or deleting a custom label goes through a server task, and
 * its success callback updates strs and clabel and redraws the chips; the confirm button encodes
 * every selection into code strings and sets result 101.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.adapter.ClientLabelAdapter;
import com.sylarix.EInsurance.bean.ClLabelEntity;
import com.sylarix.EInsurance.bean.FilterEntity;
import com.sylarix.EInsurance.bean.FilterTwoEntity;
import com.sylarix.EInsurance.dialog.CheckDelDialog;
import com.sylarix.EInsurance.dialog.LabelDialog;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.DeleteCustomLabelTask;
import com.sylarix.EInsurance.req.GetCusLabelTask;
import com.sylarix.EInsurance.req.GetCustomeLabelTask;
import com.sylarix.EInsurance.req.SetCusLabelTask;
import com.sylarix.EInsurance.req.UpdateCustomLabelTask;
import com.sylarix.EInsurance.util.DisplayUtil;
import com.sylarix.EInsurance.util.ModelUtil;
import com.sylarix.EInsurance.view.FlowLayout;
import com.sylarix.EInsurance.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class ClientLabelActivity extends BaseActivity implements OnClickListener,CommonTask.Callback {

	private LinearLayout ll_sure;
	private ImageButton clientlabel_back_ib;
	private ListViewForScrollView lv_lable;
	/**
	 * Plain text of the custom labels as last returned by the server, used for duplicate checks;
	 * initData builds clabel from it position by position.
	 */
	private List<String> strs=new ArrayList<String>();
	/**
	 * Chip model with selection flags; its positions match the chip views added to flow and the
	 * texts array built in freshFlow.
	 */
	private List<ClLabelEntity> clabel=new ArrayList<ClLabelEntity>();
	private TextView tv_label;
	private FlowLayout flow;
	private String selectedLabel=null;	
	private TextView tv_manager;
	private LinearLayout ll_clear;//清除
	private SetCusLabelTask setCusLabelTask;//设置客户标签
	/**
	 * "chose" hides the per-chip edit buttons and "manager" shows them; tv_manager switches
	 * between the two.
	 */
	private String mode="chose";
	private GetCustomeLabelTask getCustomeLabelTask;//获取自定义标签
	private String customerCode;
	private String agentCode;
	private String isStar;//星级
	private String customerStatus;//客户状态
	private String cusCharacteristic;//客户性格特征
	private String consumptionLevel;//消费能力
	private List<ClLabelEntity> rList=new ArrayList<ClLabelEntity>();
	private DeleteCustomLabelTask deleteCustomLabelTask;
	/**
	 * Position of the chip whose edit button was tapped; the delete success branch removes the
	 * entry at this position, so it must still point at the deleted label when the response
	 * arrives.
	 */
	private int index=0;
	private String userCustomTag;
	private GetCusLabelTask getCusLabelTask;
	/**
	 * Preset groups in a fixed order that setCusLabel and freshStatus rely on: 0 maps to isStar, 1
	 * to customerStatus, 2 to cusCharacteristic and 3 to consumptionLevel.
	 */
	private List<FilterTwoEntity> cusLabel=new ArrayList<FilterTwoEntity>();
	private LinearLayout ll_content_list_view;
	private UpdateCustomLabelTask updateCustomLabelTask;
	private ClientLabelAdapter clAdapter;
	/**
	 * Set once the customer's saved labels arrive, so later custom-label refreshes keep the user's
	 * current selections instead of re-applying saved ones.
	 */
	private boolean cusLabelLoaded=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clientlabel);
		// The starting intent must carry extras; customercode goes with every per-customer
		// request, while agentcode is used only for add and delete, since the fetch requests take
		// the agent code from ProfileManager.
		customerCode=this.getIntent().getExtras().getString("customercode");
		agentCode=this.getIntent().getExtras().getString("agentcode");
		cusLabel=ModelUtil.getClientLabel();
		// strs is still empty here, so clabel stays empty until the custom labels arrive.
		initData();
		initView();
	}

	/**
	 * Rebuilds clabel from strs with every entry unselected, so callers that want to keep
	 * selections must restore them afterwards.
	 */
	private void initData() {
		
		clabel.clear();
		for(int i=0;i<strs.size();i++){
				ClLabelEntity et=new ClLabelEntity();
				et.setValue(strs.get(i));
				et.setSelected(false);
				clabel.add(et);
		}
	}

	private void initView() {
		clientlabel_back_ib=(ImageButton) findViewById(R.id.clientlabel_back_ib);
		clientlabel_back_ib.setOnClickListener(this);
		ll_content_list_view = (LinearLayout) findViewById(R.id.ll_content_list_view);
		lv_lable=(ListViewForScrollView) findViewById(R.id.lv_lable);
		flow = (FlowLayout) findViewById(R.id.flow);
		clAdapter=new ClientLabelAdapter(this,cusLabel);
		lv_lable.setAdapter(clAdapter);
		tv_label = (TextView) findViewById(R.id.tv_label);
		tv_manager=(TextView) findViewById(R.id.tv_manager);
		if("chose".equals(mode)){
			tv_manager.setText("管理");
		}else if("manager".equals(mode)){
			tv_manager.setText("取消");
		}
		tv_manager.setOnClickListener(this);
		// tv_manager must already be bound here because freshFlow hides it while clabel is empty;
		// at this point only the add button is drawn.
		freshFlow();
		
		getCustomeLabel();//获取自定义标签
		
		ll_clear=(LinearLayout) findViewById(R.id.ll_clear);
		ll_sure=(LinearLayout) findViewById(R.id.ll_sure);
		ll_clear.setOnClickListener(this);
		ll_sure.setOnClickListener(this);
	}

	/**
	 * 获取客户标签
	 */
	private void getCusLabel() {
		// A new request starts only when no earlier one is running, so repeated calls during a
		// load are dropped; a fresh task object is built each time because an AsyncTask can be
		// executed only once.
		if(getCusLabelTask==null ||getCusLabelTask.getStatus()!= Status.RUNNING){
			getCusLabelTask=new GetCusLabelTask(this);
			getCusLabelTask.setMUrl("getCusLabel");
			getCusLabelTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
			getCusLabelTask.setCusCode(customerCode);
			getCusLabelTask.setShowProgressDialog(true);
			getCusLabelTask.setCallback(this);
			getCusLabelTask.execute();
		}
	}

	/**
	 * 获取自定义标签
	 */
	private void getCustomeLabel() {
		if(getCustomeLabelTask==null ||getCustomeLabelTask.getStatus()!= Status.RUNNING){
			
			getCustomeLabelTask=new GetCustomeLabelTask(this);
			getCustomeLabelTask.setMUrl("showUserCustomTag");
			getCustomeLabelTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
			getCustomeLabelTask.setShowProgressDialog(true);
			getCustomeLabelTask.setCallback(this);
			getCustomeLabelTask.execute();
		}
	}

	/**
	 * 刷新列表
	 */
	public void freshFlow() {
		flow.removeAllViews();
		final TextView[] texts = new TextView[clabel.size()];
		LayoutParams ll=new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(this, 40));
		ll.setMargins(DisplayUtil.dpToPx(this, 4),DisplayUtil.dpToPx(this, 4),DisplayUtil.dpToPx(this, 4),DisplayUtil.dpToPx(this, 4));
		// Only hides; the button is shown again only by a successful custom-label load.
		if(clabel.size()==0){
			tv_manager.setVisibility(View.INVISIBLE);
		}
		for( int i=0;i<clabel.size();i++){
			View v=getLayoutInflater().inflate(R.layout.activity_clientlabel_item,null);
			v.setLayoutParams(new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(this, 48)));
			TextView tv_label=(TextView) v.findViewById(R.id.tv_label);
			ImageButton ib=(ImageButton) v.findViewById(R.id.ib_edit);
			if("chose".equals(mode)){
				ib.setVisibility(View.INVISIBLE);
			}else if("manager".equals(mode)){
				ib.setVisibility(View.VISIBLE);
			}
			// The tag stores the chip position as a string, and the handler parses it back into
			// index before asking to confirm deletion.
			ib.setTag(i+"");
			ib.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					index=Integer.valueOf((String) v.getTag());
					showCheckDelDialog(clabel.get(index).getValue());
				}
			});
			tv_label.setLayoutParams(ll);
			// These paddings are raw pixels, unlike the dp-based sizes above.
			tv_label.setPadding(40, 0, 40, 0);
			tv_label.setText(clabel.get(i).getValue());
			tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			tv_label.setGravity(Gravity.CENTER);
			if(clabel.get(i).isSelected()){
				tv_label.setTextColor(getResources().getColor(R.color.ce82519));
				tv_label.setBackgroundResource(R.drawable.flag_02);
			}else{
				tv_label.setTextColor(getResources().getColor(R.color.black_0));
				tv_label.setBackgroundResource(R.drawable.flag_03);
			}
			flow.addView(v);
			texts[i]=tv_label;
		}
		View aboutView=getLayoutInflater().inflate(R.layout.activity_clientlabel_add,null);
		aboutView.setLayoutParams(ll);
		aboutView.setPadding(40, 0, 40, 0);
		TextView tv_addlabel=(TextView) aboutView.findViewById(R.id.tv_addlabel);
		tv_addlabel.setGravity(Gravity.CENTER);
		tv_addlabel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAddDialog();
				
			}
		});
		flow.addView(aboutView);
		// Handlers are attached in a second pass, once every chip's text view is in texts; a tap
		// flips both the colours and the clabel flag in place without redrawing the flow.
		for( int i=0;i<clabel.size();i++){
			final int j=i;
			texts[j].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedLabel=texts[j].getText().toString();
					if(clabel.get(j).isSelected()){
						texts[j].setTextColor(getResources().getColor(R.color.black_0));
						texts[j].setBackgroundResource(R.drawable.flag_03);
						clabel.get(j).setSelected(false);
					}else{
						texts[j].setTextColor(getResources().getColor(R.color.ce82519));
						texts[j].setBackgroundResource(R.drawable.flag_02);
						clabel.get(j).setSelected(true);
					}
				}
			});
		}
	
	}

	/**
	 * 删除自定义标签Dialog
	 */
	public void showCheckDelDialog(final String label) {
		final CheckDelDialog sd=new CheckDelDialog(this,R.style.Theme_dialog,CheckDelDialog.TYPE_TWO_BT);
		sd.show();
		sd.setMessage("删除该标签");
		sd.setClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v==sd.bt_cancel){
					sd.dismiss();
				}else if(v==sd.bt_confirm){
					delLabel(label);
					sd.dismiss();
				}
			}
		});
	}

	/**
	 * 添加标签
	 */
	public void showAddDialog() {
		final LabelDialog sd=new LabelDialog(this,R.style.Theme_dialog,LabelDialog.TYPE_TWO_BT);
		sd.show();
		sd.setClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v==sd.bt_cancel){
					sd.dismiss();
				}else if(v==sd.bt_confirm){
					// The dialog stays open when the label is empty or a duplicate, so the user
					// can correct it.
					if(checkNotExist(sd.getLabel())){
						addLabel(sd.getLabel());
						sd.dismiss();
					}
				}
			}
		});
	}

	/**
	 * 添加标签
	 */
	public void addLabel(String label) {
		if(updateCustomLabelTask==null ||updateCustomLabelTask.getStatus()!= Status.RUNNING){
			updateCustomLabelTask=new UpdateCustomLabelTask(this);
			updateCustomLabelTask.setMUrl("updateCustomTag");
			updateCustomLabelTask.setAgentCode(agentCode);
			updateCustomLabelTask.setCustomerCode(customerCode);
			updateCustomLabelTask.setUserTag(label);
			updateCustomLabelTask.setShowProgressDialog(true);
			updateCustomLabelTask.setCallback(this);
			updateCustomLabelTask.execute();
		}
	}

	/**
	 * 判断标签是否存在
	 */
	public boolean checkNotExist(String label) {
		if("".equals(label)){
			Toast.makeText(ClientLabelActivity.this, "请输入标签", Toast.LENGTH_SHORT).show();
			return false;
		}
		for(int i=0;i<strs.size();i++){
			if(label.equals(strs.get(i))){
				Toast.makeText(ClientLabelActivity.this, "自定义标签不能重复", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * 删除标签
	 */
	public void delLabel(String label) {
		if(deleteCustomLabelTask==null ||deleteCustomLabelTask.getStatus()!= Status.RUNNING){
			deleteCustomLabelTask=new DeleteCustomLabelTask(this);
			deleteCustomLabelTask.setMUrl("deleteCustomTag");
			deleteCustomLabelTask.setAgentCode(agentCode);
			deleteCustomLabelTask.setCustomerCode(customerCode);
			deleteCustomLabelTask.setUserTag(label);
			deleteCustomLabelTask.setShowProgressDialog(true);
			deleteCustomLabelTask.setCallback(this);
			deleteCustomLabelTask.execute();
		}
	}


	/**
	 * 动态设置可见性
	 */
	public void setLabelState(String labelState) {
		if("0".equals(labelState)){
			for(int i=0;i<flow.getChildCount()-1;i++){
				View v=flow.getChildAt(i);
				ImageButton ib=(ImageButton) v.findViewById(R.id.ib_edit);
				ib.setVisibility(View.VISIBLE);
			}
		}else if("1".equals(labelState)){
			for(int i=0;i<flow.getChildCount()-1;i++){
				View v=flow.getChildAt(i);
				ImageButton ib=(ImageButton) v.findViewById(R.id.ib_edit);
				ib.setVisibility(View.INVISIBLE);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v==clientlabel_back_ib){
			finish();
		}else if(v==tv_manager){
			if("chose".equals(mode)){
				mode="manager";
				tv_manager.setText("取消");
				setLabelState("0");
			}else if("manager".equals(mode)){
				mode="chose";
				tv_manager.setText("管理");
				setLabelState("1");
			}
		}else if(v==ll_clear){
			// Clear reloads a fresh preset model with a new adapter and unselects every chip;
			// nothing is sent to the server.
			cusLabel=ModelUtil.getClientLabel();
			clAdapter=new ClientLabelAdapter(this, cusLabel);
			lv_lable.setAdapter(clAdapter);
			for(int i=0;i<clabel.size();i++){
				clabel.get(i).setSelected(false);
			}
			freshFlow();
		}else if(v==ll_sure){
			setCusLabel();
			finish();
		}
		
	}

	/**
	 * 设置客户标签
	 */
	private void setCusLabel() {
			isStar="";
			cusCharacteristic="";
			customerStatus="";
			consumptionLevel="";
			userCustomTag="";
			for(int i=0;i<cusLabel.size();i++){
				for(int j=0;j<cusLabel.get(i).getList().size();j++){
					if(i==0&&cusLabel.get(i).getList().get(j).isSelected()){
						if(j==0){
							isStar="Y";
						}
						if(j==1){
							isStar="N";
						}
					}
					if(i==1&&cusLabel.get(i).getList().get(j).isSelected()){
						if(j==0){
							customerStatus="01";
						}
						if(j==1){
							customerStatus="02";
						}
					}
					if(i==2&&cusLabel.get(i).getList().get(j).isSelected()){
						if(j==0){
							cusCharacteristic="".equals(cusCharacteristic)?"01":(cusCharacteristic+";01");
						}
						if(j==1){
							cusCharacteristic="".equals(cusCharacteristic)?"02":(cusCharacteristic+";02");
						}
						if(j==2){
							cusCharacteristic="".equals(cusCharacteristic)?"03":(cusCharacteristic+";03");
						}
						if(j==3){
							cusCharacteristic="".equals(cusCharacteristic)?"04":(cusCharacteristic+";04");
						}
					}
					if(i==3&&cusLabel.get(i).getList().get(j).isSelected()){
						if(j==0){
							consumptionLevel="LOW";
						}
						if(j==1){
							consumptionLevel="MEDIUM";
						}
						if(j==2){
							consumptionLevel="HIGH";
						}
					}
				}
			}
			for(int i=0;i<clabel.size();i++){
				if(clabel.get(i).isSelected()){
					userCustomTag="".equals(userCustomTag)?clabel.get(i).getValue():(userCustomTag+";"+clabel.get(i).getValue());
				}
			}

			// The launching intent is reused as the result data, and 101 is the result code the
			// caller receives.
			Intent i = getIntent();
			i.putExtra("consumptionLevel",consumptionLevel);
			i.putExtra("cusCharacteristic",cusCharacteristic);
			i.putExtra("customerStatus",customerStatus);
			i.putExtra("isStar",isStar);
			i.putExtra("userCustomTag",userCustomTag);
			setResult(101, i);
			finish();
	}

	@Override
	public void onSuccess(CommonTask task) {
		
		if(task instanceof UpdateCustomLabelTask){
			Toast.makeText(ClientLabelActivity.this, "自定义标签成功", Toast.LENGTH_SHORT).show();
			// Reloading the custom labels makes the new chip appear; since saved labels are
			// already loaded by then, current selections are kept.
			getCustomeLabel();
		}else if(task instanceof GetCustomeLabelTask){
			// After a refresh, initData rebuilds clabel and the current custom selections are kept.
			// The customer's saved labels are fetched only until they have loaded once.
			List<String> selected=new ArrayList<String>();
			for(int i=0;i<clabel.size();i++){
				if(clabel.get(i).isSelected()){
					selected.add(clabel.get(i).getValue());
				}
			}
			rList=getCustomeLabelTask.getrList();
			this.strs.clear();
			for(int i=0;i<rList.size();i++){
				strs.add(rList.get(i).getValue());
			}
			if(strs.size()==0){
				tv_manager.setVisibility(View.INVISIBLE);
			}else{
				tv_manager.setVisibility(View.VISIBLE);
			}
			initData();
			for(int i=0;i<clabel.size();i++){
				if(selected.contains(clabel.get(i).getValue())){
					clabel.get(i).setSelected(true);
				}
			}
			freshFlow();
			if(!cusLabelLoaded){
				getCusLabel();//获取客户标签
			}

		}else if(task instanceof DeleteCustomLabelTask){
			// remove(index) returns the removed entry, and its value then removes the first equal
			// string from strs, keeping both lists in step.
			strs.remove(clabel.remove(index).getValue());
			freshFlow();
			Toast.makeText(ClientLabelActivity.this, "删除自定义标签成功", Toast.LENGTH_SHORT).show();
		}else if(task instanceof GetCusLabelTask){
			// Saved values overwrite the selection fields, and freshStatus then applies them to
			// the preset items and chips.
			isStar=getCusLabelTask.getIsStar();
			cusCharacteristic=getCusLabelTask.getCusCharacteristic();
			consumptionLevel=getCusLabelTask.getConsumptionLevel();
			userCustomTag=getCusLabelTask.getTag();
			customerStatus=getCusLabelTask.getCustomerStatus();
			cusLabelLoaded=true;
			freshStatus();
		}else if(task instanceof SetCusLabelTask){
			Toast.makeText(ClientLabelActivity.this, "设置客户自定义标签成功", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 刷新当前状态cusLabel
	 */
	public void freshStatus() {
		for(int i=0;i<cusLabel.size();i++){
			if(i==0){
				if("Y".equals(isStar)){
					cusLabel.get(i).getList().get(0).setSelected(true);
				}
				if("N".equals(isStar)){
					cusLabel.get(i).getList().get(1).setSelected(true);
				}
			}
			if(i==1){
				if("01".equals(customerStatus)){
					cusLabel.get(i).getList().get(0).setSelected(true);
				}
				if("02".equals(customerStatus)){
					cusLabel.get(i).getList().get(1).setSelected(true);
				}
			}
			if(i==2&&cusCharacteristic!=null){
				// 性格特征可能有多个，以分号分隔
				String[] codes=cusCharacteristic.split(";");
				for(int k=0;k<codes.length;k++){
					if("01".equals(codes[k])){
						cusLabel.get(i).getList().get(0).setSelected(true);
					}
					if("02".equals(codes[k])){
						cusLabel.get(i).getList().get(1).setSelected(true);
					}
					if("03".equals(codes[k])){
						cusLabel.get(i).getList().get(2).setSelected(true);
					}
					if("04".equals(codes[k])){
						cusLabel.get(i).getList().get(3).setSelected(true);
					}
				}
			}
			if(i==3){
				if("LOW".equals(consumptionLevel)){
					cusLabel.get(i).getList().get(0).setSelected(true);
				}
				if("MEDIUM".equals(consumptionLevel)){
					cusLabel.get(i).getList().get(1).setSelected(true);
				}
				if("HIGH".equals(consumptionLevel)){
					cusLabel.get(i).getList().get(2).setSelected(true);
				}
			}
			
		}
		// Saved custom tags are matched by exact value against clabel, so tags the agent no longer
		// has are skipped; clabel is already filled because this runs after a custom-label load.
		if(userCustomTag!=null){
			String[] tags=userCustomTag.split(";");
			for(int i=0;i< tags.length;i++){
				for(int j=0;j<clabel.size();j++){
					if(tags[i].equals(clabel.get(j).getValue())){
						clabel.get(j).setSelected(true);
					}
				}
			}
		}
		
		// A new adapter is built so the list shows the updated flags, and freshFlow redraws the
		// chips the same way.
		clAdapter=new ClientLabelAdapter(this, cusLabel);
		lv_lable.setAdapter(clAdapter);	
		freshFlow();
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		if(task instanceof UpdateCustomLabelTask){
			Toast.makeText(ClientLabelActivity.this, "自定义标签失败", Toast.LENGTH_SHORT).show();
		}else if(task instanceof GetCustomeLabelTask){
			Toast.makeText(ClientLabelActivity.this, "查询自定义标签失败", Toast.LENGTH_SHORT).show();
		}else if(task instanceof DeleteCustomLabelTask){
			Toast.makeText(ClientLabelActivity.this, "删除自定义标签失败", Toast.LENGTH_SHORT).show();
		}else if(task instanceof GetCusLabelTask){
			Toast.makeText(ClientLabelActivity.this, "获取客户标签失败", Toast.LENGTH_SHORT).show();
		}else if(task instanceof SetCusLabelTask){
			Toast.makeText(ClientLabelActivity.this, "设置客户自定义标签失败", Toast.LENGTH_SHORT).show();
		}
	}

}

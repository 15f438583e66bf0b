/*
 * Lets the agent pick phone contacts and submit them as customers. On creation it reads each
 * device phone row whose number, with spaces removed, fits the mobile pattern into mList. It then
 * turns them into SortModel rows filed by initial letter, sorts them and shows them with a letter
 * sidebar for jumping. Selection lives in each row's checked flag ("1" or "0"). Saving gathers the
 * ticked rows into customers and sends them through SetCustomerTask, whose callback reports the
 * result.
 */
package com.sylarix.EInsurance.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.Customer;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCustomer1Task;
import com.sylarix.EInsurance.req.SetCustomerTask;
import com.sylarix.EInsurance.view.XListView;
import com.sylarix.EInsurance.view.sortlist.CharacterParser;
import com.sylarix.EInsurance.view.sortlist.CustomerSortAdapter;
import com.sylarix.EInsurance.view.sortlist.PinyinComparator;
import com.sylarix.EInsurance.view.sortlist.SideBar;
import com.sylarix.EInsurance.view.sortlist.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomerListActivity extends BaseActivity implements View.OnClickListener,
		CommonTask.Callback,XListView.IXListViewListener {

	private XListView customerLv;//列表控件
	private List<Customer> mList = new ArrayList<>();//原始数据
	private CustomerSortAdapter adapter;//数据适配器
	private TextView tv_customerlist_save;//添加按钮
	private TextView tv_customerlist_cancel;//取消按钮
	private GetCustomer1Task getCustomerTask;//获取客户任务
	private SetCustomerTask setCustomerTask;//推荐客户任务
	/**
	 * Rebuilt from the ticked rows on each save tap and handed to the upload task as its data
	 * list.
	 */
	private List customers = new ArrayList();//要发送的客户数据
	private SideBar sideBar;//侧边字母导航条
	private TextView dialog;//字母浮动提示窗口
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * The sorted rows the adapter shows; select-all and save both read and write its checked
	 * flags, so toViewCustomerList must have set it before any click.
	 */
	private List<SortModel> sourceDateList;//排序后的数据
	private ImageButton ib_check;//全选按钮
	private boolean checked_all=false;//false表示未全选，true表示已全选
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customerlist_layout);
		initView();
	}

	private void initView() {
		customerLv= (XListView) findViewById(R.id.customer1_lv);
		// Pull-to-refresh and load-more are both off, which is why onRefresh and onLoadMore are
		// left empty.
		customerLv.setPullRefreshEnable(false);
		customerLv.setPullLoadEnable(false);
		customerLv.setXListViewListener(this);
		ib_check=(ImageButton)this.findViewById(R.id.ib_check);
		ib_check.setOnClickListener(this);
		//实例化汉字转拼音类  
		characterParser = CharacterParser.getInstance();
		//实例化比较器
		pinyinComparator = new PinyinComparator();
		// 索引
		sideBar = (SideBar) findViewById(R.id.sidrbar);  
		dialog = (TextView) findViewById(R.id.dialog);  
		sideBar.setTextView(dialog);
		//数据适配器
		adapter = new CustomerSortAdapter(this, filledData(mList));
		tv_customerlist_cancel=(TextView)this.findViewById(R.id.tv_customerlist_cancel);
		tv_customerlist_cancel.setOnClickListener(this);;
		tv_customerlist_save=(TextView)this.findViewById(R.id.tv_customerlist_save);
		tv_customerlist_save.setOnClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {  
				@Override
			public void onTouchingLetterChanged(String s) {  
			//	 该字母首次出现的位置  
				int position = adapter.getPositionForSection(s.charAt(0));  
				// A result of -1 is treated as no row for that letter, and the list is not
				// scrolled.
				if(position != -1){  
					customerLv.setSelection(position);  
				}  	
			}
	        });
		// Order matters: toViewCustomerList builds rows from mList, which stays empty until the
		// contacts are read.
		readContacts();//读取手机通信录
		toViewCustomerList();//客户列表显示
	}

/*
 * 将字符串转换为汉语拼音
 */
	private List<SortModel> filledData(List<Customer> list)
	{
		// One SortModel per customer in input order, copying name, phone, code, id and checked
		// flag; sorting is left to the caller.
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < list.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setCustomerName(list.get(i).getName());
			sortModel.setCustomerPhone(list.get(i).getPhoneNum());
			sortModel.setCustomerCode(list.get(i).getManualCusCode());
			sortModel.setCusId(list.get(i).getCusId());
			sortModel.setChecked(list.get(i).getChecked());
			//汉字转换成拼音
			String pinyin = characterParser.getSelling(list.get(i).getName());
			// Takes the first pinyin character; an empty name or empty pinyin is filed under "#".
			String sortString = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]"))
			{
				// If getSelling returned "zhangsan", sortString is "Z" and the row files under Z;
				// a name whose first character gives no letter, such as a digit, files under "#".
				sortModel.setSortLetters(sortString.toUpperCase());
			} else
			{
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;	
	}

	/*
	 * 读取手机通信录，只添加手机号码格式正确的联系人
	 */
	public void readContacts()
	{
		// Declared outside the try so the finally block can close it even when reading throws.
		Cursor cursor = null;
		try
		{
			// 查询联系人数据
			cursor = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					null, null, null);
			if (cursor != null) 
			{
				// The Phone content URI yields one row per phone number, so a contact with two
				// valid mobiles is added twice.
				while (cursor.moveToNext()) 
				{
					// 获取联系人姓名
					String contactName = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					// 获取联系人电话
					String contactPhone = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Spaces are stripped first, so "138 0000 0000" becomes "13800000000", which
					// matches: eleven digits starting with 1. Other separators such as "-" or a
					// "+86" prefix are not removed, so those numbers fail the match and are
					// skipped.
					contactPhone = contactPhone.replace(" ", "");
					if(contactPhone.matches("[1]{1}[3,4,5,6,7,8,9]{1}[0-9]{9}")){
						Customer customer=new Customer();
						customer.setName(contactName);
						customer.setPhoneNum(contactPhone);
						// New entries start unticked as "0"; the save filter only picks rows
						// marked "1".
						customer.setChecked("0");//默认未选中状态
						mList.add(customer);
					}
				}
			}
		} catch (Exception e)
		{
			// Any error ends the loop; contacts added before it stay in mList.
			e.printStackTrace();
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

	}
	//将数据传送给列表视图
	public void toViewCustomerList()
	{
		// Rows are rebuilt from mList on each call, so ticks made on the old sourceDateList are
		// not carried over.
		sourceDateList = filledData(mList);
		// 根据a-z进行排序源数据
		Collections.sort(sourceDateList, pinyinComparator);
		// Replaces the adapter made in initView; the sidebar listener reads the adapter field when
		// a letter is touched, so it uses this one.
		adapter = new CustomerSortAdapter(this, sourceDateList);
		customerLv.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}
	//推荐客户给保险公司
	public void addCustomerList(){
		// A new upload starts only when none is running; a save tap during a running upload does
		// nothing.
		if (setCustomerTask == null || setCustomerTask.getStatus() != AsyncTask.Status.RUNNING) {
			setCustomerTask = new SetCustomerTask(this);
			setCustomerTask.setMUrl("saveManualCus");
			// Each record built in onClick carries import type "01" while the request itself
			// carries "02".
			setCustomerTask.setImportType("02");//渠道类型
			setCustomerTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));//业务员代码
			setCustomerTask.setDataList(customers);//要发送的客户名单
			setCustomerTask.setShowProgressDialog(true);//显示进度
			setCustomerTask.setCallback(this);//回调
			setCustomerTask.execute();//执行
		}
	
	}
	@Override
	public void onSuccess(CommonTask task) {
		//推荐客户成功
		if(task instanceof SetCustomerTask){
		Toast.makeText(this, setCustomerTask.getResultMsg(), Toast.LENGTH_SHORT).show();
		// Stores a "true" refresh flag in ProfileManager before closing the screen.
		ProfileManager.getInstance().setToRefresh(this, "true");
		finish();
		}
	}

	@Override
	public void onFail(CommonTask task, Exception err) {
		//推荐客户失败
		if(task instanceof SetCustomerTask){
			// The screen stays open with the ticks kept, so the user can tap save again.
			Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show();
		}
	
	}

	@Override
	public void onClick(View v) {
		if(v==tv_customerlist_cancel){
			finish();
		}
		if(v==tv_customerlist_save){
			//先清空
			customers.clear();
			for(int i=0;i<sourceDateList.size();i++){
				//选中的客户挑选出来
				if("1".equals(sourceDateList.get(i).getChecked())){
				Customer customer=new Customer();
				customer.setPhoneNum(sourceDateList.get(i).getCustomerPhone());
				customer.setCustomerName(sourceDateList.get(i).getCustomerName());
				customer.setImportType("01");//通信录渠道
				this.customers.add(customer);
				}
			}
			// With nothing ticked only a toast is shown and no request is made.
			if(customers.size()==0){
				Toast.makeText(this,"还没有选择客户", Toast.LENGTH_SHORT).show();
			}else{
				//推荐给保险公司
				addCustomerList();
			}
		}
		if(v==ib_check){
			// The first tap sets every row to "1", the next sets every row to "0";
			// notifyDataSetChanged redraws the ticks.
			checked_all=!checked_all;
			if(checked_all==true){
				ib_check.setImageResource(R.mipmap.check_pressed);
				for(int i=0;i<sourceDateList.size();i++){
					sourceDateList.get(i).setChecked("1");
				}
			    adapter.notifyDataSetChanged();
				
			}else{
				ib_check.setImageResource(R.mipmap.check_nor);
				for(int i=0;i<sourceDateList.size();i++){
					sourceDateList.get(i).setChecked("0");
				}
				adapter.notifyDataSetChanged();
			}
		}
	
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

}

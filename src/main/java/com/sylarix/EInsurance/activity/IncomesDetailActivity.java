/*
 * Shows an agent's income for one month as a pie of income by type, rank, record and amount
 * figures, and a row of monthly-total bars that pages six bars at a time. Startup runs the
 * source-type and user-create-date queries. When the create date arrives, the monthly-totals query
 * starts; its success builds the bar row and then requests the pie and rank data for sysDate.
 * Choosing a month in the year-month dialog reruns the pie and rank queries and rebuilds the bar
 * row around that month. The 1-based index field marks the visible six-bar window, and top, set by
 * refreshY, is the axis maximum that every bar height is scaled against.
 */
package com.sylarix.EInsurance.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.ItemIncome;
import com.sylarix.EInsurance.bean.MonthIncome;
import com.sylarix.EInsurance.bean.SourceType;
import com.sylarix.EInsurance.dialog.SelectYMDialog;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCountIncomeTask;
import com.sylarix.EInsurance.req.GetSourceTypeTask;
import com.sylarix.EInsurance.req.QueryActIncomeAndContTask;
import com.sylarix.EInsurance.req.QueryIncomRankRecordTask;
import com.sylarix.EInsurance.req.QueryUserCreateDateTask;
import com.sylarix.EInsurance.util.DisplayUtil;
import com.sylarix.EInsurance.view.LinePieView;
import com.sylarix.EInsurance.view.MyHorizontalScrollView;
import com.sylarix.EInsurance.view.RotateTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncomesDetailActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback,SelectYMDialog.SelectDateOnClickListener {

	private ImageButton incomedetail_back_ib;
	private QueryIncomRankRecordTask queryIncomRankRecordTask;
	private QueryActIncomeAndContTask queryActIncomeAndContTask;
	private GetCountIncomeTask getCountIncomeTask;
	private LinePieView lpv_pieChart;
	private PieChart pieChart;
	private BarChart barChart1;
	private List<ItemIncome> rItemIncomeList = new ArrayList<ItemIncome>();
	private List<MonthIncome> rMonthIncomeList = new ArrayList<MonthIncome>();
	/**
	 * Maps a type code to its SourceType, filled by GetSourceTypeTask; it starts empty, and until
	 * it is filled, type codes show as raw text.
	 */
	private Map<String, SourceType> bcs = new HashMap<String, SourceType>();
	private Map<String, Float> pieValues;
	private List<String> xAxisValues;
	private List<Float> yAxisValues;
	private TextView tv_rank, tv_records, tv_account;
	private Typeface typeFace;
	private TextView tv_date;
	private LinearLayout ll_date,ll_nodata;
	private Calendar cal;
	private int year, month;
	private GetSourceTypeTask getSourceTypeTask;
	private QueryUserCreateDateTask queryUserCreateDateTask;
	private LinearLayout mGallery;
	private MyHorizontalScrollView myhsv;
	private LayoutInflater mInflater;
	private TextView tv_level1,tv_level2,tv_level3;
	private int width;
	private GestureDetector gestureDetector;
	/**
	 * Passed as the third argument of every smoothScrollTo call on the bar row.
	 */
	private int speed = 1000;
	/**
	 * Target scroll offset set by setXPosition; every value it is given is a multiple of
	 * singleWidth.
	 */
	private int xPosition = 0;
	/**
	 * Finger X at ACTION_DOWN and at ACTION_UP; comparing them gives the swipe direction.
	 */
	private int bPosX,ePosX;
	private int halfOfWidth = 0;
	/**
	 * Width of one bar slot in px, (screen width − 80dp)/6, the same width given to each bar item,
	 * so scrolling by k*singleWidth moves k bars.
	 */
	private int singleWidth = 0;
	private int offsetOfBottom = 100;
	/**
	 * 1-based start of the visible window: list positions index-1 through index+4 are shown. It
	 * stays 0 after loading fewer than six months, and refreshY and refreshDatas don't use it
	 * then.
	 */
	private int index = 0;
	/**
	 * Both come from QueryUserCreateDateTask and are parsed as yyyy-MM; they bound the month
	 * dialog, and sysDate is the month loaded first.
	 */
	private String createDate;
	private String sysDate;
	/**
	 * Axis maximum, equal to 3 × the step chosen by refreshY; bars are money*138/top dp tall, so
	 * an amount equal to top gets a 138dp bar.
	 */
	private int  top = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/din_bold.otf");

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
        width = wm.getDefaultDisplay().getWidth();  
        halfOfWidth = (width-DisplayUtil.dpToPx(IncomesDetailActivity.this, 80))/2;  
        singleWidth = (width-DisplayUtil.dpToPx(IncomesDetailActivity.this, 80))/6;
		setContentView(R.layout.activity_incomedetail);
		initView();
		// This query runs alongside the create-date chain, so bcs may still be empty when pie data
		// arrives; onSuccess then falls back to the raw type code.
		querySourceType();
		queryUserCreateDate();
	}

	private void initView() {

		tv_date = (TextView) findViewById(R.id.tv_date);
		// tv_date starts at the device's current month as yyyy-MM; refreshDatas compares this text
		// with each month's dates to choose the highlighted bar.
		cal = Calendar.getInstance();
		cal.setTime(new Date());
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		Date d = new Date(cal.getTimeInMillis());
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
		tv_date.setText(sf.format(d));

		incomedetail_back_ib = (ImageButton) findViewById(R.id.incomedetail_back_ib);
		incomedetail_back_ib.setOnClickListener(this);
		lpv_pieChart = (LinePieView) findViewById(R.id.lpv_pieChart);
		tv_rank = (TextView) findViewById(R.id.tv_rank);
		tv_records = (TextView) findViewById(R.id.tv_records);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_rank.setTypeface(typeFace);
		tv_records.setTypeface(typeFace);
		tv_account.setTypeface(typeFace);
		
		ll_date = (LinearLayout) findViewById(R.id.ll_date);
		ll_date.setOnClickListener(this);
		
		ll_nodata= (LinearLayout) findViewById(R.id.no_data);
		mGallery = (LinearLayout) findViewById(R.id.id_history);
		myhsv = (MyHorizontalScrollView) findViewById(R.id.myhsv);
		tv_level1 = (TextView) findViewById(R.id.tv_level1);
		tv_level2 = (TextView) findViewById(R.id.tv_level2);
		tv_level3 = (TextView) findViewById(R.id.tv_level3);
		
		// Returning true consumes every touch, so the scroll view doesn't follow the drag and only
		// moves through the smoothScrollTo paging done here.
		myhsv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					bPosX = (int) event.getX();
					System.out.println("bPosX:" + bPosX);
					break;
				case MotionEvent.ACTION_UP:
					ePosX = (int) event.getX();
					System.out.println("bPosX:" + bPosX +"ePosX:"+ePosX);
					// A finger moving left pages forward to later months. Equal positions change
					// neither index nor xPosition, but the scroll and refresh still run.
					if(bPosX - ePosX >0){
						setXPosition(true);
					}else if(ePosX- bPosX >0){
						setXPosition(false);
					}
					myhsv.smoothScrollTo(xPosition, 0, speed);
					// Recolours and rescales the new window using the top that setXPosition just
					// recomputed through refreshY.
					refreshDatas(index);
					break;
				}
				return true;

			}
		});
	}
	/**
	 * Moves index by a page of six and sets xPosition to (new index − 1)*singleWidth, clamped at
	 * both ends. With 24 months and index 1: 24−1−11 = 12 ≥ 0, so xPosition = 6*singleWidth and
	 * index becomes 7 (positions 6–11). If no full page remains, it snaps to the last page, index
	 * = size−5. Paging back from an index below 7 snaps to index 1.
	 */
	private void setXPosition(boolean isLeft){
		System.out.println("滑动之前INDEX:"+index);
		if(isLeft){
			if((rMonthIncomeList.size()-index)-11>=0){
				xPosition = (index+5)*singleWidth;
				index = index+6;
			}else{
				xPosition = (rMonthIncomeList.size()-6)*singleWidth;
				index = rMonthIncomeList.size()-5;
			}
			
		}else{
			if(index-7 <0){
				xPosition = 0;
				index = 1;
			}else{
				xPosition = (index-7)*singleWidth;
				index = index-6;
			}
		}
		refreshY(index);
		
	}
	
	/**
	 * Takes the largest amount in the visible window, or in the whole list if it has fewer than
	 * six, and rounds it up to three labelled axis levels. The (int) cast applies before the
	 * integer division. Example: max 25000 is in the >10000 band, so 25000/1000 = 25, 25/3 = 8,
	 * plus 1 gives 9; height is 9000, the labels are 9000/18000/27000, and top is 27000.
	 */
	public void refreshY(int locIndex){
		System.out.println("locIndex:"+locIndex);
		float max=0;
		int height=0;
		if(rMonthIncomeList.size()>=6){
			// Reads positions index-1 through index+4, so it needs index ≥ 1 and index+4 < size;
			// amounts are parsed with Float.valueOf.
			for(int i=locIndex-1;i<locIndex+5;i++){
				if(Float.valueOf(rMonthIncomeList.get(i).getMoney())>=max){
					max = Float.valueOf(rMonthIncomeList.get(i).getMoney());
				}
			}
		}else{
			for(int i=0;i<rMonthIncomeList.size();i++){
				if(Float.valueOf(rMonthIncomeList.get(i).getMoney())>=max){
					max = Float.valueOf(rMonthIncomeList.get(i).getMoney());
				}
			}
		}
		if(max > 1000000){
			height = ((int)max/100000)/3 + 1;
			height = height * 100000;
		}else if(max > 100000){
			height = ((int)max/10000)/3 + 1;
			height = height * 10000;
		}else if(max > 10000){
			height = ((int)max/1000)/3 + 1;
			height = height * 1000;
		}else if(max > 1000){
			height = ((int)max/100)/3 + 1;
			height = height * 100;
		}else if(max > 100){
			height = ((int)max/10)/3 + 1;
			height = height * 10;
		}else {
			// Below 100 the step unit is 1, and a max of 0 still gives height 1, so top is at
			// least 3 and bar heights never divide by zero.
			height = ((int)max)/3 + 1;
		}
		tv_level1.setText((1*height)+"");
		tv_level2.setText((2*height)+"");
		tv_level3.setText((3*height)+"");
		// refreshMonthIncomeData and refreshDatas read top when they size bars.
		top = 3*height;
	}

	@Override
	public void onClick(View v) {
		if (v == incomedetail_back_ib) {
			finish();
		}else if (v == ll_date) {
			// Before the create-date query succeeds, createDate and sysDate are null, so parse
			// throws and the catch leaves the dialog unshown.
			try{
				
				SimpleDateFormat format=new SimpleDateFormat("yyyy-MM");
				Date date1=format.parse(createDate);
				Date date2=format.parse(sysDate);
				Calendar cal1=Calendar.getInstance();//使用日历类  
				cal1.setTime(date1);  
				Calendar cal2=Calendar.getInstance();//使用日历类  
				cal2.setTime(date2);
				// Date.getMonth() is 0-based, so the dialog gets months 0–11 alongside the
				// calendar years.
				SelectYMDialog dialog = new SelectYMDialog(this,cal1.get(Calendar.YEAR),date1.getMonth(),cal2.get(Calendar.YEAR),date2.getMonth(),0);
		        dialog.setOnSelectDateListener(this);
		        dialog.show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	public void querySourceType() {
		// An AsyncTask executes only once, so each call builds a new task; while the previous one
		// is RUNNING, the request is dropped, not queued.
		if (getSourceTypeTask == null || getSourceTypeTask.getStatus() != AsyncTask.Status.RUNNING){
			getSourceTypeTask = new GetSourceTypeTask(this);
			getSourceTypeTask.setMUrl("queryCodeListByType");
			getSourceTypeTask.setCallback(this);
			getSourceTypeTask.setShowProgressDialog(true); 
			getSourceTypeTask.setType("INCOME_APP_TYPE");
			getSourceTypeTask.execute();
		}
	}

	public void queryActIncomeAndCont(String date) {
		// Same guard: a date asked for while this query is still running is ignored, which also
		// applies to queryIncomRankRecord below.
		if (queryActIncomeAndContTask == null || queryActIncomeAndContTask.getStatus() != AsyncTask.Status.RUNNING){
			queryActIncomeAndContTask = new QueryActIncomeAndContTask(this);
			queryActIncomeAndContTask.setMUrl("queryActIncomeAndContMoney");
			queryActIncomeAndContTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
			queryActIncomeAndContTask.setDate(date);
			queryActIncomeAndContTask.setCallback(this);
			queryActIncomeAndContTask.setShowProgressDialog(true); 
			queryActIncomeAndContTask.execute();
		}
	}
	
	public void queryIncomRankRecord(String date) {
		if (queryIncomRankRecordTask == null || queryIncomRankRecordTask.getStatus() != AsyncTask.Status.RUNNING){
			queryIncomRankRecordTask = new QueryIncomRankRecordTask(this);
			queryIncomRankRecordTask.setMUrl("queryIncomRankRecordMoney");
			queryIncomRankRecordTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
			queryIncomRankRecordTask.setDate(date);
			queryIncomRankRecordTask.setCallback(this);
			queryIncomRankRecordTask.setShowProgressDialog(true); 
			queryIncomRankRecordTask.execute();
		}
	}
	
	public void getCountIncome() {
		if (getCountIncomeTask == null || getCountIncomeTask.getStatus() != AsyncTask.Status.RUNNING) {
			getCountIncomeTask = new GetCountIncomeTask(this);
			getCountIncomeTask.setMUrl("countIncome");
			getCountIncomeTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
			getCountIncomeTask.setCallback(this);
			getCountIncomeTask.setShowProgressDialog(true);
			getCountIncomeTask.execute();
		}
	}
	
	public void queryUserCreateDate() {
		if (queryUserCreateDateTask == null || queryUserCreateDateTask.getStatus() != AsyncTask.Status.RUNNING) {
			queryUserCreateDateTask = new QueryUserCreateDateTask(this);
			queryUserCreateDateTask.setMUrl("queryUserCreateDate");
			queryUserCreateDateTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
			queryUserCreateDateTask.setCallback(this);
			queryUserCreateDateTask.setShowProgressDialog(true);
			queryUserCreateDateTask.execute();
		}
	}

	/**
	 * Dispatches by task type; results are read through the fields that hold the most recently
	 * started task of each kind.
	 */
	@Override
	public void onSuccess(CommonTask task) {
		if (task instanceof QueryUserCreateDateTask){
			// The monthly-totals query starts only here, so sysDate is already set when its
			// success handler uses it.
			createDate = queryUserCreateDateTask.getCreateDate();
			sysDate = queryUserCreateDateTask.getNowDate();
			getCountIncome();
		}else if (task instanceof QueryIncomRankRecordTask) {
			tv_rank.setText(queryIncomRankRecordTask.getRank());
			tv_records.setText(queryIncomRankRecordTask.getRecord());
			tv_account.setText("￥"+queryIncomRankRecordTask.getMoney());
		}else if (task instanceof GetCountIncomeTask) {
			rMonthIncomeList = getCountIncomeTask.getrList();
			// With six or more months, the view starts at the last page: 20 months gives index 15,
			// showing positions 14–19.
			if(rMonthIncomeList.size()>=6){
				index = rMonthIncomeList.size()-6+1;
			}
			// refreshY runs first so that top is set before refreshMonthIncomeData sizes every
			// bar.
			refreshY(index);
			refreshMonthIncomeData(sysDate);
			refreshData(sysDate);
		}else if (task instanceof QueryActIncomeAndContTask){
			rItemIncomeList = queryActIncomeAndContTask.getrList();
			for (int i = 0; i < rItemIncomeList.size(); i++) {
				// Type codes become display names through bcs; an unknown code, or a bcs not yet
				// loaded, shows the code itself.
				SourceType sourceType = bcs.get(rItemIncomeList.get(i).getType());
				String codeName = sourceType != null ? sourceType.getCodeName() : String.valueOf(rItemIncomeList.get(i).getType());
				rItemIncomeList.get(i).setTypeName(codeName);
			}
			setPieData(rItemIncomeList);
		}else if (task instanceof GetSourceTypeTask) {
			// bcs is replaced as a whole; pie names already shown keep their old labels until the
			// next pie query.
			bcs = getSourceTypeTask.getBcs();
		}
	}
	
	/**
	 * An empty list shows the no-data layout instead of the pie. Otherwise each money string is
	 * parsed into a float array that runs parallel to the names array for LinePieView; a
	 * non-numeric amount throws NumberFormatException.
	 */
	public void setPieData(List<ItemIncome> rItemIncomeList) {
		//饼图
		if(rItemIncomeList.size()==0){
			ll_nodata.setVisibility(View.VISIBLE);
			lpv_pieChart.setVisibility(View.GONE);
		}else{
			ll_nodata.setVisibility(View.GONE);
			lpv_pieChart.setVisibility(View.VISIBLE);
			float[] inComeAndCont = new float[rItemIncomeList.size()];
			String[] names = new String[rItemIncomeList.size()];
			for (int i = 0; i < rItemIncomeList.size(); i++) {
				inComeAndCont[i] = Float.parseFloat(rItemIncomeList.get(i).getMoney());
				names[i] = rItemIncomeList.get(i).getTypeName();
			}
			lpv_pieChart.setData(inComeAndCont, names);
		}
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		// GetSourceTypeTask failures show no message; bcs keeps its earlier content.
		if (task instanceof QueryUserCreateDateTask) {
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}else if (task instanceof QueryIncomRankRecordTask) {
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}else if (task instanceof GetCountIncomeTask) {
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}else if (task instanceof QueryActIncomeAndContTask) {
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}
	}
	//refresh pie chart and rank data
	public void refreshData(String date){
		// The pie and rank queries run at once for the same yyyy-MM date.
		queryActIncomeAndCont(date);
		queryIncomRankRecord(date);
	}
	//refresh scrollView
	public void refreshMonthIncomeData(String selectDateString){
		// Rebuilds the whole bar row, then chooses a window that ends on the selected month and
		// scrolls to it.
		if (mInflater == null)
			mInflater = LayoutInflater.from(IncomesDetailActivity.this);
		mGallery.removeAllViews();
		//横向滚动控件不到6个   添加隐藏金额
		if(rMonthIncomeList.size()<6){
			for(int i=0;i<6-rMonthIncomeList.size();i++){
				View view = mInflater
						.inflate(R.layout.activity_month_income_item, mGallery,
								false);
				view.getLayoutParams().width=(width-DisplayUtil.dpToPx(IncomesDetailActivity.this, 80))/6;
				ImageView his_amt = (ImageView) view.findViewById(R.id.his_amt);
				ViewGroup.LayoutParams layoutParams = his_amt.getLayoutParams();
				layoutParams.height = DisplayUtil.dpToPx(IncomesDetailActivity.this,0);
				his_amt.setLayoutParams(layoutParams);
				mGallery.addView(view);
			}
		}
		for (int i = 0; i < rMonthIncomeList.size(); i++) {
			View view = mInflater
					.inflate(R.layout.activity_month_income_item, mGallery,
							false);
			view.getLayoutParams().width=(width-DisplayUtil.dpToPx(IncomesDetailActivity.this, 80))/6;
			ImageView his_amt = (ImageView) view.findViewById(R.id.his_amt);
			ViewGroup.LayoutParams layoutParams = his_amt.getLayoutParams();
			// Heights use the current top; bars outside the visible window keep this height until
			// refreshDatas rescales them. Example: 9000 with top 27000 gives 46dp.
			layoutParams.height = DisplayUtil.dpToPx(IncomesDetailActivity.this,Float.valueOf(rMonthIncomeList.get(i).getMoney())*138/top);
			his_amt.setLayoutParams(layoutParams);
			RotateTextView his_tip = (RotateTextView) view.findViewById(R.id.his_tip);
			TextView his_date = (TextView) view.findViewById(R.id.his_date);
			View v_line = view.findViewById(R.id.v_line);
			
			
			// dates is split at its first '-', so n holds the year part and y the month part.
			String dates = rMonthIncomeList.get(i).getDates();
			String n = dates.substring(0,dates.indexOf("-"));
			String y = dates.substring(dates.indexOf("-")+1);
			his_tip.setText("￥"+rMonthIncomeList.get(i).getMoney());
			his_date.setText(y+"月");
			TextView his_year = (TextView) view.findViewById(R.id.his_year);
			his_year.setText(n+"年");
			// The year label shows on January and December bars, and December also shows v_line.
			if("01".equals(y)||"12".equals(y)||"1".equals(y)){
				his_year.setVisibility(View.VISIBLE);
				if("12".equals(y)){
					v_line.setVisibility(View.VISIBLE);
				}
			}
			// The child id equals the list position; with six or more months there are no
			// placeholders, so child i is list item i, which refreshDatas relies on.
			view.setId(i);
			view.setOnClickListener(this);
			mGallery.addView(view);
		}
		// index becomes the selected position minus 4, at least 1, so the selected month is the
		// last of the six visible bars. Example: position 10 gives index 6 (window 5–10), and
		// position 3 gives index 1. If the date isn't in the list, index keeps its value.
		for (int i = 0; i < rMonthIncomeList.size(); i++) {
			if(selectDateString.equals(rMonthIncomeList.get(i).getDates())){
				i=i-4;
				if(i>0){
					index=i;
				}else{
					index=1;
				}
				break;
			}
		}
		refreshY(index);
		refreshDatas(index);
		// Offset (index-1)*singleWidth puts list position index-1 at the left edge.
		myhsv.smoothScrollTo(singleWidth*(index-1), 0, speed);
		
	}
	//update the six visible bars starting at index
	public void refreshDatas(int index) {
		//选中月份显示蓝色
		if(rMonthIncomeList.size()>=6){
			// Only the six visible bars change: each is rescaled against the current top and drawn
			// in the highlight colour when its dates equals tv_date's text, otherwise in the
			// default colours. The index parameter shadows the field.
			for(int i=index-1;i<index+5;i++){
				View childAt = mGallery.getChildAt(i);
				RotateTextView his_tip = (RotateTextView) childAt.findViewById(R.id.his_tip);
				TextView his_date = (TextView) childAt.findViewById(R.id.his_date);
				ImageView his_amt = (ImageView)childAt.findViewById(R.id.his_amt);
				//设置条形柱高度
				ViewGroup.LayoutParams layoutParams = his_amt.getLayoutParams();
				layoutParams.height = DisplayUtil.dpToPx(IncomesDetailActivity.this,Float.valueOf(rMonthIncomeList.get(i).getMoney())*138/top);
				his_amt.setLayoutParams(layoutParams);
				if(tv_date.getText().equals(rMonthIncomeList.get(i).getDates())){
					his_tip.setTextColor(getResources().getColor(R.color.c418dff));
					his_date.setTextColor(getResources().getColor(R.color.c418dff));
					his_amt.setBackgroundResource(R.color.c418dff);
				}else{
					his_tip.setTextColor(getResources().getColor(R.color.black_2));
					his_date.setTextColor(getResources().getColor(R.color.black_1));
					his_amt.setBackgroundResource(R.color.cbcd7ff);
				}
			}
			
		}
		
		
	}

	@Override
	public void obtainMessage(String str, String n, int type) {
		// Dialog callback with year str and month n. tv_date is set first because refreshDatas,
		// reached through refreshMonthIncomeData, highlights the bar whose dates matches this
		// text.
		tv_date.setText(str+"-"+n);
		refreshData(str+"-"+n);
		
		// Rebuilding the bar row moves the window so the chosen month becomes its last bar.
		refreshMonthIncomeData(str+"-"+n);
	}

}

/*
 * Receives the WeChat SDK's payment result. Both onCreate and onNewIntent pass the incoming intent
 * to the IWXAPI, which calls onResp. onResp reads the stored order number from GlobalValueManager
 * under key_ordernumber and routes by result code. Success opens PayWaitActivity and a general
 * error opens PayFailActivity, each given the order number as outTradeNo. A user cancel shows a
 * toast. getOrderInfo can start a GetOrderTask order query that reports back through the
 * CommonTask callbacks.
 */
package com.sylarix.EInsurance.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.PayFailActivity;
import com.sylarix.EInsurance.activity.PayWaitActivity;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetOrderTask;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, CommonTask.Callback{

	private static final String TAG = "WXPayEntryActivity";	
    private IWXAPI api;
        
	private TextView tv_tip;
	/**
	 * 查询订单
	 */
	private GetOrderTask getOrderTask;
	/**
	 * 订单号
	 */
	private String outTradeNo;

	private int repeat = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        tv_tip = (TextView)findViewById(R.id.tv_tip);
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest intent when the activity is reused
		// instead of recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// The raw code is shown on the pay_result layout. For a code that no branch below handles,
		// the activity stays open showing only this text.
		String str = "onPayFinish, errCode = " + resp.errCode;
		tv_tip.setText(str);
		GlobalValueManager gm = GlobalValueManager.getInstance(this);
		outTradeNo = gm.getString(WXPayEntryActivity.this, "key_ordernumber");
		
		if(resp.errCode==BaseResp.ErrCode.ERR_OK){
			toPayWait(outTradeNo);
			// The wait screen is started first, then this screen finishes, so it is not left on
			// the back stack.
			finish();
		}else if(BaseResp.ErrCode.ERR_USER_CANCEL == resp.errCode){
			Toast.makeText(this, "订单取消支付", Toast.LENGTH_SHORT).show();
			finish();
		}else if(BaseResp.ErrCode.ERR_COMM == resp.errCode){
			// The intent is started from the application context rather than an activity, so
			// FLAG_ACTIVITY_NEW_TASK is needed for the launch.
			Intent intent = new Intent(WXPayEntryActivity.this.getApplicationContext(), PayFailActivity.class);
			intent.putExtra("outTradeNo", outTradeNo);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	WXPayEntryActivity.this.getApplicationContext().startActivity(intent);
        	finish();
		}
	}
	
	public void toPayWait(String outTradeNo){
		Intent intent = new Intent(this, PayWaitActivity.class);
		intent.putExtra("outTradeNo", outTradeNo);
		startActivity(intent);
	}
	
	public void getOrderInfo(String orderNo){

	    // A task is built only when none exists or the last one is not RUNNING, so repeated calls
	    // during a query start no second one. An AsyncTask runs only once, so each query gets a
	    // fresh instance.
	    if(getOrderTask==null || getOrderTask.getStatus() != AsyncTask.Status.RUNNING){
	    	getOrderTask = new GetOrderTask(this);
	    	getOrderTask.setOrderNO(orderNo);
	    	getOrderTask.setShowProgressDialog(true);
	    	getOrderTask.setCallback(this);
	    	getOrderTask.setMUrl("queryCusOrder");
	    	getOrderTask.execute();
	    }
	}

	@Override
	public void onSuccess(CommonTask task) {
	}

	@Override
	public void onFail(CommonTask task, Exception exception) {
	}
}

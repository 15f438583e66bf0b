/*
 * Receives the WeChat SDK's callback for a non-payment request. onCreate hands the launching
 * intent to an IWXAPI, which calls back onReq or onResp on this activity. onResp turns the result
 * code into a short toast and closes the activity.
 */
package com.sylarix.EInsurance.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GlobalValueManager.getInstance(this);
	    api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// Passing this as the handler routes the parsed request or response to onReq or onResp
		// below.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result;

		// Only three codes get their own message; every other code falls to the default message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "分享成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "分享取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "分享失败";
			break;
		default:
			result = "未知错误";
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();

		// The toast stays visible after the activity finishes, so the user sees the result on the
		// previous screen.
		finish();
	}

}

/*
 * Shows the logged-in agent's name, a masked ID number and the bank card tail, and on the button
 * asks the server for a signing page address. A reply with the expected result code opens that
 * address in SignActivity for a result. However that page ends, onActivityResult moves on to
 * SignCheckActivity and closes this screen. Failures stay on this screen with a toast.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.SignTask;
import com.sylarix.EInsurance.util.StringUtil;

import org.json.JSONException;

import java.util.List;

/**
 * First step of the payment agreement (支付签约) an agent signs before withdrawing: shows whose
 * name, ID and bank card the agreement is for, then asks generateUrl (SignTask, type SIGN, the
 * agent code as trade number) for the signing page and opens it in SignActivity. Back from the
 * signing page, SignCheckActivity follows the signing state (signed, failed or still in review).
 */
public class SignPartOneActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {
	/**
	 * Identifies the SignActivity launch when its result comes back in onActivityResult.
	 */
	private static final int REQUEST_SIGN = 301;

	private ImageButton signpartone_back_ib;
	private TextView tv_sign_name, tv_sign_idcard, tv_sign_bankcard;
	private Button btn_tosign;
	private SignTask signTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_part_one);
		initView();
	}

	private void initView() {
		signpartone_back_ib = (ImageButton) findViewById(R.id.signpartone_back_ib);
		signpartone_back_ib.setOnClickListener(this);
		tv_sign_name = (TextView) findViewById(R.id.tv_sign_name);
		tv_sign_idcard = (TextView) findViewById(R.id.tv_sign_idcard);
		tv_sign_bankcard = (TextView) findViewById(R.id.tv_sign_bankcard);
		btn_tosign = (Button) findViewById(R.id.btn_tosign);
		btn_tosign.setOnClickListener(this);

		List<UserInfo> userInfos = GlobalValueManager.getInstance(this).getUserInfoList();
		// With no cached user the fields keep their layout text; the first cached entry is taken
		// as the current agent.
		if (userInfos.size() > 0) {
			UserInfo userInfo = userInfos.get(0);
			tv_sign_name.setText(userInfo.getUserName());
			String cardno = userInfo.getIdcardno();
			// Everything except the first 3 and last 4 characters is replaced by a fixed six
			// stars, whatever the length, so abcdefghijkl becomes abc******ijkl. Null, or 7
			// characters or fewer, is shown as it is.
			if (cardno != null && cardno.length() > 7) {
				tv_sign_idcard.setText(cardno.substring(0, 3) + "******" + cardno.substring(cardno.length() - 4));
			} else {
				tv_sign_idcard.setText(cardno);
			}
			String accountNo = userInfo.getAccountNo();
			// Only the last 4 digits follow the bank name: an account ending 6789 shows the bank
			// name and 尾号6789. A missing or shorter number shows 未绑定.
			if (accountNo != null && accountNo.length() >= 4) {
				tv_sign_bankcard.setText(userInfo.getBankName() + " 尾号" + accountNo.substring(accountNo.length() - 4));
			} else {
				tv_sign_bankcard.setText("未绑定");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == signpartone_back_ib) {
			finish();
		} else if (v == btn_tosign) {
			toSign();
		}
	}

	/** 获取签约页面地址 */
	private void toSign() {
		// A request starts only when none is running, so a double tap sends just one.
		if (signTask == null || signTask.getStatus() != AsyncTask.Status.RUNNING) {
			signTask = new SignTask(this);
			// The agent code serves as the trade number of the SIGN request.
			signTask.setOutTradeNo(ProfileManager.getInstance().getAgentCode(this));
			signTask.setType("SIGN");
			signTask.setCallback(this);
			signTask.setShowProgressDialog(true);
			signTask.setMUrl("generateUrl");
			signTask.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so a back press, a cancel or a close driven by the page all
		// lead to the signing-state screen.
		if (requestCode == REQUEST_SIGN) {
			startActivity(new Intent(this, SignCheckActivity.class));
			finish();
		}
	}

	@Override
	public void onSuccess(CommonTask task) {
		if (task instanceof SignTask) {
			// Only result code 20021 is treated as carrying a page address. Any other code shows
			// the server message, or a default text when that message is null or empty.
			if ("20021".equals(signTask.getResultCode())) {
				try {
					// The url field is read from the JSON in pageData; a parse error lands in the
					// catch and shows the failure toast.
					String url = StringUtil.getStringValue(StringUtil.getJSON(signTask.getPageData()), "url");
					Intent intent = new Intent(this, SignActivity.class);
					intent.putExtra("url", url);
					startActivityForResult(intent, REQUEST_SIGN);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(this, "签约申请失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				String msg = signTask.getResultMsg();
				Toast.makeText(this, msg == null || "".equals(msg) ? "签约申请失败" : msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		if (task instanceof SignTask) {
			Toast.makeText(this, "签约申请失败", Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Shows an order, lets the user pick one of three payment channels, then asks the server for that
 * channel's payment data and hands it to WeChat, to Alipay or to a web page. Every request reports
 * back through onSuccess and onFail, which tell requests apart by comparing the task with the
 * field that holds it. Any payment needs the order number. A missing name or amount is completed
 * in the background, and showOrder redraws the header once it arrives. WeChat is selected until
 * the user picks another channel.
 */
package com.sylarix.EInsurance.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.manager.PreferenceManager;
import com.sylarix.EInsurance.req.AlipayTask;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetOrderTask;
import com.sylarix.EInsurance.req.RequestPayUrlTask;
import com.sylarix.EInsurance.req.WXpayTask;
import com.sylarix.EInsurance.util.StringUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

/**
 * Cashier of an order: extras "outTradeNo" (order number) and, from the order lists, "subjecy"
 * [sic], "totalAmount" (yuan) and "body". When only the order number is given, name and amount
 * are read with queryCusOrder.
 * <p>
 * WeChat Pay: WXpayTask gets the prepay order and the signed fields, which go to the WeChat app
 * in a PayReq; the result comes back to WXPayEntryActivity, which reads the order number stored
 * here under "key_ordernumber". Alipay: AlipayTask gets the order string, which is handed to the
 * Alipay app; back from it the order state is followed in PayWaitActivity. UnionPay: the web
 * cashier address from generateUrl (type PAY) opens in ZaPayActivity.
 */
public class CashierActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {
	/**
	 * These are the values of payType; pay treats any value other than PAY_WX and PAY_ALI as
	 * UnionPay.
	 */
	private static final int PAY_WX = 0;
	private static final int PAY_ALI = 1;
	private static final int PAY_UNION = 2;
	/**
	 * The Alipay app is started under this request code so onActivityResult can recognise the
	 * return from it.
	 */
	private static final int REQUEST_ALIPAY = 201;
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	private ImageButton ib_back;
	private TextView tv_cashier_orderno, tv_cashier_product, tv_cashier_amount;
	private RelativeLayout rl_wxpay, rl_alipay, rl_unionpay;
	private ImageView iv_wxpay_check, iv_alipay_check, iv_unionpay_check;
	private Button btn_pay;

	private String outTradeNo, subjecy, totalAmount, body;
	/**
	 * selectPayType keeps this in step with the check marks, and initView calls it with PAY_WX.
	 */
	private int payType = PAY_WX;

	private IWXAPI api;
	private WXpayTask wXpayTask;
	private AlipayTask alipayTask;
	private RequestPayUrlTask requestPayUrlTask;
	private GetOrderTask getOrderTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier);
		Intent intent = getIntent();
		outTradeNo = intent.getStringExtra("outTradeNo");
		subjecy = intent.getStringExtra("subjecy");
		totalAmount = intent.getStringExtra("totalAmount");
		body = intent.getStringExtra("body");
		// The WeChat API object is created and registered before any click can reach wxPay, which
		// needs it to check for the app and to send the request.
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		api.registerApp(WX_APP_ID);
		initView();
		// A missing amount or subject triggers queryCusOrder; onSuccess fills only the empty
		// fields, so values the caller passed are kept.
		if (isEmpty(totalAmount) || isEmpty(subjecy)) {
			getOrderInfo();
		}
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.cashier_back_ib);
		ib_back.setOnClickListener(this);
		tv_cashier_orderno = (TextView) findViewById(R.id.tv_cashier_orderno);
		tv_cashier_product = (TextView) findViewById(R.id.tv_cashier_product);
		tv_cashier_amount = (TextView) findViewById(R.id.tv_cashier_amount);
		rl_wxpay = (RelativeLayout) findViewById(R.id.rl_wxpay);
		rl_wxpay.setOnClickListener(this);
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rl_alipay.setOnClickListener(this);
		rl_unionpay = (RelativeLayout) findViewById(R.id.rl_unionpay);
		rl_unionpay.setOnClickListener(this);
		iv_wxpay_check = (ImageView) findViewById(R.id.iv_wxpay_check);
		iv_alipay_check = (ImageView) findViewById(R.id.iv_alipay_check);
		iv_unionpay_check = (ImageView) findViewById(R.id.iv_unionpay_check);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		showOrder();
		selectPayType(PAY_WX);
	}

	private void showOrder() {
		tv_cashier_orderno.setText(outTradeNo == null ? "" : outTradeNo);
		tv_cashier_product.setText(subjecy == null ? "" : subjecy);
		// The yuan sign is added only to a real amount, so a missing amount leaves the row blank.
		tv_cashier_amount.setText(isEmpty(totalAmount) ? "" : "¥" + totalAmount);
	}

	private void selectPayType(int type) {
		payType = type;
		// Exactly one of the three marks shows as pressed, the one that matches type.
		iv_wxpay_check.setImageResource(type == PAY_WX ? R.mipmap.radio_check_pressed : R.mipmap.radio_check_nor);
		iv_alipay_check.setImageResource(type == PAY_ALI ? R.mipmap.radio_check_pressed : R.mipmap.radio_check_nor);
		iv_unionpay_check.setImageResource(type == PAY_UNION ? R.mipmap.radio_check_pressed : R.mipmap.radio_check_nor);
	}

	@Override
	public void onClick(View v) {
		if (v == ib_back) {
			finish();
		} else if (v == rl_wxpay) {
			selectPayType(PAY_WX);
		} else if (v == rl_alipay) {
			selectPayType(PAY_ALI);
		} else if (v == rl_unionpay) {
			selectPayType(PAY_UNION);
		} else if (v == btn_pay) {
			pay();
		}
	}

	private void pay() {
		// Every channel needs the order number, so this check runs before the channel is chosen.
		if (isEmpty(outTradeNo)) {
			Toast.makeText(this, "订单号为空，无法支付", Toast.LENGTH_SHORT).show();
			return;
		}
		if (payType == PAY_WX) {
			wxPay();
		} else if (payType == PAY_ALI) {
			aliPay();
		} else {
			unionPay();
		}
	}

	/** 订单信息查询：只带订单号进入时补全产品名称和金额 */
	private void getOrderInfo() {
		if (isEmpty(outTradeNo)) {
			return;
		}
		// A new task is built only when none is running, as an AsyncTask executes once. The
		// progress dialog is off, so the screen stays usable while the name and amount load.
		if (getOrderTask == null || getOrderTask.getStatus() != AsyncTask.Status.RUNNING) {
			getOrderTask = new GetOrderTask(this);
			getOrderTask.setOrderNO(outTradeNo);
			getOrderTask.setShowProgressDialog(false);
			getOrderTask.setCallback(this);
			getOrderTask.setMUrl("queryCusOrder");
			getOrderTask.execute();
		}
	}

	private void wxPay() {
		// The app check comes first, so no prepay order is requested when the request could never
		// reach WeChat.
		if (!api.isWXAppInstalled()) {
			new AlertDialog.Builder(this)
					.setMessage("未检测到微信客户端，请安装后重试。")
					.setPositiveButton("知道了", null)
					.show();
			return;
		}
		// The amount goes to WeChat in fen. A missing amount, or one that is not a number, stops
		// here before any request is made.
		String totalFee = toFen(totalAmount);
		if (totalFee == null) {
			Toast.makeText(this, "订单金额有误，无法支付", Toast.LENGTH_SHORT).show();
			return;
		}
		if (wXpayTask == null || wXpayTask.getStatus() != AsyncTask.Status.RUNNING) {
			wXpayTask = new WXpayTask(this);
			wXpayTask.setOutTradeNo(outTradeNo);
			wXpayTask.setTotalFee(totalFee);
			// When no body came with the order, the product name is used as the description.
			wXpayTask.setBody(isEmpty(body) ? subjecy : body);
			wXpayTask.setIP(getLocalIp());
			wXpayTask.setCallback(this);
			wXpayTask.setShowProgressDialog(true);
			wXpayTask.setMUrl("wxpay");
			wXpayTask.execute();
		}
	}

	private void aliPay() {
		// Unlike wxPay, the amount is passed in yuan exactly as given and no app check happens
		// here; a missing Alipay app only shows up in toAlipay.
		if (alipayTask == null || alipayTask.getStatus() != AsyncTask.Status.RUNNING) {
			alipayTask = new AlipayTask(this);
			alipayTask.setOutTradeNo(outTradeNo);
			alipayTask.setTotalAmount(totalAmount);
			alipayTask.setSubjecy(subjecy);
			alipayTask.setBody(isEmpty(body) ? subjecy : body);
			alipayTask.setCallback(this);
			alipayTask.setShowProgressDialog(true);
			alipayTask.setMUrl("alipay");
			alipayTask.execute();
		}
	}

	private void unionPay() {
		if (requestPayUrlTask == null || requestPayUrlTask.getStatus() != AsyncTask.Status.RUNNING) {
			requestPayUrlTask = new RequestPayUrlTask(this);
			requestPayUrlTask.setOutTradeNo(outTradeNo);
			// Type PAY asks generateUrl for a cashier address, which onSuccess reads from the
			// answer.
			requestPayUrlTask.setType("PAY");
			requestPayUrlTask.setCallback(this);
			requestPayUrlTask.setShowProgressDialog(true);
			requestPayUrlTask.setMUrl("generateUrl");
			requestPayUrlTask.execute();
		}
	}

	/** Hands the signed prepay order to the WeChat app. */
	private void sendWxPayReq() {
		// WXPayEntryActivity reads the order number from here when WeChat reports the result.
		PreferenceManager.getInstance(this).putString("key_ordernumber", outTradeNo);
		// Every PayReq field, including the signature, is copied unchanged from the WXpayTask
		// answer; nothing is signed on the device.
		PayReq req = new PayReq();
		req.appId = wXpayTask.getAppId();
		req.partnerId = wXpayTask.getMchId();
		req.prepayId = wXpayTask.getPrepayId();
		req.packageValue = wXpayTask.getPackAge();
		req.nonceStr = wXpayTask.getNonceStr();
		req.timeStamp = wXpayTask.getTimeStamp();
		req.sign = wXpayTask.getPaySign();
		req.signType = wXpayTask.getSignType();
		// sendReq returning false means the request could not be handed over. The outcome of a
		// request that was sent arrives later in WXPayEntryActivity, not here.
		if (!api.sendReq(req)) {
			Toast.makeText(this, "调起微信支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hands the order to Alipay: a web cashier address opens in ZaPayActivity, an app order string
	 * goes to the Alipay app.
	 */
	private void toAlipay(String orderInfo) {
		// An address opens in the in-app web page and no result is awaited for it, so
		// onActivityResult never sees REQUEST_ALIPAY in that case.
		if (orderInfo.startsWith("http://") || orderInfo.startsWith("https://")) {
			Intent intent = new Intent(this, ZaPayActivity.class);
			intent.putExtra("url", orderInfo);
			startActivity(intent);
			return;
		}
		try {
			// The order string is URL-encoded because it travels as a query parameter of the
			// alipays address. startActivityForResult lets the return to this screen be caught.
			Uri uri = Uri.parse("alipays://platformapi/startApp?appId=20000125&orderSuffix="
					+ URLEncoder.encode(orderInfo, "UTF-8"));
			startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_ALIPAY);
		} catch (ActivityNotFoundException e) {
			// This runs when no app handles the alipays address, and the dialog offers the Alipay
			// download page instead.
			new AlertDialog.Builder(this).setMessage("未检测到支付宝客户端，请安装后重试。")
					.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Uri alipayUrl = Uri.parse("https://d.alipay.com");
							startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
						}
					}).setNegativeButton("取消", null).show();
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset that every Java platform supports, so this branch is not expected
			// to run.
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored, so a cancelled payment also leads to the waiting screen.
		if (requestCode == REQUEST_ALIPAY) {
			// Alipay reports nothing back to the app; the order state tells whether it was paid.
			toPayWait();
		}
	}

	private void toPayWait() {
		Intent intent = new Intent(this, PayWaitActivity.class);
		intent.putExtra("outTradeNo", outTradeNo);
		startActivity(intent);
		// This screen closes, so going back from the waiting screen skips the cashier.
		finish();
	}

	@Override
	public void onSuccess(CommonTask task) {
		// Only empty fields are filled: subject and body both take the product name, and the
		// amount takes prem, which is shown and later sent as yuan.
		if (task == getOrderTask) {
			if (isEmpty(subjecy)) {
				subjecy = getOrderTask.getPrdName();
			}
			if (isEmpty(body)) {
				body = getOrderTask.getPrdName();
			}
			if (isEmpty(totalAmount)) {
				totalAmount = getOrderTask.getPrem();
			}
			showOrder();
		} else if (task == wXpayTask) {
			// A prepay id shows that the server created a WeChat order. Without one, the server's
			// message is shown, or the default text if there is none.
			if (!isEmpty(wXpayTask.getPrepayId())) {
				sendWxPayReq();
			} else {
				showFailMsg(wXpayTask.getResultMsg(), "获取微信支付信息失败");
			}
		} else if (task == alipayTask) {
			if (!isEmpty(alipayTask.getPageData())) {
				toAlipay(alipayTask.getPageData());
			} else {
				showFailMsg(alipayTask.getResultMsg(), "获取支付宝支付信息失败");
			}
		} else if (task == requestPayUrlTask) {
			// Only this resultCode counts as success, and the address is read from "url" in the
			// JSON of pageData.
			if ("20021".equals(requestPayUrlTask.getResultCode())) {
				try {
					String url = StringUtil.getStringValue(StringUtil.getJSON(requestPayUrlTask.getPageData()), "url");
					Intent intent = new Intent(this, ZaPayActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				} catch (JSONException e) {
					// This runs when pageData or its url cannot be read as JSON.
					e.printStackTrace();
					Toast.makeText(this, "获取支付地址失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				showFailMsg(requestPayUrlTask.getResultMsg(), "获取支付地址失败");
			}
		}
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		// Each failed request gets its own text; a failure from a task not held in these fields is
		// ignored.
		if (task == wXpayTask) {
			Toast.makeText(this, "获取微信支付信息失败", Toast.LENGTH_SHORT).show();
		} else if (task == alipayTask) {
			Toast.makeText(this, "获取支付宝支付信息失败", Toast.LENGTH_SHORT).show();
		} else if (task == requestPayUrlTask) {
			Toast.makeText(this, "获取支付地址失败", Toast.LENGTH_SHORT).show();
		} else if (task == getOrderTask) {
			Toast.makeText(this, "查询订单信息失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void showFailMsg(String msg, String defaultMsg) {
		// The server's message is shown when it has one; otherwise the caller's fixed text is
		// used.
		Toast.makeText(this, isEmpty(msg) ? defaultMsg : msg, Toast.LENGTH_SHORT).show();
	}

	/** Yuan ("12.5") to fen ("1250"), the unit of WeChat's total_fee; null when not an amount. */
	private static String toFen(String yuan) {
		if (isEmpty(yuan)) {
			return null;
		}
		try {
			// Multiplies by 100 and rounds half up to whole fen, so "12.5" gives "1250" and
			// "0.005" gives 0.5, then "1". toPlainString keeps large amounts out of exponent form.
			return new BigDecimal(yuan.trim()).multiply(new BigDecimal(100))
					.setScale(0, RoundingMode.HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			// Text that is not a decimal number, such as "abc", ends here as null, which wxPay
			// turns into a toast.
			return null;
		}
	}

	/** The device's IPv4 address for spbill_create_ip. */
	private static String getLocalIp() {
		try {
			// Interfaces and their addresses are walked in the order the system lists them, and
			// the first IPv4 address that is not loopback is returned.
			Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces can return null when the device has no interfaces, hence the
			// null check.
			while (nifs != null && nifs.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nifs.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Reached on an error or when no IPv4 address exists, so the request still carries an
		// address.
		return "127.0.0.1";
	}

	private static boolean isEmpty(String s) {
		// The literal text "null" also counts as empty, so a name or amount that arrives as that
		// text is treated as missing and filled from queryCusOrder.
		return s == null || "".equals(s) || "null".equals(s);
	}
}

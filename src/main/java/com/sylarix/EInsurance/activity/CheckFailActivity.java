package com.sylarix.EInsurance.activity;

/**
 * Shown by CommonTask when the server answers resultCode 44021: the account check failed and the
 * login data was already cleared. The same prompt as SimpleDialogActivity: OK goes to login and
 * closes this screen.
 */
public class CheckFailActivity extends SimpleDialogActivity {
	@Override
	protected String getMessage() {
		// Only the message differs from SimpleDialogActivity; OK still leads to login.
		return "账号校验未通过，请重新登录";
	}
}

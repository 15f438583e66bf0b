package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.EInsurance.R;

/**
 * Shown by CommonTask when the server answers code 401 while logged in: the session has expired and
 * the login data was already cleared. Only the single-button row is shown; OK goes to login and
 * closes this screen.
 */
public class SimpleDialogActivity extends BaseActivity implements View.OnClickListener {
	private TextView dialog_title, dialog_message;
	private Button dialog_ok;
	private LinearLayout ll_button, ll_button_0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This reuses the new-version dialog layout. Of its two button rows, only the single-OK
		// row ll_button_0 is kept visible below.
		setContentView(R.layout.activity_dialog_newversion);
		initView();
	}

	private void initView() {
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_message = (TextView) findViewById(R.id.dialog_message);
		dialog_title.setText("温馨提示");
		dialog_message.setText(getMessage());
		dialog_ok = (Button) findViewById(R.id.dialog_ok);
		dialog_ok.setOnClickListener(this);
		ll_button = (LinearLayout) findViewById(R.id.ll_button);
		ll_button.setVisibility(View.GONE);
		ll_button_0 = (LinearLayout) findViewById(R.id.ll_button_0);
		ll_button_0.setVisibility(View.VISIBLE);
	}

	/** Why the user has to log in again. */
	protected String getMessage() {
		// The method is protected so a subclass can change the text; the title and the button stay
		// as they are.
		return "登录已失效，请重新登录";
	}

	@Override
	public void onClick(View v) {
		if (v == dialog_ok) {
			startActivity(new Intent(this, LoginActivity.class));
			// This screen is closed after login is started, so back from the login screen does not
			// return to this notice.
			finish();
		}
	}
}

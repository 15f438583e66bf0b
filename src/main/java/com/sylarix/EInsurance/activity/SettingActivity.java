/*
 * Settings screen offering password change, login-phone change, the about page, an update check
 * and logout. onResume re-reads the "key_is_login" flag each time the screen shows, so isLogin and
 * the logout button follow a login made elsewhere. The password and phone rows use that flag to
 * choose between their screens and the login dialog. The update check and logout each run a
 * CommonTask with this activity as callback, and onSuccess and onFail tell them apart by task
 * type.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.dialog.CheckUpdateDialog;
import com.sylarix.EInsurance.dialog.SimpleDialog;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CheckUpdateTask;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.LogoutTask;
import com.sylarix.EInsurance.util.PackageUtil;

/**
 * 设置: change password, change the login phone number, about us, check for a new version and
 * log out. Password and phone need a login. Logging out ends the session on the server
 * (LogoutTask, which also clears the stored session, codes and flags), drops the cached user and
 * returns to the main screen, which then shows the logged-out state.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {
	private ImageButton setting_back_ib;
	private RelativeLayout rl_setpassword, rl_setphone, rl_aboutus, rl_checkupdate;
	private TextView tv_setting_version;
	private Button btn_logout;
	/**
	 * Refreshed only in onResume; onClick reads this copy rather than the stored flag.
	 */
	private boolean isLogin;
	private LogoutTask logoutTask;
	private CheckUpdateTask checkUpdateTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	private void initView() {
		setting_back_ib = (ImageButton) findViewById(R.id.setting_back_ib);
		setting_back_ib.setOnClickListener(this);
		rl_setpassword = (RelativeLayout) findViewById(R.id.rl_setpassword);
		rl_setpassword.setOnClickListener(this);
		rl_setphone = (RelativeLayout) findViewById(R.id.rl_setphone);
		rl_setphone.setOnClickListener(this);
		rl_aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
		rl_aboutus.setOnClickListener(this);
		rl_checkupdate = (RelativeLayout) findViewById(R.id.rl_checkupdate);
		rl_checkupdate.setOnClickListener(this);
		tv_setting_version = (TextView) findViewById(R.id.tv_setting_version);
		// Shown as v plus the installed version name, so 2.3.1 becomes v2.3.1.
		tv_setting_version.setText("v" + PackageUtil.getVersionName(this));
		btn_logout = (Button) findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLogin = GlobalValueManager.getInstance(this).getBoolean(this, "key_is_login");
		// GONE rather than INVISIBLE, so the layout closes the gap when no one is logged in.
		btn_logout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == setting_back_ib) {
			finish();
		} else if (v == rl_setpassword) {
			if (isLogin) {
				startActivity(new Intent(this, SetPasswordActivity.class));
			} else {
				userLoginDialog();
			}
		} else if (v == rl_setphone) {
			if (isLogin) {
				startActivity(new Intent(this, SetPhoneActivity.class));
			} else {
				userLoginDialog();
			}
		} else if (v == rl_aboutus) {
			startActivity(new Intent(this, AboutUsActivity.class));
		} else if (v == rl_checkupdate) {
			checkUpdate();
		} else if (v == btn_logout) {
			showLogoutDialog();
		}
	}

	private void checkUpdate() {
		// A new task is built only when none is running, so repeated taps during a check send no
		// second request. A finished task is replaced because an AsyncTask executes only once.
		if (checkUpdateTask == null || checkUpdateTask.getStatus() != AsyncTask.Status.RUNNING) {
			checkUpdateTask = new CheckUpdateTask(this);
			checkUpdateTask.setMUrl("showNewVersion");
			checkUpdateTask.setmVersionName(PackageUtil.getVersionName(this));
			checkUpdateTask.setCallback(this);
			checkUpdateTask.setShowProgressDialog(true);
			checkUpdateTask.execute();
		}
	}

	private void showLogoutDialog() {
		final SimpleDialog sd = new SimpleDialog(this, R.style.Theme_dialog, SimpleDialog.TYPE_TWO_BT, "提示");
		sd.show();
		sd.setMessage("确定退出当前账号吗？");
		sd.bt_cancel.setText("取消");
		sd.bt_confirm.setText("退出");
		// Either button closes the dialog first; only the confirm button goes on to log out.
		sd.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sd.dismiss();
				if (v == sd.bt_confirm) {
					logout();
				}
			}
		});
	}

	private void logout() {
		if (logoutTask == null || logoutTask.getStatus() != AsyncTask.Status.RUNNING) {
			logoutTask = new LogoutTask(this);
			logoutTask.setMUrl("logout");
			// The user code is read at tap time, so it belongs to the account that is still logged
			// in.
			logoutTask.setUserCode(ProfileManager.getInstance().getUserCode(this));
			logoutTask.setCallback(this);
			logoutTask.setShowProgressDialog(true);
			logoutTask.execute();
		}
	}

	@Override
	public void onSuccess(CommonTask task) {
		if (task instanceof LogoutTask) {
			// LogoutTask has already cleared session, codes, phone, version and the login flags;
			// the cached user goes too, so no screen shows the old agent any more.
			GlobalValueManager.getInstance(this).getUserInfoList().clear();
			GlobalValueManager.getInstance(this).setUserInfoList(this);
			Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP closes the screens above an existing MainActivity in the task, so going
			// back from the main screen does not return here; finish ends this screen in any case.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (task instanceof CheckUpdateTask) {
			// Only an exact "Y" counts as an update, and any other value, null included, shows the
			// up-to-date toast. The version part is dropped when it is null: with 3.0 the message
			// reads 发现新版本 v3.0，是否立即更新？, without a version it has none.
			if ("Y".equals(checkUpdateTask.getIsUpdate())) {
				String version = checkUpdateTask.getVersionNumber();
				new CheckUpdateDialog(this, "发现新版本" + (version == null ? "" : " v" + version) + "，是否立即更新？",
						GlobalValueManager.apkUrl).show();
			} else {
				Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		// Nothing is cleared on a failed logout and the screen stays open; only the toast reports
		// it.
		if (task instanceof LogoutTask) {
			Toast.makeText(this, "退出登录失败", Toast.LENGTH_SHORT).show();
		} else if (task instanceof CheckUpdateTask) {
			Toast.makeText(this, "检查更新失败", Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Lets the user edit a nickname and submit it to the server. A text watcher shows the clear icon
 * only while the field has text. Submitting checks the text is not blank, then runs
 * SetUserNickNameTask with the profile's agent code, which reports back through onSuccess or
 * onFail. On success the first cached UserInfo gets the new nickname, the task's result message is
 * shown and the screen closes; on failure the screen stays open for another try.
 */
package com.sylarix.EInsurance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.SetUserNickNameTask;

import java.util.List;

public class NicknameChangeActivity extends BaseActivity implements CommonTask.Callback, View.OnClickListener {

    private Context mContext;
    private Intent intent;
    private RelativeLayout rl_delete;
    private EditText et_changed_info;
    private TextView tv_info_change_title;
    private LinearLayout ll_changed_info;
    private ImageView iv_delnick;
    private Button btn_change;
    private ImageButton ib_back;
    private List<UserInfo> userInfos;
    private UserInfo userInfo;
    private SetUserNickNameTask setUserNickNameTask;
    // 隐藏软键盘
    private InputMethodManager manager;

    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname_change_layout);
        YCAppBar.setStatusBarLightMode(this, this.getResources().getColor(R.color.white));

        // The starting intent must carry extras, since getExtras() is read without a null check.
        nickname = getIntent().getExtras().getString("nickname");

        mContext = this.getApplicationContext();
        initView();
    }

    private void initView() {
        et_changed_info = (EditText) findViewById(R.id.et_nickname_changed_info);
        et_changed_info.addTextChangedListener(watcher);

        btn_change = (Button) findViewById(R.id.btn_change);
        btn_change.setOnClickListener(this);

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        iv_delnick = (ImageView) findViewById(R.id.iv_delnick);
        iv_delnick.setOnClickListener(this);
    }

    /**
     * 提交昵称
     */
    private void setUserNickName() {

        // The check trims, but the text sent later is untrimmed: "  Tom " passes and is submitted
        // with its spaces, while "   " is refused.
        if (et_changed_info.getText().toString().trim().equals("")) {
            Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // An AsyncTask can be executed only once, so each submit builds a new task; the RUNNING
        // check keeps a second tap from starting another request while one is in flight.
        if (setUserNickNameTask == null || setUserNickNameTask.getStatus() != AsyncTask.Status.RUNNING) {
            setUserNickNameTask = new SetUserNickNameTask(this);
            setUserNickNameTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            setUserNickNameTask.setNickName(et_changed_info.getText().toString());
            setUserNickNameTask.setMUrl("updateNickName");
            setUserNickNameTask.setCallback(this);
            setUserNickNameTask.setShowProgressDialog(true);
            setUserNickNameTask.execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {

        if (v == btn_change) {
            setUserNickName();
        } else if (v == ib_back) {
            // The keyboard is hidden through the edit field's window token before finishing, so it
            // does not stay open over the previous screen.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_changed_info.getWindowToken(), 0);
            this.finish();
        } else if (v == iv_delnick) {
            // Clearing the text also fires the watcher, which hides the icon as well.
            et_changed_info.setText("");
            iv_delnick.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * All three callbacks apply the same rule: the icon is visible only when the text is
     * non-empty. beforeTextChanged sees the old text, so afterTextChanged, which sees the final
     * text, decides the end state.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.length() == 0) {
                iv_delnick.setVisibility(View.INVISIBLE);
            } else {
                iv_delnick.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 0) {
                iv_delnick.setVisibility(View.INVISIBLE);
            } else {
                iv_delnick.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                iv_delnick.setVisibility(View.INVISIBLE);
            } else {
                iv_delnick.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 是否为数字
     */
    private boolean isNumeric(String str) {
        int i = str.length();
        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i)) && str.charAt(i) != '.') {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof SetUserNickNameTask) {
            /**
             * 保存昵称设置返回的信息
             */

            userInfos =  GlobalValueManager.getInstance(this).getUserInfoList();

            // With an empty cached list the local update is skipped, but the toast and finish
            // below still happen.
            if(userInfos.size()>0) {
                userInfo = userInfos.get(0);
                // The list is cleared and the edited entry added back, so it ends up holding only
                // that entry; setUserInfoList is then called with this activity.
                userInfos.clear();
                userInfo.setNickname(et_changed_info.getText().toString());
                userInfos.add(userInfo);
                GlobalValueManager.getInstance(this).setUserInfoList(this);
            }

            // The shown text is the task's result message, not a fixed string.
            Toast.makeText(this, setUserNickNameTask.getResultMsg(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if (task instanceof SetUserNickNameTask) {
            // Only a fixed message is shown; the activity stays open with the typed text so the
            // user can submit again.
            Toast.makeText(this, "修改昵称失败", Toast.LENGTH_SHORT).show();
        }
    }

}

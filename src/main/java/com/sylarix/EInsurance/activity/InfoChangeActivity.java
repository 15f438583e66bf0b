/*
 * Lets the user edit one profile field chosen by the "name" extra of the launching intent. For
 * name, height and weight it shows a text field, for sex it shows two choice rows, and for
 * familyill it hides all three inputs. onCreate sets the title, input type, starting text and an
 * int mode in type, and that mode later decides what setUserInfo writes. Edits go through setters
 * on the first UserInfo in GlobalValueManager's list, and the caller learns of a change through
 * RESULT_OK. A sex choice is saved and the screen closed at once in onClick, while the text field
 * is saved when finish(View) runs setUserInfo before closing.
 */
package com.sylarix.EInsurance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.manager.GlobalValueManager;

public class InfoChangeActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;
    private TextView tv_info_change_title;
    private RelativeLayout rl_delete;
    private LinearLayout ll_changed_info;
    private Intent intent;
    private EditText et_changed_info;
    private LinearLayout ll_sex_male;
    private LinearLayout ll_sex_female;
    private InputMethodManager manager;
    private String title;
    private UserInfo userInfo;
    /**
     * Edit mode set in onCreate: 1 name, 2 sex, 3 height, 4 weight, 6 familyill; it stays 0 if the
     * "name" extra matches none of these.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_change_layout);

        mContext = getApplicationContext();

        // Takes index 0, so the list must hold at least one entry or get(0) throws.
        userInfo = GlobalValueManager.getInstance(mContext).getUserInfoList().get(0);


        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_info_change_title = (TextView) findViewById(R.id.tv_info_change_title);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        ll_changed_info = (LinearLayout) findViewById(R.id.ll_changed_info);
        ll_changed_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // et_changed_info is only assigned further down, but this runs on a click after
                // onCreate has returned, so the field is set by then.
                et_changed_info.requestFocus();
                // Puts the cursor after the last character before opening the keyboard, e.g. after
                // the 5th for a 5-character value.
                et_changed_info.setSelection(et_changed_info.getText().toString().length());
                manager.showSoftInput(et_changed_info,0);
            }
        });
        ll_sex_male = (LinearLayout) findViewById(R.id.ll_sex_male);
        ll_sex_male.setOnClickListener(this);
        ll_sex_female = (LinearLayout) findViewById(R.id.ll_sex_female);
        ll_sex_female.setOnClickListener(this);
        et_changed_info = (EditText) findViewById(R.id.et_changed_info);
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the text but keeps focus and the keyboard so the user can retype at once.
                et_changed_info.setText("");
                et_changed_info.requestFocus();
                manager.showSoftInput(et_changed_info,0);
            }
        });
        intent = getIntent();
        // The "name" extra is required, because a missing one makes equals be called on null and
        // throw.
        if (intent.getStringExtra("name").equals("name")){
            ll_changed_info.setVisibility(View.VISIBLE);
            ll_sex_male.setVisibility(View.GONE);
            ll_sex_female.setVisibility(View.GONE);
            title = "姓名";
            tv_info_change_title.setText(title);
            et_changed_info.setText(intent.getStringExtra("value"));
            type=1;
        }else if (intent.getStringExtra("name").equals("sex")){
            // No text is edited in this mode, so any open keyboard is closed.
            manager.hideSoftInputFromWindow(et_changed_info.getWindowToken(), 0);
            ll_changed_info.setVisibility(View.GONE);
            ll_sex_male.setVisibility(View.VISIBLE);
            ll_sex_female.setVisibility(View.VISIBLE);
            title = "性别";
            tv_info_change_title.setText(title);
            type=2;
        }else if (intent.getStringExtra("name").equals("height")){
            ll_changed_info.setVisibility(View.VISIBLE);
            ll_sex_male.setVisibility(View.GONE);
            ll_sex_female.setVisibility(View.GONE);
            title = "身高";
            tv_info_change_title.setText(title);
            // The phone input type brings up a numeric keypad for height.
            et_changed_info.setInputType(InputType.TYPE_CLASS_PHONE);
            et_changed_info.setText(intent.getStringExtra("value"));
            type=3;
        }else if (intent.getStringExtra("name").equals("weight")){
            ll_changed_info.setVisibility(View.VISIBLE);
            ll_sex_male.setVisibility(View.GONE);
            ll_sex_female.setVisibility(View.GONE);
            title = "体重";
            tv_info_change_title.setText(title);
            et_changed_info.setInputType(InputType.TYPE_CLASS_PHONE);
            et_changed_info.setText(intent.getStringExtra("value"));
            // Unlike the name and height cases, this also moves the cursor to the end; it needs a
            // non-null "value" extra or length() throws.
            et_changed_info.setSelection(intent.getStringExtra("value").length());
            type=4;
        }else if (intent.getStringExtra("name").equals("familyill")){
            manager.hideSoftInputFromWindow(et_changed_info.getWindowToken(), 0);
            ll_changed_info.setVisibility(View.GONE);
            ll_sex_male.setVisibility(View.GONE);
            ll_sex_female.setVisibility(View.GONE);
            title = "家族病史";
            tv_info_change_title.setText(title);
            // The field is filled even though it stays hidden in this mode.
            et_changed_info.setText(intent.getStringExtra("value"));
            type=6;
        }
    }
    /**
     * Writes the text field back only in name mode. A blank entry such as "   " trims to empty,
     * shows a toast and returns without setResult. A valid entry is stored as typed and untrimmed,
     * so " abc " keeps its spaces.
     */
    private void setUserInfo(){
        if (type ==1){
            if (et_changed_info.getText().toString().trim().equals("")){
                Toast.makeText(mContext, "姓名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            userInfo.setNickname(et_changed_info.getText().toString());
            setResult(RESULT_OK);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard whenever the screen leaves the foreground.
        manager.hideSoftInputFromWindow(et_changed_info.getWindowToken(), 0);
    }

    /**
     * Takes a View so it can serve as a click handler. finish() runs even when setUserInfo
     * rejected the input, so the screen then closes without this class setting a result.
     */
    public void finish(View view) {
        setUserInfo();
        finish();
    }

    /**
     * Scans from the last character and fails on the first one that is neither a digit nor '.'. An
     * empty string returns true, and any number of dots passes, e.g. "1.2.3".
     */
    private boolean isNumeric(String str){
        int i = str.length();
        while (--i >= 0){
            if (!Character.isDigit(str.charAt(i))&&str.charAt(i)!='.'){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the two sex rows register this listener, so a tap stores the choice and closes at
        // once with RESULT_OK.
        if (v == ll_sex_male){
            userInfo.setSex("male");
        }else if (v==ll_sex_female){
            userInfo.setSex("female");
        }
         setResult(RESULT_OK);
        finish();
    }
}

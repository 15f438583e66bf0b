/*
 * Builds a full-screen confirmation dialog from the dialog_tosign layout, and looks up its title,
 * tip text, input field and button rows once in the constructor. The type argument picks which
 * button row is visible. Callers then chain setTitle, setMessage and setClickListener, and after a
 * click can read what was typed through getLabel. The inflated view is only attached to the window
 * in onCreate, so all the setters can run before the dialog is shown.
 */
package com.sylarix.EInsurance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.EInsurance.R;

public class CheckToSignDialog extends Dialog {



    @SuppressWarnings("unused")
    private View.OnClickListener listener;

    protected Context mContext;
    private View customView;
    protected static int default_width = LayoutParams.WRAP_CONTENT;
    protected static int default_height = LayoutParams.WRAP_CONTENT;

    public Button bt_confirm;
    public Button bt_cancel;
    public Button bt_ok;

	private LinearLayout ll_button;
	private LinearLayout ll_button_0;
	
	/**
	 * Values the constructor's type argument is compared against to choose which button row shows.
	 */
	public static int TYPE_NO_BT = 0;
	public static int TYPE_ONE_BT = 1;
	public static int TYPE_TWO_BT = 2;
	
	private EditText label_et;
	
	private TextView tv_tip;
	private TextView tv_title;
	
    //构造方法
    public CheckToSignDialog(Context context, int theme,int type) {
        super(context, R.style.FullScreenDialog);
        this.mContext = context;
        // Inflated with no parent, so the view and its children exist, and can be found and filled
        // in, before onCreate attaches the view to the dialog.
        customView = LayoutInflater.from(context).inflate(
                R.layout.dialog_tosign, null);
        ll_button = (LinearLayout) customView.findViewById(R.id.ll_button);
        ll_button_0 = (LinearLayout) customView.findViewById(R.id.ll_button_0);
        bt_cancel = (Button) customView.findViewById(R.id.dialog_cancel);
        bt_confirm = (Button) customView.findViewById(R.id.dialog_confirm);
        bt_ok = (Button) customView.findViewById(R.id.dialog_ok);
        tv_tip = (TextView) customView.findViewById(R.id.tv_tip);
        tv_title = (TextView) customView.findViewById(R.id.tv_title);
        label_et = (EditText) customView.findViewById(R.id.label_et);

        // Any type other than the three constants leaves both rows as the layout declares them.
        // TYPE_NO_BT hides only ll_button and does not change ll_button_0.
        if(type == TYPE_TWO_BT){
        	ll_button.setVisibility(View.VISIBLE);
        }else if(type == TYPE_NO_BT){
        	ll_button.setVisibility(View.GONE);
        }else if(type == TYPE_ONE_BT){
        	ll_button.setVisibility(View.GONE);
        	ll_button_0.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(customView);
    }

    /**
     * 自定着点击事件处理
     */
    public CheckToSignDialog setClickListener(View.OnClickListener listener) {
        // One listener serves all three buttons, so it has to tell them apart by view id
        // (dialog_cancel, dialog_confirm, dialog_ok). It returns this so calls can be chained.
        this.listener = listener;
        bt_cancel.setOnClickListener(listener);
        bt_confirm.setOnClickListener(listener);
        bt_ok.setOnClickListener(listener);
        return this;
    }

    public CheckToSignDialog setMessage(String message) {

        tv_tip.setText(message);
        return this;
    }
    
    public CheckToSignDialog setTitle(String title) {

        tv_title.setText(title);
        return this;
    }
    public String getLabel(){
    	// Reads the field's current contents at call time, so an empty field gives an empty
    	// string.
    	return label_et.getText().toString();
    }
    
}

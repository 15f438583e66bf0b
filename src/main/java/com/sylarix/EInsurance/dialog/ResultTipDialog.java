/*
 * Reports an operation's outcome with a success or failure image, one message line and an OK
 * button. It is built with the context's default dialog theme, since no style resource is passed.
 * The layout is inflated in the constructor and attached in onCreate on the first show.
 */
package com.sylarix.EInsurance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.EInsurance.R;

public class ResultTipDialog extends Dialog {



    @SuppressWarnings("unused")
    private View.OnClickListener listener;

    protected Context mContext;
    private View customView;
    protected static int default_width = LayoutParams.WRAP_CONTENT;
    protected static int default_height = LayoutParams.WRAP_CONTENT;

    public TextView dialog_message;
    public Button bt_ok;

    public ImageView ivtip;
    private LinearLayout  ll_button_0;
	
    //构造方法
    public ResultTipDialog(Context context, int theme) {
        super(context);
        this.mContext = context;
        customView = LayoutInflater.from(context).inflate(
                R.layout.dialog_result_tip, null);
        ivtip = (ImageView)customView.findViewById(R.id.iv_tip_image);
        ll_button_0 = (LinearLayout) customView.findViewById(R.id.ll_button_0);
        dialog_message = (TextView) customView.findViewById(R.id.dialog_message);
        bt_ok = (Button) customView.findViewById(R.id.dialog_ok);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(customView);
    }

    /**
     * 自定着点击事件处理
     */
    public ResultTipDialog setClickListener(View.OnClickListener listener) {
        // The listener sees only OK clicks, and dismissing the dialog on OK is left to it.
        this.listener = listener;
        bt_ok.setOnClickListener(listener);
        return this;
    }

    public ResultTipDialog setMessage(String message) {

        dialog_message.setText(message);
        return this;
    }
    /** 
     * 方法说明：
     * @param tip 0：错误，1：成功 
     */
    public ResultTipDialog setImageTip(String tip){
    	// Comparing with "1".equals makes a null tip harmless. "1" picks the success image and "0"
    	// the failure image, while null or any other string, such as "2", leaves the image as it
    	// was.
    	if("1".equals(tip)){
    		ivtip.setImageResource(R.mipmap.succ_tip);
    	}else if("0".equals(tip)){
    		ivtip.setImageResource(R.mipmap.fail_tip);
    	}
    	return this;
    }
    
}

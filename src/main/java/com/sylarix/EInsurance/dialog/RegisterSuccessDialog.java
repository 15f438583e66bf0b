/*
 * Shows a registration-success screen in the WhiteFullScreenDialog style, with a title or icon,
 * four message lines and a confirm button, all from one layout inflated in the constructor. The
 * title is set during construction and the remaining text through chainable setters. The type code
 * decides whether the button row is shown. The view tree becomes the content in onCreate, on the
 * first show.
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

public class RegisterSuccessDialog extends Dialog {



    @SuppressWarnings("unused")
    private View.OnClickListener listener;

    protected Context mContext;
    private View customView;
    protected static int default_width = LayoutParams.WRAP_CONTENT;
    protected static int default_height = LayoutParams.WRAP_CONTENT;

    public TextView dialog_message_1,dialog_message_2,dialog_message_3,dialog_message_4;
    public TextView dialog_title;
    public Button bt_confirm;

    ImageView icon;
	private LinearLayout ll_button;
	
	/**
	 * TYPE_TWO_BT shows the button row and TYPE_NO_BT hides it. Other values keep the layout's own
	 * visibility.
	 */
	public static int TYPE_NO_BT = 0;
	public static int TYPE_TWO_BT = 2;
	
    //构造方法
    public RegisterSuccessDialog(Context context, int theme,int type,String title) {
        super(context, R.style.WhiteFullScreenDialog);
        this.mContext = context;
        customView = LayoutInflater.from(context).inflate(
                R.layout.dialog_registersuccess, null);
        icon = (ImageView) customView.findViewById(R.id.icon);
        ll_button = (LinearLayout) customView.findViewById(R.id.ll_button);
        dialog_title = (TextView) customView.findViewById(R.id.dialog_title);
        // This relies on dialog_title being found just above. The message fields and the button
        // are still null at this point, so setTitle must touch only the title.
        setTitle(title);
        dialog_message_1 = (TextView) customView.findViewById(R.id.dialog_message_1);
        dialog_message_2 = (TextView) customView.findViewById(R.id.dialog_message_2);
        dialog_message_3 = (TextView) customView.findViewById(R.id.dialog_message_3);
        dialog_message_4 = (TextView) customView.findViewById(R.id.dialog_message_4);
        bt_confirm = (Button) customView.findViewById(R.id.dialog_confirm);
        if(type == TYPE_TWO_BT){
        	ll_button.setVisibility(View.VISIBLE);
        }else if(type == TYPE_NO_BT){
        	ll_button.setVisibility(View.GONE);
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
    public RegisterSuccessDialog setClickListener(View.OnClickListener listener) {
        // Only the confirm button is wired, so a listener passed here receives clicks from that
        // one view.
        this.listener = listener;
        bt_confirm.setOnClickListener(listener);
        return this;
    }

    public RegisterSuccessDialog setMessage_1(String message_1) {
        dialog_message_1.setText(message_1);
        return this;
    }
    public RegisterSuccessDialog setMessage_2(String message_2) {
        dialog_message_2.setText(message_2);
        return this;
    }
    public RegisterSuccessDialog setMessage_3(String message_3) {
        dialog_message_3.setText(message_3);
        return this;
    }
    public RegisterSuccessDialog setMessage_4(String message_4) {
        dialog_message_4.setText(message_4);
        return this;
    }
    
    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence), so it changes
     * the custom title text, not the window title.
     */
    public RegisterSuccessDialog setTitle(String title){
    	dialog_title.setText(title);
    	return this;
    }
    
    public RegisterSuccessDialog setIcon(int id){
    	// Switches the heading from text to image: the title is hidden and the drawable resource
    	// is set as the icon view's background. The title text stays set, so making dialog_title
    	// visible again would bring it back.
    	dialog_title.setVisibility(View.GONE);
    	icon.setVisibility(View.VISIBLE);
    	icon.setBackgroundResource(id);
    	return this;
    }
    
}

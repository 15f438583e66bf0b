/*
 * Builds a tip dialog from the dialog_tip layout, which holds a title, a message, a delete image
 * and two button rows. The constructor passes no style, so the default dialog theme applies. The
 * constructor looks up the views and uses buttonType to pick which button row is visible; onCreate
 * then installs the view. setClickListener gives one listener to the three buttons and the delete
 * image. The chainable setters change the title, the message, the delete image's visibility and
 * the cancel and confirm button text and colours.
 */
package com.sylarix.EInsurance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.EInsurance.R;

public class TipDialog extends Dialog
{
	protected Context mContext;

	private LinearLayout ll_button;
	private LinearLayout ll_button_0;
	public TextView dialog_title;
	public TextView dialog_message;
	public Button bt_cancel;
	public Button bt_confirm;
	public Button bt_ok;
	/**
	 * The delete image shares the buttons' click listener and can be hidden with setDeleteHide.
	 */
	public ImageView ivdelete;
	private View.OnClickListener listener;
	private View customView;
	/**
	 * 无按钮是0
	 */
	public static int TYPE_NO_BT = 0;
	/**
	 * 一个按钮为1
	 */
	public static int TYPE_ONE_BT = 1;
	/**
	 * 两个按钮为2
	 */
	public static int TYPE_TWO_BT = 2;

	protected static int default_width = WindowManager.LayoutParams.WRAP_CONTENT;
	protected static int default_height = WindowManager.LayoutParams.WRAP_CONTENT;

	public TipDialog(Context context, int image, int buttonType, String tittle){
		// No style argument is given here, unlike the FullScreenDialog used by the other dialogs
		// in this package.
		super(context);
		mContext = context;
		customView = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
		ivdelete = (ImageView)customView.findViewById(R.id.iv_delete);
		ll_button = (LinearLayout)customView.findViewById(R.id.ll_button);
		ll_button_0 = (LinearLayout)customView.findViewById(R.id.ll_button_0);
		dialog_title = (TextView) customView.findViewById(R.id.dialog_title);
		setTitle(tittle);
		dialog_message = (TextView) customView.findViewById(R.id.dialog_message);
		bt_cancel = (Button) customView.findViewById(R.id.dialog_cancel);
		bt_confirm = (Button) customView.findViewById(R.id.dialog_confirm);
		bt_ok = (Button) customView.findViewById(R.id.dialog_ok);
		// If buttonType is outside 0 to 2, no visibility is changed and both rows stay as the
		// layout defines them.
		if(buttonType == TYPE_TWO_BT){
			ll_button.setVisibility(View.VISIBLE);
		}else if(buttonType == TYPE_NO_BT){
			ll_button.setVisibility(View.GONE);
		}else if(buttonType == TYPE_ONE_BT){
			ll_button.setVisibility(View.GONE);
			ll_button_0.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(customView);
	}


	/**
	 * The delete image gets this listener too, so a handler that branches on the clicked view must
	 * also cover ivdelete.
	 */
	public TipDialog setClickListener(View.OnClickListener confirmListener)
	{
		listener = confirmListener;
		bt_cancel.setOnClickListener(listener);
		bt_confirm.setOnClickListener(listener);
		bt_ok.setOnClickListener(listener);
		ivdelete.setOnClickListener(listener);
		return this;
	}

	public TipDialog setMessage(String message)
	{
		dialog_message.setText(message);
		return this;
	}

	public TipDialog setTitle(String tittle)
	{
		dialog_title.setText(tittle);
		return this;
	}

	/**
	 * This only hides the text title; unlike SimpleDialog.setIcon, it shows no image.
	 */
	public TipDialog setIcon(int id)
	{

		dialog_title.setVisibility(View.GONE);
		return this;
	}

	/**
	 * Hiding the image does not remove its listener; it just can no longer be tapped.
	 */
	public TipDialog setDeleteHide(){
		ivdelete.setVisibility(View.GONE);
		return this;
	}
	/**
	 * btn1 labels the cancel button of the two-button row, and color is a colour value for
	 * setTextColor(int), not a resource id.
	 */
	public TipDialog setBt1Text(String btn1,int color){
		bt_cancel.setText(btn1);
		bt_cancel.setTextColor(color);
		return this;
	}
	/**
	 * Same as setBt1Text, but for the confirm button.
	 */
	public TipDialog setBt2Text(String btn2,int color){
		bt_confirm.setText(btn2);
		bt_confirm.setTextColor(color);
		return this;
	}
}

/*
 * Builds a message dialog in the FullScreenDialog style from one inflated layout that holds an
 * icon, a title, a message and two button rows. The constructor looks up the views and uses
 * buttonType to show the two-button row, hide it, or swap in the single-button row. onCreate then
 * installs that view as the content. The setters return the dialog so calls can be chained, and
 * setClickListener gives one listener to all three buttons.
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

public class SimpleDialog extends Dialog
{
	protected Context mContext;

	/**
	 * ll_button is shown for TYPE_TWO_BT and ll_button_0 for TYPE_ONE_BT.
	 */
	private LinearLayout ll_button;
	private LinearLayout ll_button_0;
	public TextView dialog_title;
	public TextView dialog_message;
	public Button bt_cancel;
	public Button bt_confirm;
	public Button bt_ok;
	private View.OnClickListener listener;
	private View customView;
	ImageView icon;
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

	/**
	 * If buttonType is outside 0 to 2, no visibility is changed and both rows stay as the layout
	 * defines them.
	 */
	public SimpleDialog(Context context, int image, int buttonType, String tittle){
		super(context, R.style.FullScreenDialog);
		mContext = context;
		customView = LayoutInflater.from(context).inflate(R.layout.dialog_simple, null);
		icon = (ImageView)customView.findViewById(R.id.icon);
		ll_button = (LinearLayout)customView.findViewById(R.id.ll_button);
		ll_button_0 = (LinearLayout)customView.findViewById(R.id.ll_button_0);
		dialog_title = (TextView) customView.findViewById(R.id.dialog_title);
		// This resolves to the setTitle(String) overload below, which writes into dialog_title
		// rather than the window title, so dialog_title has to be found first.
		setTitle(tittle);
		dialog_message = (TextView) customView.findViewById(R.id.dialog_message);
		bt_cancel = (Button) customView.findViewById(R.id.dialog_cancel);
		bt_confirm = (Button) customView.findViewById(R.id.dialog_confirm);
		bt_ok = (Button) customView.findViewById(R.id.dialog_ok);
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
		// Because the view is inflated in the constructor, the setters work before show(); the
		// view is attached only here.
		this.setContentView(customView);
	}


	/**
	 * One listener serves cancel, confirm and ok, so it must tell them apart by the clicked view.
	 * A later call replaces the earlier listener on all three.
	 */
	public SimpleDialog setClickListener(View.OnClickListener confirmListener)
	{
		listener = confirmListener;
		bt_cancel.setOnClickListener(listener);
		bt_confirm.setOnClickListener(listener);
		bt_ok.setOnClickListener(listener);
		return this;
	}

	public SimpleDialog setMessage(String message)
	{
		dialog_message.setText(message);
		return this;
	}

	public SimpleDialog setTitle(String tittle)
	{
		dialog_title.setText(tittle);
		return this;
	}

	/**
	 * Swaps the text title for the icon, using id as the icon's background drawable.
	 */
	public SimpleDialog setIcon(int id)
	{

		dialog_title.setVisibility(View.GONE);
		icon.setVisibility(View.VISIBLE);
		icon.setBackgroundResource(id);
		return this;
	}

}

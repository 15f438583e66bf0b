/*
 * Shows a full-screen bottom sheet with thirteen card-type buttons and reports the tapped one as
 * an index from 0 to 12. The constructor configures the PopupWindow and builds the content through
 * initViews, which makes this object the click handler for every button. onClick maps the button
 * id to its index and passes it to the listener set through setOnClickFlagDialogListener. Tapping
 * an option leaves the sheet open for the caller to dismiss, while a touch on the content that no
 * button consumes closes it.
 */
package com.sylarix.EInsurance.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.sylarix.EInsurance.R;

public class SelectCardTypePopup implements OnClickListener {
	
	private Context mContext;
	public PopupWindow mPopupWindow;
	private Button bt_idcard0;
	private Button bt_idcard1;
	private Button bt_idcard2;
	private Button bt_idcard3;
	private Button bt_idcard4;
	private Button bt_idcard5;
	private Button bt_idcard6;
	private Button bt_idcard7;
	private Button bt_idcard8;
	private Button bt_idcard9;
	private Button bt_idcard10;
	private Button bt_idcard11;
	private Button bt_idcard12;
	
	
	public PopupWindow getmPopupWindow(){
		return mPopupWindow;
	}
	
	public SelectCardTypePopup(Context context){
		this.mContext = context;
		this.mPopupWindow = new PopupWindow(context);
		// A background drawable is set because PopupWindow, on older platform versions, reacts to
		// outside touches and the back key only when it has one.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Both dimensions are MATCH_PARENT, so the content root covers the screen and its empty
		// area receives the touches handled below.
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.setContentView(initViews());
		// Any touch on the content that no button consumes reaches this listener and closes the
		// sheet on its first event; returning true consumes that event.
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {

                mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
                return true;
			}
			
		});
	}
	
	public View initViews(){
		// The layout is inflated with no parent because the PopupWindow becomes its container.
		// Each id looked up below must exist in select_cardtype_popup, or setOnClickListener is
		// called on null and throws.
		View localView = LayoutInflater.from(mContext).inflate(R.layout.select_cardtype_popup, null);
		bt_idcard0 = (Button)localView.findViewById(R.id.idcard0_btn);
		bt_idcard0.setOnClickListener(this);
		bt_idcard1 = (Button)localView.findViewById(R.id.idcard1_btn);
		bt_idcard1.setOnClickListener(this);
		bt_idcard2 = (Button)localView.findViewById(R.id.idcard2_btn);
		bt_idcard2.setOnClickListener(this);
		bt_idcard3 = (Button)localView.findViewById(R.id.idcard3_btn);
		bt_idcard3.setOnClickListener(this);
		bt_idcard4 = (Button)localView.findViewById(R.id.idcard4_btn);
		bt_idcard4.setOnClickListener(this);
		bt_idcard5 = (Button)localView.findViewById(R.id.idcard5_btn);
		bt_idcard5.setOnClickListener(this);
		bt_idcard6 = (Button)localView.findViewById(R.id.idcard6_btn);
		bt_idcard6.setOnClickListener(this);
		bt_idcard7 = (Button)localView.findViewById(R.id.idcard7_btn);
		bt_idcard7.setOnClickListener(this);
		bt_idcard8 = (Button)localView.findViewById(R.id.idcard8_btn);
		bt_idcard8.setOnClickListener(this);
		bt_idcard9 = (Button)localView.findViewById(R.id.idcard9_btn);
		bt_idcard9.setOnClickListener(this);
		bt_idcard10 = (Button)localView.findViewById(R.id.idcard10_btn);
		bt_idcard10.setOnClickListener(this);
		bt_idcard11 = (Button)localView.findViewById(R.id.idcard11_btn);
		bt_idcard11.setOnClickListener(this);
		bt_idcard12 = (Button)localView.findViewById(R.id.idcard12_btn);
		bt_idcard12.setOnClickListener(this);
		
	
		return localView;
	}

	/**
	 * Maps the tapped button to its number, for example idcard7_btn gives getFlag(7), and ignores
	 * ids not listed. The listener is called without a null check, so it must be set before the
	 * sheet is shown, and the sheet stays open after the call.
	 */
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.idcard0_btn:
			onClickFlagDialogListener.getFlag(0);
			break;
		case R.id.idcard1_btn:
			onClickFlagDialogListener.getFlag(1);
			break;
		case R.id.idcard2_btn:
			onClickFlagDialogListener.getFlag(2);
			break;
		case R.id.idcard3_btn:
			onClickFlagDialogListener.getFlag(3);
			break;
		case R.id.idcard4_btn:
			onClickFlagDialogListener.getFlag(4);
			break;
		case R.id.idcard5_btn:
			onClickFlagDialogListener.getFlag(5);
			break;
		case R.id.idcard6_btn:
			onClickFlagDialogListener.getFlag(6);
			break;
		case R.id.idcard7_btn:
			onClickFlagDialogListener.getFlag(7);
			break;
		case R.id.idcard8_btn:
			onClickFlagDialogListener.getFlag(8);
			break;
		case R.id.idcard9_btn:
			onClickFlagDialogListener.getFlag(9);
			break;
		case R.id.idcard10_btn:
			onClickFlagDialogListener.getFlag(10);
			break;
		case R.id.idcard11_btn:
			onClickFlagDialogListener.getFlag(11);
			break;
		case R.id.idcard12_btn:
			onClickFlagDialogListener.getFlag(12);
			break;
			
		}
	}
	
	/**
	 * Holds a single receiver, so a second call to the setter replaces the first.
	 */
	private OnClickFlagDialogListener onClickFlagDialogListener;

	public void setOnClickFlagDialogListener(OnClickFlagDialogListener onClickFlagDialogListener) {
		this.onClickFlagDialogListener = onClickFlagDialogListener;
	}
	/**
	 * flag is the tapped button's index from 0 to 12, matching the number in its id name.
	 */
	public interface OnClickFlagDialogListener {
		public void getFlag(int flag);
	}
	/** 取消监听 */
	public interface OnCancelClickListener {
		void onCancel(View v);
	}

	/**
	 * Does nothing when the window was never shown, is already closed, or the public field has
	 * been set to null.
	 */
	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * Shows the sheet at the bottom of the window that v belongs to, with zero offsets. v supplies
	 * only that window, not a position.
	 */
	public void showPopup(View v){
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
}

/*
 * Shows a bottom sheet built from select_valid_popup with two choice rows, ll_male and ll_female,
 * and a cancel row. It reports 0 or 1 to the listener set through setOnClickFlagDialogListener.
 * The constructor wraps the inflated layout in a full-screen PopupWindow, and a touch no row
 * consumes closes it. Cancel closes the sheet without notifying the listener.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sylarix.EInsurance.R;

public class SelectValidPopup implements OnClickListener {
	
	private Context mContext;
	public PopupWindow mPopupWindow;
	private LinearLayout ll_male;
	private LinearLayout ll_female;
	private LinearLayout ll_cancel;
	
	public PopupWindow getmPopupWindow(){
		return mPopupWindow;
	}
	
	public SelectValidPopup(Context context){
		this.mContext = context;
		this.mPopupWindow = new PopupWindow(context);
		// The background lets older platform versions dismiss the popup on outside touches and the
		// back key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.setContentView(initViews());
		// With a MATCH_PARENT window, touches on empty space around the rows reach this listener
		// and close the sheet immediately.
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
		// The ids ll_male, ll_female and ll_cancel must be present in select_valid_popup, or
		// setOnClickListener throws.
		View localView = LayoutInflater.from(mContext).inflate(R.layout.select_valid_popup, null);
		ll_male = (LinearLayout)localView.findViewById(R.id.ll_male);
		ll_male.setOnClickListener(this);
		ll_female = (LinearLayout)localView.findViewById(R.id.ll_female);
		ll_female.setOnClickListener(this);
		ll_cancel = (LinearLayout)localView.findViewById(R.id.ll_cancel);
		ll_cancel.setOnClickListener(this);
	
		return localView;
	}

	/**
	 * ll_male sends 0 and ll_female sends 1, and neither closes the sheet. The listener is called
	 * without a null check and must be set first.
	 */
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.ll_male:
			onClickFlagDialogListener.getFlag(0);
			break;
		case R.id.ll_female:
			onClickFlagDialogListener.getFlag(1);
			break;
		case R.id.ll_cancel:
			mPopupWindow.dismiss();
			break;
			
		}
	}
	
	private OnClickFlagDialogListener onClickFlagDialogListener;

	public void setOnClickFlagDialogListener(OnClickFlagDialogListener onClickFlagDialogListener) {
		this.onClickFlagDialogListener = onClickFlagDialogListener;
	}
	public interface OnClickFlagDialogListener {
		public void getFlag(int flag);
	}
	/** 取消监听 */
	public interface OnCancelClickListener {
		void onCancel(View v);
	}

	/**
	 * Does nothing if the window is missing, never shown or already closed.
	 */
	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * Anchors the sheet to the bottom of v's window with no offset.
	 */
	public void showPopup(View v){
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
}

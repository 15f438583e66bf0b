/*
 * Offers a bottom sheet with male, female and cancel rows. It reports the choice to the listener
 * set through setOnClickFlagDialogListener as 0 for male or 1 for female. The constructor wraps
 * the layout from initViews in a full-screen PopupWindow, and any touch that no row consumes
 * closes it. The cancel row closes the sheet without calling the listener.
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

public class SelectSexPopup implements OnClickListener {
	
	private Context mContext;
	public PopupWindow mPopupWindow;
	private LinearLayout ll_male;
	private LinearLayout ll_female;
	private LinearLayout ll_cancel;
	
	public PopupWindow getmPopupWindow(){
		return mPopupWindow;
	}
	
	public SelectSexPopup(Context context){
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
		// Because the window is MATCH_PARENT, touches on the empty area around the rows land here
		// and close the sheet on their first event.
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
		// All three ids must exist in select_sex_popup, or the matching setOnClickListener call
		// throws.
		View localView = LayoutInflater.from(mContext).inflate(R.layout.select_sex_popup, null);
		ll_male = (LinearLayout)localView.findViewById(R.id.ll_male);
		ll_male.setOnClickListener(this);
		ll_female = (LinearLayout)localView.findViewById(R.id.ll_female);
		ll_female.setOnClickListener(this);
		ll_cancel = (LinearLayout)localView.findViewById(R.id.ll_cancel);
		ll_cancel.setOnClickListener(this);
	
		return localView;
	}

	/**
	 * Male and female only notify the listener and leave the sheet open. The listener is called
	 * without a null check, so it must be set before the sheet is shown.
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
	 * Places the sheet at the bottom of v's window with zero offsets.
	 */
	public void showPopup(View v){
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
}

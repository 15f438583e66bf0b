/*
 * Offers a bottom sheet with camera, photo and cancel rows. It forwards the choice to the listener
 * set through setOnClickFlagDialogListener as 0 for camera or 1 for photo. The constructor wraps
 * the layout from initViews in a full-screen PopupWindow, and a touch that no row consumes closes
 * it. The cancel row also closes the sheet without notifying the listener.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sylarix.EInsurance.R;

public class SelectPicturePopup implements OnClickListener {
	
	private Context mContext;
	public PopupWindow mPopupWindow;
	private LinearLayout ll_camera;
	private LinearLayout ll_photo;
	private LinearLayout ll_cancel;
	private Button cancle_btn;
	
	public PopupWindow getmPopupWindow(){
		return mPopupWindow;
	}
	
	public SelectPicturePopup(Context context){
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
		// Empty space around the rows reaches this listener because the window is MATCH_PARENT, so
		// any such touch closes the sheet immediately.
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
		// Each of the three ids must be present in select_picture_popup, or the matching
		// setOnClickListener call throws.
		View localView = LayoutInflater.from(mContext).inflate(R.layout.select_picture_popup, null);
		ll_camera = (LinearLayout)localView.findViewById(R.id.ll_camera);
		ll_camera.setOnClickListener(this);
		ll_photo = (LinearLayout)localView.findViewById(R.id.ll_photo);
		ll_photo.setOnClickListener(this);
		ll_cancel = (LinearLayout)localView.findViewById(R.id.ll_cancel);
		ll_cancel.setOnClickListener(this);
	
		return localView;
	}

	/**
	 * Camera and photo only notify the listener, so the sheet stays up until the caller dismisses
	 * it. The listener is called without a null check and must be set first.
	 */
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.ll_camera:
			onClickFlagDialogListener.getFlag(0);
			break;
		case R.id.ll_photo:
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

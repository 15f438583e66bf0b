/*
 * Shows a full-screen share sheet and reports the tapped action to a SharePopupOnClickListener: 0
 * for the friend button, 1 for the friend-circle button and 3 for cancel. The constructor sets up
 * the PopupWindow and inflates share_pop_window through initViews. onClick forwards the code and
 * then closes the sheet, and a touch that no button consumes also closes it. The community row can
 * be shown or hidden with the two toggle methods once the instance is constructed.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sylarix.EInsurance.R;

public class SharePopup implements OnClickListener {
	
	public PopupWindow mPopupWindow;
	private ImageButton wxFriendBtn; 
	private ImageButton wxFriendCircleBtn;
	private Button shareCancleBtn;
	private SharePopupOnClickListener sharePopupListener;
	private LinearLayout ll_share_to_community;
	private ImageButton communityShareBtn;
	
	private Context mContext;
	
	public PopupWindow getmPopupWindow() {
		return mPopupWindow;
	}
	
	public SharePopup(Context con){
		this.mContext = con;
		mPopupWindow = new PopupWindow(con);
		// The background lets older platform versions dismiss the popup on outside touches and the
		// back key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		// initViews finds ll_share_to_community, which the community toggles show or hide.
		mPopupWindow.setContentView(initViews());
		// Touches on the full-screen content that no button consumes land here and close the sheet
		// on their first event.
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				return true;
			}
			
		});
	}
	
	/**
	 * Shows or hides the community share entry, which the sheet keeps hidden until asked.
	 */
	public void setShareToCommunityEnabled(){
		ll_share_to_community.setVisibility(View.VISIBLE);
	}
	
	public void setShareToCommunityDisabled(){
		// GONE rather than INVISIBLE, so the hidden row also gives up its layout space.
		ll_share_to_community.setVisibility(View.GONE);
	}
	
	public View initViews(){
		View localView = LayoutInflater.from(mContext).inflate(R.layout.share_pop_window, null);
		wxFriendBtn = (ImageButton)localView.findViewById(R.id.share_weixin_friend_btn);
		wxFriendCircleBtn = (ImageButton)localView.findViewById(R.id.share_weixin_friend_circle_btn);
		shareCancleBtn = (Button)localView.findViewById(R.id.share_pop_cancle_btn);
		ll_share_to_community = (LinearLayout)localView.findViewById(R.id.ll_share_to_community);
		communityShareBtn = (ImageButton)localView.findViewById(R.id.share_community_btn);
		
		// Each lookup above must resolve in share_pop_window, otherwise these calls throw.
		wxFriendBtn.setOnClickListener(this);
		wxFriendCircleBtn.setOnClickListener(this);
		shareCancleBtn.setOnClickListener(this);
		return localView;
	}
	
	@Override
	public void onClick(View v) {
		// Codes are 0 for the friend button, 1 for friend circle and 3 for cancel. Any other id
		// hits default and only the dismiss below runs. The listener is called without a null
		// check and must be set first.
		switch (v.getId()){
		case R.id.share_weixin_friend_btn:
			sharePopupListener.obtainMessage(0);
			break;
		case R.id.share_weixin_friend_circle_btn:
			sharePopupListener.obtainMessage(1);
			break;
		case R.id.share_pop_cancle_btn:
			sharePopupListener.obtainMessage(3);
			break;
			default:
				break;
		}
		// Runs after every case, so the sheet closes once the listener returns.
		this.dismiss();
	}

	public void setOnSharePopupListener(SharePopupOnClickListener sharePopupListener) {
		this.sharePopupListener = sharePopupListener;
	}

	/**
	 * flag carries the action code chosen in onClick: 0, 1 or 3.
	 */
	public interface SharePopupOnClickListener {
		public void obtainMessage(int flag);
	}

	/**
	 * Does nothing if the window is missing, never shown or already closed, so onClick can call it
	 * unconditionally.
	 */
	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Shows the sheet at the bottom of v's window with zero offsets.
	 */
	public void showPopup(View v){
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

}

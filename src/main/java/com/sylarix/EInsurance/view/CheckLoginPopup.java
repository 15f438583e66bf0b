package com.sylarix.EInsurance.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Log-in prompt laid over a screen while the user is logged out, the popup counterpart of
 * dialog.CheckLoginDialog: a card with a title, two lines of text and the buttons "注册" and "登录"
 * on a dimmed background. The popup covers exactly the anchor view given to showPopup, so the
 * rest of the window (e.g. the tab bar) stays usable; the covered screen cannot be touched. The
 * register button reports "0" and the login button "1" to the flag listener, which decides
 * whether to dismiss. The views are built in code.
 */
public class CheckLoginPopup implements OnClickListener {

	private Context mContext;
	public PopupWindow mPopupWindow;
	public TextView dialog_title;
	public TextView dialog_message_1, dialog_message_2;
	public Button bt_regist;
	public Button bt_login;

	/** Set by dismiss(); a show still waiting for its anchor's layout is then dropped. */
	private boolean mDismissed = false;

	public CheckLoginPopup(Context context) {
		this.mContext = context;
		this.mPopupWindow = new PopupWindow(context);
		// No window background: the dimmed root view is all there is to see, and it fills the
		// whole popup.
		mPopupWindow.setBackgroundDrawable(null);
		mPopupWindow.setTouchable(true);
		// Not focusable and not dismissed from outside: the back key and touches outside the
		// covered screen go to the activity as usual.
		mPopupWindow.setFocusable(false);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setContentView(initViews());
	}

	/**
	 * Truncates toward zero. For example, 20dp at density 2.625 is 52.5px, which becomes 52px.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}

	public View initViews() {
		FrameLayout root = new FrameLayout(mContext);
		// Black at alpha 0x99 (153 of 255, about 60%), so the covered screen stays faintly
		// visible.
		root.setBackgroundColor(Color.parseColor("#99000000"));
		// The dimmed area takes the touches meant for the screen underneath.
		root.setClickable(true);

		LinearLayout card = new LinearLayout(mContext);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = dp(20);
		card.setPadding(padding, padding, padding, padding);
		GradientDrawable cardBg = new GradientDrawable();
		cardBg.setColor(Color.WHITE);
		cardBg.setCornerRadius(dp(8));
		card.setBackground(cardBg);

		dialog_title = new TextView(mContext);
		dialog_title.setText("亲爱的会员：");
		dialog_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		dialog_title.setTextColor(Color.parseColor("#333333"));
		dialog_title.setTypeface(Typeface.DEFAULT_BOLD);
		card.addView(dialog_title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		dialog_message_1 = createMessage("根据监管要求在本平台展业需要认证您的保险从业资质，请您积极配合认证谢谢！");
		LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		msgLp.topMargin = dp(12);
		card.addView(dialog_message_1, msgLp);
		dialog_message_2 = createMessage("若您已有账户，请直接登录。");
		LinearLayout.LayoutParams msg2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		msg2Lp.topMargin = dp(6);
		card.addView(dialog_message_2, msg2Lp);

		LinearLayout buttons = new LinearLayout(mContext);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// Register is outlined (blue text on white) and login is filled (white text on blue); both
		// get the blue stroke.
		bt_regist = createButton("注册", Color.parseColor("#418DFF"), Color.WHITE);
		bt_login = createButton("登录", Color.WHITE, Color.parseColor("#418DFF"));
		// Width 0 with weight 1 gives both buttons an equal share of the row; the two 8dp margins
		// leave a 16dp gap between them.
		LinearLayout.LayoutParams registLp = new LinearLayout.LayoutParams(0, dp(40), 1);
		registLp.rightMargin = dp(8);
		buttons.addView(bt_regist, registLp);
		LinearLayout.LayoutParams loginLp = new LinearLayout.LayoutParams(0, dp(40), 1);
		loginLp.leftMargin = dp(8);
		buttons.addView(bt_login, loginLp);
		LinearLayout.LayoutParams buttonsLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonsLp.topMargin = dp(20);
		card.addView(buttons, buttonsLp);

		bt_regist.setOnClickListener(this);
		bt_login.setOnClickListener(this);

		// The card is a fixed 290dp wide, centred in whatever area the anchor gives the popup.
		FrameLayout.LayoutParams cardLp = new FrameLayout.LayoutParams(dp(290),
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		root.addView(card, cardLp);
		return root;
	}

	private TextView createMessage(String text) {
		TextView message = new TextView(mContext);
		message.setText(text);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		message.setTextColor(Color.parseColor("#666666"));
		message.setLineSpacing(dp(3), 1f);
		return message;
	}

	/** A rounded button; the blue one is filled, the other outlined in blue. */
	private Button createButton(String text, int textColor, int fillColor) {
		Button button = new Button(mContext);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setTextColor(textColor);
		button.setPadding(0, 0, 0, 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(fillColor);
		bg.setCornerRadius(dp(20));
		// dp(1) truncates to 0 below density 1 (0.75 gives 0), so the stroke stays at least 1px.
		bg.setStroke(Math.max(1, dp(1)), Color.parseColor("#418DFF"));
		button.setBackground(bg);
		return button;
	}

	/**
	 * "0" for the register button, "1" for the login button. Does nothing without a listener.
	 */
	public void onClick(View v) {
		// Clicks before a listener is set are dropped, not queued. The popup never dismisses
		// itself on a click.
		if (onClickFlagDialogListener == null) {
			return;
		}
		if (v == bt_regist) {
			onClickFlagDialogListener.oper("0");
		} else if (v == bt_login) {
			onClickFlagDialogListener.oper("1");
		}
	}

	private OnClickFlagDialogListener onClickFlagDialogListener;

	public void setOnClickFlagDialogListener(OnClickFlagDialogListener onClickFlagDialogListener) {
		this.onClickFlagDialogListener = onClickFlagDialogListener;
	}

	public interface OnClickFlagDialogListener {
		public void oper(String flag);
	}

	/**
	 * Closes the popup, or cancels a show still waiting for the anchor. Safe to call at any time.
	 */
	public void dismiss() {
		// Set before the check, so a layout listener or posted show that is still pending drops
		// its show even when nothing is showing yet.
		mDismissed = true;
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Lays the popup over anchor, with the anchor's size and position. When the anchor is not yet
	 * in a window or not yet laid out (e.g. called from onResume), the popup appears once it is.
	 */
	public void showPopup(final View anchor) {
		// Cleared first, so an earlier dismiss() does not cancel this new show.
		mDismissed = false;
		if (isReady(anchor)) {
			showOver(anchor);
			return;
		}
		// The listener stays registered until the anchor is ready or the popup is dismissed. Each
		// call made while not ready adds another one; the isShowing check in showOver keeps the
		// result to one window.
		anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mDismissed) {
					anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					return;
				}
				if (isReady(anchor)) {
					anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					// Posted: a popup window cannot be added from inside a layout pass.
					anchor.post(new Runnable() {
						@Override
						public void run() {
							// Checked again because dismiss() or a detach of the anchor can come
							// between the post and the run.
							if (!mDismissed && isReady(anchor)) {
								showOver(anchor);
							}
						}
					});
				}
			}
		});
	}

	private static boolean isReady(View anchor) {
		// showAtLocation needs the anchor's window token, and a zero size would give an empty
		// popup.
		return anchor.getWindowToken() != null && anchor.getWidth() > 0 && anchor.getHeight() > 0;
	}

	private void showOver(View anchor) {
		// While showing, a second call neither resizes nor moves the popup, even if the anchor has
		// changed.
		if (mPopupWindow.isShowing()) {
			return;
		}
		int[] location = new int[2];
		// Window coordinates, which are what showAtLocation with NO_GRAVITY takes as the offset
		// from the window's top-left.
		anchor.getLocationInWindow(location);
		mPopupWindow.setWidth(anchor.getWidth());
		mPopupWindow.setHeight(anchor.getHeight());
		mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
	}
}

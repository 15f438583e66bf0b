package com.sylarix.EInsurance.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts with an icon above the message, shown in the middle of the screen on a dark rounded
 * card. The card is built in code.
 */
public class ToastUtils {

	/**
	 * How long the toast stays up.
	 */
	public enum ToastTime {
		/**
		 * This is the only duration offered; it maps to Toast.LENGTH_SHORT.
		 */
		LENGTH_SHORT(Toast.LENGTH_SHORT);

		private final int duration;

		ToastTime(int duration) {
			this.duration = duration;
		}
	}

	private ToastUtils() {
	}

	/**
	 * Shows msg under the icon iconResId for the given time. Runs on the main thread.
	 */
	public static void showIconToast(Context context, String msg, ToastTime time, int iconResId) {
		// The application context keeps the toast from holding on to an Activity. The passed
		// context is used when getApplicationContext returns null.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		float density = appContext.getResources().getDisplayMetrics().density;

		LinearLayout card = new LinearLayout(appContext);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setGravity(Gravity.CENTER);
		// Sizes are given in dp and truncated to whole pixels.
		int padding = (int) (16 * density);
		card.setPadding(padding, padding, padding, padding);
		card.setMinimumWidth((int) (120 * density));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#CC000000"));
		background.setCornerRadius(8 * density);
		card.setBackground(background);

		ImageView icon = new ImageView(appContext);
		icon.setImageResource(iconResId);
		card.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView text = new TextView(appContext);
		text.setText(msg);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textLp.topMargin = (int) (8 * density);
		card.addView(text, textLp);

		// Toast needs a thread with a Looper, normally the main thread.
		Toast toast = new Toast(appContext);
		toast.setView(card);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// A null time falls back to the short duration.
		toast.setDuration(time != null ? time.duration : Toast.LENGTH_SHORT);
		toast.show();
	}
}

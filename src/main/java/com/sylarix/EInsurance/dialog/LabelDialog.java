/*
 * Asks the user for a label in an EditText and offers one of three button layouts, chosen by a
 * type code at construction. Callers attach one click listener to every button, then read the
 * typed text with getLabel when a button is pressed. The view tree is inflated up front and
 * attached in onCreate on the first show.
 */
package com.sylarix.EInsurance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sylarix.EInsurance.R;

public class LabelDialog extends Dialog {

	@SuppressWarnings("unused")
	private EditText label_et;

	@SuppressWarnings("unused")
	private View.OnClickListener listener;

	protected Context mContext;
	private View customView;
	protected static int default_width = LayoutParams.WRAP_CONTENT;
	protected static int default_height = LayoutParams.WRAP_CONTENT;

	public Button bt_confirm;
	public Button bt_cancel;
	public Button bt_ok;

	private LinearLayout ll_button;
	private LinearLayout ll_button_0;

	/**
	 * TYPE_TWO_BT shows the two-button row and TYPE_NO_BT hides it. TYPE_ONE_BT hides that row and
	 * shows the single-button row holding bt_ok. Any other value changes no visibility.
	 */
	public static int TYPE_NO_BT = 0;
	public static int TYPE_ONE_BT = 1;
	public static int TYPE_TWO_BT = 2;

	// 构造方法
	public LabelDialog(Context context, int theme, int type) {
		super(context, R.style.FullScreenDialog);
		this.mContext = context;
		customView = LayoutInflater.from(context).inflate(R.layout.dialog_label,
				null);
		ll_button = (LinearLayout) customView.findViewById(R.id.ll_button);
		ll_button_0 = (LinearLayout) customView.findViewById(R.id.ll_button_0);
		bt_cancel = (Button) customView.findViewById(R.id.dialog_cancel);
		bt_confirm = (Button) customView.findViewById(R.id.dialog_confirm);
		bt_ok = (Button) customView.findViewById(R.id.dialog_ok);
		label_et = (EditText) customView.findViewById(R.id.label_et);

		if (type == TYPE_TWO_BT) {
			ll_button.setVisibility(View.VISIBLE);
		} else if (type == TYPE_NO_BT) {
			ll_button.setVisibility(View.GONE);
		} else if (type == TYPE_ONE_BT) {
			ll_button.setVisibility(View.GONE);
			ll_button_0.setVisibility(View.VISIBLE);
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
	public LabelDialog setClickListener(View.OnClickListener listener) {
		// All three buttons get the same listener, including any in a hidden row, so the handler
		// tells them apart by view id.
		this.listener = listener;
		bt_cancel.setOnClickListener(listener);
		bt_confirm.setOnClickListener(listener);
		bt_ok.setOnClickListener(listener);
		return this;
	}

	public LabelDialog setMessage(String message) {

		return this;
	}

	/**
	 * Reads the field's current text on each call. The text is returned untrimmed, so any
	 * whitespace the user typed is kept.
	 */
	public String getLabel() {
		return label_et.getText().toString();
	}

}

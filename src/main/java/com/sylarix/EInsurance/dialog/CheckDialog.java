/*
 * Builds a dialog with a title or icon, a phone field, a second input field, the tv_getverifycode
 * text and a button layout chosen by the height argument. All views are found in the constructor,
 * so setTitle, setPhone and setIcon can run before show(); onCreate only attaches the prepared
 * view. Cancel, confirm, OK and tv_getverifycode share one click listener, and callers read the
 * typed values directly from the public et_phone and identify_et fields.
 */
package com.sylarix.EInsurance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.EInsurance.R;

public class CheckDialog extends Dialog {
    protected static int default_width = WindowManager.LayoutParams.WRAP_CONTENT;
    protected static int default_height = WindowManager.LayoutParams.WRAP_CONTENT;
    protected Context mContext;
    private View customView;
    public Button bt_cancel;
    public Button bt_confirm;
    public TextView dialog_title;
    ImageView icon;
    private View.OnClickListener listener;
    private LinearLayout ll_button;
    private LinearLayout ll_button_0;
    public static int TYPE_NO_BT = 0;
    public static int TYPE_ONE_BT = 1;
    public static int TYPE_TWO_BT = 2;
    public Button bt_ok;
    public EditText et_phone;
    public EditText identify_et;
    public TextView tv_getverifycode;

    /**
     * The color argument becomes the title text via setTitle. height 2 shows ll_button, 0 hides
     * it, and 1 hides it and shows ll_button_0; other values keep the layout's own visibility.
     */
    public CheckDialog(Context context, int width, int height, String color) {
        super(context, R.style.FullScreenDialog);
        this.mContext = context;
        this.customView = LayoutInflater.from(context).inflate(R.layout.dialog_check, null);
        this.icon = (ImageView) this.customView.findViewById(R.id.icon);
        this.ll_button = (LinearLayout) this.customView.findViewById(R.id.ll_button);
        this.ll_button_0 = (LinearLayout) this.customView.findViewById(R.id.ll_button_0);
        this.dialog_title = (TextView) this.customView.findViewById(R.id.dialog_title);
        // These three lookups use the generic findViewById, which infers the field type, so no
        // cast is written.
        tv_getverifycode = customView.findViewById(R.id.tv_getverifycode);
        et_phone = customView.findViewById(R.id.phone_number_et);
        identify_et = customView.findViewById(R.id.identify_et);
        // Runs only after dialog_title is assigned above, because setTitle writes into it.
        setTitle(color);
        this.bt_cancel = (Button) this.customView.findViewById(R.id.dialog_cancel);
        this.bt_confirm = (Button) this.customView.findViewById(R.id.dialog_confirm);
        bt_ok = (Button) customView.findViewById(R.id.dialog_ok);
        if (height == TYPE_TWO_BT) {
            this.ll_button.setVisibility(View.VISIBLE);
        } else if (height == TYPE_NO_BT) {
            this.ll_button.setVisibility(View.GONE);

        } else if (height == TYPE_ONE_BT) {
            this.ll_button.setVisibility(View.GONE);
            this.ll_button_0.setVisibility(View.VISIBLE);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.customView);
    }

    /**
     * Four views share the listener, so it must branch on the clicked view; tv_getverifycode is a
     * TextView, yet it receives clicks the same way.
     */
    public CheckDialog setClickListener(View.OnClickListener listener) {
        this.listener = listener;
        this.bt_cancel.setOnClickListener(listener);
        this.bt_confirm.setOnClickListener(listener);
        this.bt_ok.setOnClickListener(listener);
        this.tv_getverifycode.setOnClickListener(listener);
        return this;
    }

    public CheckDialog setMessage(String message) {
        return this;
    }

    public CheckDialog setTitle(String title) {
        this.dialog_title.setText(title);
        return this;
    }

    public CheckDialog setPhone(String phone) {
        this.et_phone.setText(phone);
        return this;
    }

    public CheckDialog setIcon(int res) {
        this.dialog_title.setVisibility(View.GONE);
        this.icon.setVisibility(View.VISIBLE);
        this.icon.setBackgroundResource(res);
        return this;
    }
}

/*
 * Builds a prompt dialog with a message, a text field and a choice of button rows, from one layout
 * inflated in the constructor. The height argument selects the rows: two buttons, none, or a
 * single OK button. Cancel, confirm and OK all send clicks to one listener, and getLabel reads the
 * field's current text.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.EInsurance.R;

public class CheckDelDialog extends Dialog {
    protected static int default_width = WindowManager.LayoutParams.WRAP_CONTENT;
    protected static int default_height = WindowManager.LayoutParams.WRAP_CONTENT;
    protected Context mContext;
    private View customView;
    public Button bt_cancel;
    public Button bt_confirm;
    private EditText label_et;
    private LinearLayout ll_button;
    private LinearLayout ll_button_0;
    private TextView tv_tip;
    private View.OnClickListener listener;
    public Button bt_ok;

    public static int TYPE_NO_BT = 0;
    public static int TYPE_ONE_BT = 1;
    public static int TYPE_TWO_BT = 2;

    /**
     * For TYPE_ONE_BT (1) the two-button row is hidden and ll_button_0 is shown; for TYPE_NO_BT
     * (0) only ll_button is hidden, so ll_button_0 keeps the visibility from the layout; any value
     * other than 0, 1 or 2 changes neither row.
     */
    public CheckDelDialog(Context context, int width, int height) {
        super(context, R.style.FullScreenDialog);
        this.mContext = context;
        this.customView = LayoutInflater.from(context).inflate(R.layout.dialog_deltip, null);
        this.ll_button = (LinearLayout) this.customView.findViewById(R.id.ll_button);
        this.ll_button_0 = (LinearLayout) this.customView.findViewById(R.id.ll_button_0);
        this.bt_cancel = (Button) this.customView.findViewById(R.id.dialog_cancel);
        this.bt_confirm = (Button) this.customView.findViewById(R.id.dialog_confirm);
        bt_ok = (Button) customView.findViewById(R.id.dialog_ok);
        this.tv_tip = (TextView) this.customView.findViewById(R.id.tv_tip);
        this.label_et = (EditText) this.customView.findViewById(R.id.label_et);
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
     * The same listener is set on all three buttons, including those in a hidden row, so it should
     * compare the clicked view with bt_cancel, bt_confirm or bt_ok.
     */
    public CheckDelDialog setClickListener(View.OnClickListener listener) {
        this.listener = listener;
        this.bt_cancel.setOnClickListener(listener);
        this.bt_confirm.setOnClickListener(listener);
        this.bt_ok.setOnClickListener(listener);
        return this;
    }

    /**
     * Sets the tip text directly on the view, so it works before or after show().
     */
    public CheckDelDialog setMessage(String message) {
        tv_tip.setText(message);
        return this;
    }

    /**
     * The text of the dialog's label field, which the delete prompt keeps hidden.
     */
    public String getLabel() {
        return label_et.getText().toString();
    }
}

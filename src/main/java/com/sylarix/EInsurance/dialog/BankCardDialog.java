/*
 * Builds a dialog that shows a title or icon, up to four message lines and an optional
 * cancel/confirm button row, all from one inflated layout. The constructor inflates the layout and
 * looks up every view at once, so the chained setters can run before show(); onCreate only
 * attaches that prepared view. The color argument is shown as the title text. Both buttons report
 * to a single click listener supplied by the caller.
 */
package com.sylarix.EInsurance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.EInsurance.R;

public class BankCardDialog extends Dialog {
    protected static int default_width = WindowManager.LayoutParams.WRAP_CONTENT;
    protected static int default_height = WindowManager.LayoutParams.WRAP_CONTENT;
    protected Context mContext;
    private View customView;
    public Button bt_cancel;
    public Button bt_confirm;
    public TextView dialog_message_1;
    public TextView dialog_message_2;
    public TextView dialog_message_3;
    public TextView dialog_message_4;
    public TextView dialog_title;
    ImageView icon;
    private View.OnClickListener listener;
    private LinearLayout ll_button;
    public static int TYPE_NO_BT = 0;
    public static int TYPE_TWO_BT = 2;

    /**
     * height is matched against TYPE_TWO_BT (2), which shows the button row, and TYPE_NO_BT (0),
     * which hides it; any other value, such as 1, leaves the visibility set in the layout file.
     */
    public BankCardDialog(Context context, int width, int height, String color) {
        super(context, R.style.FullScreenDialog);
        this.mContext = context;
        this.customView = LayoutInflater.from(context).inflate(R.layout.dialog_bankcard, null);
        this.icon = (ImageView) this.customView.findViewById(R.id.icon);
        this.ll_button = (LinearLayout) this.customView.findViewById(R.id.ll_button);
        this.dialog_title = (TextView) this.customView.findViewById(R.id.dialog_title);
        // Must come after dialog_title is found, because setTitle writes straight into that view.
        setTitle(color);
        this.dialog_message_1 = (TextView) this.customView.findViewById(R.id.dialog_message_1);
        this.dialog_message_2 = (TextView) this.customView.findViewById(R.id.dialog_message_2);
        this.dialog_message_3 = (TextView) this.customView.findViewById(R.id.dialog_message_3);
        this.dialog_message_4 = (TextView) this.customView.findViewById(R.id.dialog_message_4);
        this.bt_cancel = (Button) this.customView.findViewById(R.id.dialog_cancel);
        this.bt_confirm = (Button) this.customView.findViewById(R.id.dialog_confirm);
        if (height == TYPE_TWO_BT) {
            this.ll_button.setVisibility(View.VISIBLE);
        } else if (height == TYPE_NO_BT) {
            this.ll_button.setVisibility(View.GONE);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the view built in the constructor, so texts set earlier through the setters are
        // kept.
        setContentView(this.customView);
    }

    /**
     * Both buttons get the same listener, so it must tell them apart by view, for example by
     * comparing with bt_cancel and bt_confirm or their ids.
     */
    public BankCardDialog setClickListener(View.OnClickListener listener) {
        this.listener = listener;
        this.bt_cancel.setOnClickListener(listener);
        this.bt_confirm.setOnClickListener(listener);
        return this;
    }

    public BankCardDialog setMessage_1(String message) {
        this.dialog_message_1.setText(message);
        return this;
    }

    public BankCardDialog setMessage_2(String message) {
        this.dialog_message_2.setText(message);
        return this;
    }

    public BankCardDialog setMessage_3(String message) {
        this.dialog_message_3.setText(message);
        return this;
    }

    public BankCardDialog setMessage_4(String message) {
        this.dialog_message_4.setText(message);
        return this;
    }

    public BankCardDialog setTitle(String title) {
        this.dialog_title.setText(title);
        return this;
    }

    /**
     * Hides the title and shows the icon instead; the title text is kept, only hidden, and nothing
     * here shows it again.
     */
    public BankCardDialog setIcon(int res) {
        this.dialog_title.setVisibility(View.GONE);
        this.icon.setVisibility(View.VISIBLE);
        this.icon.setBackgroundResource(res);
        return this;
    }
}

/*
 * Builds a dialog with a title or icon, two message lines, register and login buttons and the
 * ib_del image button, all inflated and looked up in the constructor. onCreate attaches that
 * prepared view, so the chained setters can be called before show(). The color argument becomes
 * the title text, and the height argument decides whether the button row is visible. All three
 * buttons send clicks to one caller-supplied listener.
 */
package com.sylarix.EInsurance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.EInsurance.R;

public class CheckLoginCanDelDialog extends Dialog {
    protected static int default_width = WindowManager.LayoutParams.WRAP_CONTENT;
    protected static int default_height = WindowManager.LayoutParams.WRAP_CONTENT;
    protected Context mContext;
    private View customView;
    public Button bt_login;
    public Button bt_regist;
    public ImageButton ib_del;
    public TextView dialog_message_1;
    public TextView dialog_message_2;
    public TextView dialog_title;
    ImageView icon;
    private View.OnClickListener listener;
    private LinearLayout ll_button;
    public static int TYPE_NO_BT = 0;
    public static int TYPE_TWO_BT = 2;

    /**
     * height 2 (TYPE_TWO_BT) shows ll_button and 0 (TYPE_NO_BT) hides it; with any other value,
     * such as 1, the row keeps the visibility from the layout file.
     */
    public CheckLoginCanDelDialog(Context context, int width, int height, String color) {
        super(context, R.style.FullScreenDialog);
        this.mContext = context;
        this.customView = LayoutInflater.from(context).inflate(R.layout.dialog_candel_checklogin, null);
        this.icon = (ImageView) this.customView.findViewById(R.id.icon);
        this.ll_button = (LinearLayout) this.customView.findViewById(R.id.ll_button);
        this.dialog_title = (TextView) this.customView.findViewById(R.id.dialog_title);
        setTitle(color);
        this.dialog_message_1 = (TextView) this.customView.findViewById(R.id.dialog_message_1);
        this.dialog_message_2 = (TextView) this.customView.findViewById(R.id.dialog_message_2);
        this.bt_regist = (Button) this.customView.findViewById(R.id.dialog_regist);
        this.bt_login = (Button) this.customView.findViewById(R.id.dialog_login);
        this.ib_del = (ImageButton) this.customView.findViewById(R.id.ib_del);
        if (height == TYPE_TWO_BT) {
            this.ll_button.setVisibility(View.VISIBLE);
        } else if (height == TYPE_NO_BT) {
            this.ll_button.setVisibility(View.GONE);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.customView);
    }

    /**
     * The listener is shared by bt_regist, bt_login and ib_del, so it must check which view was
     * clicked; a later call replaces it on all three.
     */
    public CheckLoginCanDelDialog setClickListener(View.OnClickListener listener) {
        this.listener = listener;
        this.bt_regist.setOnClickListener(listener);
        this.bt_login.setOnClickListener(listener);
        this.ib_del.setOnClickListener(listener);
        return this;
    }

    public CheckLoginCanDelDialog setMessage_1(String message) {
        this.dialog_message_1.setText(message);
        return this;
    }

    public CheckLoginCanDelDialog setMessage_2(String message) {
        this.dialog_message_2.setText(message);
        return this;
    }

    public CheckLoginCanDelDialog setTitle(String title) {
        this.dialog_title.setText(title);
        return this;
    }

    /**
     * Hides the title and shows the icon with the given drawable as its background; nothing here
     * brings the title back.
     */
    public CheckLoginCanDelDialog setIcon(int res) {
        this.dialog_title.setVisibility(View.GONE);
        this.icon.setVisibility(View.VISIBLE);
        this.icon.setBackgroundResource(res);
        return this;
    }
}

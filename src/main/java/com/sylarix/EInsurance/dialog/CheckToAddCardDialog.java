/*
 * Prompts the user about adding a card, using one layout inflated in the constructor that holds a
 * title, message lines, a commit button and a close button. The title is written at construction.
 * Setters fill the rest and return the dialog for chaining. The view tree becomes the content only
 * when onCreate runs on the first show.
 */
package com.sylarix.EInsurance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylarix.EInsurance.R;

public class CheckToAddCardDialog extends Dialog {



    @SuppressWarnings("unused")
    private View.OnClickListener listener;
    private Bitmap bm;
    protected Context mContext;
    private View customView;
    protected static int default_width = LayoutParams.WRAP_CONTENT;
    protected static int default_height = LayoutParams.WRAP_CONTENT;

    public TextView dialog_message_1,dialog_message_2,dialog_message_3;
    public TextView dialog_title;
    public Button bt_commit;
    public ImageButton iv_close;
    
    //构造方法
    public CheckToAddCardDialog(Context context, int theme,String title) {
        super(context, R.style.FullScreenDialog);
        this.mContext = context;
        customView = LayoutInflater.from(context).inflate(
                R.layout.dialog_checktoaddcard, null);
        dialog_title = (TextView) customView.findViewById(R.id.dialog_title);
        dialog_message_1 = (TextView) customView.findViewById(R.id.dialog_message_1);
        dialog_message_2 = (TextView) customView.findViewById(R.id.dialog_message_2);
        // The title is written directly rather than through setTitle, once dialog_title has been
        // looked up two lines above.
        dialog_title.setText(title);
        bt_commit = (Button) customView.findViewById(R.id.commit_btn);
        iv_close = (ImageButton) customView.findViewById(R.id.dialog_cancel);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(customView);
    }

    /**
     * 自定着点击事件处理
     */
    public CheckToAddCardDialog setClickListener(View.OnClickListener listener) {
        // Close and commit share one listener, so the handler must branch on the clicked view's
        // id. Neither click closes the dialog by itself here.
        this.listener = listener;
        iv_close.setOnClickListener(listener);
        bt_commit.setOnClickListener(listener);
        return this;
    }
    
    /**
     * A String argument selects this method over Dialog.setTitle(CharSequence), so it changes only
     * the custom title view.
     */
    public CheckToAddCardDialog setTitle(String title){
    	dialog_title.setText(title);
    	return this;
    }

    public CheckToAddCardDialog setMessage_1(String message_1) {
        dialog_message_1.setText(message_1);
        return this;
    }
    public CheckToAddCardDialog setMessage_2(String message_2) {
        dialog_message_2.setText(message_2);
        return this;
    }
    

}

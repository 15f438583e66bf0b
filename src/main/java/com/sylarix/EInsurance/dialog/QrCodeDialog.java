/*
 * Shows a QR code bitmap with two message lines and a close button, all taken from one layout
 * inflated in the constructor. The bitmap is supplied after construction through setBm. The view
 * tree is set as the content only in onCreate, on the first show.
 */
package com.sylarix.EInsurance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.EInsurance.R;

public class QrCodeDialog extends Dialog {



    @SuppressWarnings("unused")
    private View.OnClickListener listener;
    private Bitmap bm;
    protected Context mContext;
    private View customView;
    private ImageView iv_qrcode;
    protected static int default_width = LayoutParams.WRAP_CONTENT;
    protected static int default_height = LayoutParams.WRAP_CONTENT;

    public TextView dialog_message_1,dialog_message_2;
    public ImageButton iv_close;
    
    //构造方法
    public QrCodeDialog(Context context, int theme) {
        super(context, R.style.FullScreenDialog);
        this.mContext = context;
        customView = LayoutInflater.from(context).inflate(
                R.layout.dialog_qrcode, null);
        iv_qrcode = (ImageView) customView.findViewById(R.id.iv_qrcode);
        dialog_message_1 = (TextView) customView.findViewById(R.id.dialog_message_1);
        dialog_message_2 = (TextView) customView.findViewById(R.id.dialog_message_2);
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
    public QrCodeDialog setClickListener(View.OnClickListener listener) {
        // Only the close button is wired to the listener. The QR image takes no clicks from here.
        this.listener = listener;
        iv_close.setOnClickListener(listener);
        return this;
    }

    /**
     * The message setters return the dialog so calls can chain, as in new QrCodeDialog(ctx,
     * 0).setMessage_1(a).setMessage_2(b).
     */
    public QrCodeDialog setMessage_1(String message_1) {
        dialog_message_1.setText(message_1);
        return this;
    }
    public QrCodeDialog setMessage_2(String message_2) {
        dialog_message_2.setText(message_2);
        return this;
    }
    
    
    /**
     * Unlike the message setters, this one does not chain. The bitmap is shown at once and a
     * reference is kept in bm, and calling it again replaces both.
     */
    public void setBm(Bitmap bm) {
    	iv_qrcode.setImageBitmap(bm); 
        this.bm = bm;
    }
}

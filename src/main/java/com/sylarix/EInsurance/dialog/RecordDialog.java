/*
 * Backs a recording prompt made of a record icon, a circular progress bar, re-record and save
 * actions, a close button and two message lines, all from one layout inflated in the constructor.
 * The caller drives the flow: it receives clicks through one shared listener and pushes progress
 * with setProgress. The two LinearLayout rows are public and nothing in this class changes their
 * visibility, so any switching between them happens outside. onCreate attaches the view tree on
 * the first show.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.view.AutoSmallCircleProgressBar;

public class RecordDialog extends Dialog {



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
    public TextView tv_rerecord,tv_saverecord;
    public LinearLayout ll_record,ll_dowithrecord;
    public ImageView iv_record;
    public AutoSmallCircleProgressBar small_progress_bar;
    
    
    //构造方法
    public RecordDialog(Context context, int theme) {
        super(context, R.style.FullScreenDialog);
        this.mContext = context;
        customView = LayoutInflater.from(context).inflate(
                R.layout.dialog_record, null);
        iv_qrcode = (ImageView) customView.findViewById(R.id.iv_qrcode);
        iv_record = (ImageView) customView.findViewById(R.id.iv_record);
        dialog_message_1 = (TextView) customView.findViewById(R.id.dialog_message_1);
        dialog_message_2 = (TextView) customView.findViewById(R.id.dialog_message_2);
        iv_close = (ImageButton) customView.findViewById(R.id.dialog_cancel);
        tv_rerecord = (TextView) customView.findViewById(R.id.tv_rerecord);
        tv_saverecord = (TextView) customView.findViewById(R.id.tv_saverecord);
        ll_record = (LinearLayout)customView.findViewById(R.id.ll_record);
        ll_dowithrecord = (LinearLayout)customView.findViewById(R.id.ll_dowithrecord);
        // The cast throws ClassCastException if the layout's small_progress_bar is not an
        // AutoSmallCircleProgressBar.
        small_progress_bar = (AutoSmallCircleProgressBar)customView.findViewById(R.id.small_progress_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(customView);
    }

    /**
     * 自定着点击事件处理
     */
    public RecordDialog setClickListener(View.OnClickListener listener) {
        // Four views share this listener: close, the record icon, re-record and save. The handler
        // must branch on view id, and none of these clicks closes the dialog on its own here.
        this.listener = listener;
        iv_close.setOnClickListener(listener);
        iv_record.setOnClickListener(listener);
        tv_rerecord.setOnClickListener(listener);
        tv_saverecord.setOnClickListener(listener);
        return this;
    }

    public RecordDialog setMessage_1(String message_1) {
        dialog_message_1.setText(message_1);
        return this;
    }
    public RecordDialog setMessage_2(String message_2) {
        dialog_message_2.setText(message_2);
        return this;
    }
    /**
     * The boxed Float goes straight to the progress bar's setProgress, so the accepted range is
     * whatever that view defines.
     */
    public RecordDialog setProgress(Float progress) {
        small_progress_bar.setProgress(progress);
        return this;
    }

    
}

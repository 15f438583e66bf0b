/*
 * Shows a dialog whose three clickable areas all forward to one caller-supplied listener. The
 * constructor inflates the layout and finds the three areas, and onCreate attaches that prepared
 * view as the content.
 */
package com.sylarix.EInsurance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sylarix.EInsurance.R;

public class CenterAdDialog extends Dialog {
    protected static int default_width = WindowManager.LayoutParams.WRAP_CONTENT;
    protected static int default_height = WindowManager.LayoutParams.WRAP_CONTENT;
    protected Context mContext;
    private View customView;
    public LinearLayout ll_center_ad;
    public LinearLayout ll_v1;
    public LinearLayout ll_v2;

    private View.OnClickListener listener;

    public CenterAdDialog(Context context, int width) {
        super(context, R.style.FullScreenDialog);
        this.mContext = context;
        this.customView = LayoutInflater.from(context).inflate(R.layout.dialog_centerad, null);
        this.ll_center_ad = (LinearLayout) this.customView.findViewById(R.id.ll_center_ad);
        this.ll_v1 = (LinearLayout) this.customView.findViewById(R.id.ll_v1);
        this.ll_v2 = (LinearLayout) this.customView.findViewById(R.id.ll_v2);
    }


    /**
     * Attaches the view inflated in the constructor.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.customView);
    }

    /**
     * One listener serves ll_center_ad, ll_v1 and ll_v2, so it must tell them apart by view or id;
     * calling this again replaces it on all three.
     */
    public CenterAdDialog setClickListener(View.OnClickListener listener) {
        this.listener = listener;
        ll_center_ad.setOnClickListener(listener);
        ll_v1.setOnClickListener(listener);
        ll_v2.setOnClickListener(listener);
        return this;
    }
}

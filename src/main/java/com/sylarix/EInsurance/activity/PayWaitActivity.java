/*
 * Polls the status of a paid order and sends the user to a result screen. onCreate reads the order
 * number from the Intent, and initview starts a bouncing animation and the first query. Each
 * finished query comes back through onSuccess or onFail. These either open the success or failure
 * screen or pass to queryAgainOrWait, which schedules another query. The shared counter repeat
 * caps polling at seven finished queries, after which the waiting screen opens.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetOrderTask;

public class PayWaitActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {

    public String outTradeNo;
    private TextView tv_tip;
    private ImageView animation_top;
    private GetOrderTask getOrderTask;
    /**
     * Counts finished queries. It is raised in onSuccess and onFail, so a failed query counts
     * and schedules a retry like a pending one.
     */
    private int repeat = 0; //查询7次还没有结果，跳转到等待结果页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paywait);
        // The starting Intent must carry extras; getExtras() returns null when it has none.
        outTradeNo  = getIntent().getExtras().getString("outTradeNo");
        initview();
    }

    public void initview(){

        animation_top = findViewById(R.id.animation_top);
        //平移动画
        TranslateAnimation animation = new TranslateAnimation(50.0f, 50.0f, 0.0f, 50.0f);
        // The animation above keeps the x offset fixed at 50 px and moves y from 0 to 50 px over
        // one second.
        animation.setDuration(1000);
        // -1 is Animation.INFINITE, and REVERSE plays each cycle back up again, so the image
        // bounces for as long as the screen shows.
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        animation_top.setAnimation(animation);
        animation.start();// 开始动画

        tv_tip = findViewById(R.id.tv_tip);
        // Only the inner text is styled red and underlined, but the listener makes the whole
        // TextView clickable.
        tv_tip.setText( Html.fromHtml("您也可以从<font color=\"red\"><u>订单明细</u></font>中查看订单状态"));
        tv_tip.setOnClickListener(this);

        getOrderInfo(outTradeNo);
    }

    public void getOrderInfo(String orderNo) {
        // An AsyncTask instance can run only once, so each query builds a new task; the check
        // skips the call while an earlier query is still running.
        if(getOrderTask == null || getOrderTask.getStatus() != AsyncTask.Status.RUNNING) {
            getOrderTask = new GetOrderTask(this);
            getOrderTask.setOrderNO(orderNo);
            getOrderTask.setShowProgressDialog(false);
            getOrderTask.setCallback(this);
            getOrderTask.setMUrl("queryCusOrder");
            getOrderTask.execute();
        }
    }

    @Override
    public void onSuccess(CommonTask task) {
        repeat++;
        if("7".equals(getOrderTask.getOrderState())){ //7=承保成功；8=承保失败；
            Intent intent =new Intent(PayWaitActivity.this, InsuranceSuccessActivity.class);
            intent.putExtra("outTradeNo", getOrderTask.getOrderNO());
            startActivity(intent);
        }else if("8".equals(getOrderTask.getOrderState())||
                "11".equals(getOrderTask.getOrderState()) ||
                "12".equals(getOrderTask.getOrderState())){
            Intent intent =new Intent(PayWaitActivity.this, InsuranceFailActivity.class);
            intent.putExtra("outTradeNo", getOrderTask.getOrderNO());
            startActivity(intent);
        }else {
            // Any other state, including a null one, counts as not yet decided.
            queryAgainOrWait(getOrderTask.getOrderNO());
        }
    }

    @Override
    public void onFail(CommonTask task, Exception ex) {
        repeat++;
        queryAgainOrWait(outTradeNo);
    }

    /** A pending or failed query: asks again in 5 s, up to 7 queries, then shows the waiting screen. */
    private void queryAgainOrWait(String orderNo) {
        // Worked count: the first query runs at creation; results one to six each schedule another
        // query, and the seventh opens the waiting screen, so there are six 5 s waits (30 s) plus
        // query time.
        if (repeat<7){ //再次查询
            // new Handler() posts to the Looper of the thread that calls this method.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    //execute the task
                    getOrderInfo(outTradeNo);
                }
            }, 5000);
        }else if (repeat==7){ //7 次，等待结果
            Intent intent =new Intent(PayWaitActivity.this, InsuranceWaitActivity.class);
            intent.putExtra("outTradeNo", orderNo);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        if(view == tv_tip){
            Intent intent = new Intent(getApplicationContext(), OrderActivity.class);
            intent.putExtra("order","12");
            startActivity(intent);
            // finish() removes this screen, so Back from the order list does not return to it.
            finish();
        }
    }



}

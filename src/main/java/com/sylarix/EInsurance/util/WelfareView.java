/*
 * A banner carousel view made of a ViewPager and a row of indicator dots. setWelfareData installs
 * a new WelfareAdapter and a page listener. Each page selection records the virtual position and
 * its wrapped index, asks the handler to redraw the dots, and restarts the auto-scroll timer. The
 * timer posts message 1 every two seconds from a background thread, and the handler then advances
 * the pager one page on its own thread. initViews must run before setWelfareData because it looks
 * up the pager.
 */
package com.sylarix.EInsurance.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.AdsInfo;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WelfareView extends SimpleLinearLayout {

    private  List<AdsInfo> welfareList;
    private ViewPager viewPager;
    private WelfareAdapter adapter;
    private LinearLayout adPointLayout;
    /**
     * Virtual pager position, which the handler increments to move to the next page.
     */
    private int currentItem;
    /**
     * Index into welfareList for the current page, used to pick which dot is highlighted.
     */
    private int locposition;
    private ScheduledExecutorService executor;
    private TextView finefareCont;
    /**
     * One dot per ad; setPoint does nothing while this is null.
     */
    private ImageView[] pointIvs;

    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes from the auto-scroll timer, and message 0 comes from onPageSelected.
            if(1 == msg.what){
                //更新Item位置
                if (viewPager.getChildCount() > 1) {
                    currentItem++;
                    viewPager.setCurrentItem(currentItem, true);
                    setPoint(locposition);
                }
            }else if(msg.what == 0){
                setPoint(locposition);
            }
        }


    };

    public WelfareView(Context context) {
        super(context);
    }

    public WelfareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, R.layout.layout_welfare, this);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
        adPointLayout = (LinearLayout) contentView.findViewById(R.id.ad_point_layout);
        initTouch();
    }

    public void startAutoScroll(){
        // Shuts down any earlier executor first, so calls from onPageSelected don't stack timers.
        stopAutoScroll();
        executor = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after two seconds, then one every two seconds. Each tick only posts
        // to the handler, so the pager is changed on the handler's thread rather than the
        // executor's.
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                selectNextItem();
            }

            private void selectNextItem() {
                handler.sendEmptyMessage(1);
            }
        }, 2, 2, TimeUnit.SECONDS);
    }

    public void stopAutoScroll(){
        if (executor != null){
            executor.shutdownNow();
        }
    }

    private void initTouch(){
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets touch events go on to normal handling.
                return false;
            }
        });
    }

    /**
     * Creates one dot per array slot, with the first shown as pressed and the rest as normal, each
     * with a 10 px left margin. pointIvs must already be allocated with the wanted length.
     */
    private void setAdPoints(){
        for (int i = 0; i < pointIvs.length; i++){
            pointIvs[i] = new ImageView(mContext);
            if(i == 0){
                pointIvs[i].setImageResource(R.mipmap.ad_point_pressed);
            }else{
                pointIvs[i].setImageResource(R.mipmap.ad_point_normal);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 0, 0, 0);
            pointIvs[i].setLayoutParams(lp);
            adPointLayout.addView(pointIvs[i]);
        }
    }

    /**
     * Highlights the dot at position; a position outside the array leaves every dot normal.
     */
    public  void setPoint(int position){
        // no indicator points have been created
        if (pointIvs == null) {
            return;
        }
        for (int i = 0; i < pointIvs.length; i++){
            if(position == i){
                pointIvs[i].setImageResource(R.mipmap.ad_point_pressed);
            }else{
                pointIvs[i].setImageResource(R.mipmap.ad_point_normal);
            }
        }
    }

    public void setWelfareData(final List<AdsInfo> data) {
        welfareList = data;
        adapter = new WelfareAdapter(mContext);
        adapter.setDatas(data);
        viewPager.setAdapter(adapter); // 设置适配器
        // getCount is always Integer.MAX_VALUE, so the pager always starts at virtual page 1.
        viewPager.setCurrentItem(adapter.getCount()>0?1:0, true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("before position:" + position);
                currentItem = position;
                // e.g. with 3 ads, position 7 gives locposition 1.
                int pos = position % welfareList.size();
                if (pos < 0) {
                    pos = welfareList.size() + pos;
                }
                locposition = pos;
                handler.sendEmptyMessage(0);

                // Restarting here means the next automatic advance comes two seconds after any
                // page change, whether it was swiped or automatic.
                startAutoScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public int getCurrentDisplayItem(){
        // Returns the virtual pager position, not the wrapped index, or 0 if the pager is not set.
        return viewPager != null? viewPager.getCurrentItem() : 0;
    }
}

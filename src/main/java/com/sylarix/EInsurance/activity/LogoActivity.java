/*
 * Shows a three-page swipeable introduction built from inflated layouts and handed to
 * ViewPagerAdapter; the button on the last page opens MainActivity and closes this screen.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动界面
 */
public class LogoActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager vp;
    private ViewPagerAdapter vpDapter;
    private List<View> views;
    private Button b_go;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);

        //初始化
        initView();

        views = new ArrayList<View>();

        LayoutInflater inflater = getLayoutInflater();

        //初始化引导图片列表
        views.add(inflater.inflate(R.layout.introduce_one, null));
        views.add(inflater.inflate(R.layout.introduce_two, null));

        // The last page is inflated on its own so that its button can be found and given a click
        // listener before the page joins the list.
        View view = inflater.inflate(R.layout.introduce_three, null);
        b_go = (Button) view.findViewById(R.id.b_go);
        //进入主页
        b_go.setOnClickListener(this);
        views.add(view);

        //初始化Adapter
        vpDapter = new ViewPagerAdapter(views);
        // vp was looked up by initView at the start of onCreate; without that call the pager would
        // be null here.
        vp.setAdapter(vpDapter);

    }

    private void initView() {
        vp = (ViewPager) this.findViewById(R.id.vp_viewpager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the last page's button is handled; other clicks do nothing.
        if (view == b_go) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

}

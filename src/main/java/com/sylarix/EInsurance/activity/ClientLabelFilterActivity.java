/*
 * Lets the user pick client filter labels and returns the choice to the calling screen. The screen
 * has fixed first-level groups from ModelUtil: customer characteristic and consumption level. It
 * also has custom labels, fetched asynchronously by GetCustomeLabelTask and drawn as toggle chips
 * in a FlowLayout. onCreate starts the fetch and reads the caller's current filter strings.
 * onSuccess then rebuilds both the chips and the groups with those selections applied. Confirming
 * encodes every selection back into ";"-joined strings and returns them with result code 301.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.adapter.ClientLabelAdapter;
import com.sylarix.EInsurance.bean.ClLabelEntity;
import com.sylarix.EInsurance.bean.FilterTwoEntity;
import com.sylarix.EInsurance.dialog.LabelDialog;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCustomeLabelTask;
import com.sylarix.EInsurance.util.DisplayUtil;
import com.sylarix.EInsurance.util.ModelUtil;
import com.sylarix.EInsurance.view.FlowLayout;
import com.sylarix.EInsurance.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class ClientLabelFilterActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {
    private LinearLayout ll_clear;
    private LinearLayout ll_sure;
    private ImageButton clientlabel_back_ib;

    private FlowLayout flow;
    private TextView tv_label;
    private LinearLayout ll_content_list_view;
    private ListViewForScrollView lv_lable;
    private ClientLabelAdapter clAdapter;

    /**
     * The characteristic holds ";"-joined codes "01" to "04", and consumptionLevel holds one of
     * "LOW", "MEDIUM" or "HIGH"; setCusLabel writes these and onSuccess reads them back into group
     * selections.
     */
    private String cusCharacteristic;//客户特征
    private String consumptionLevel;//消费水平
    private String userCustomTag;//自定义标签

    private GetCustomeLabelTask getCustomeLabelTask;
    /**
     * strs holds the fetched custom label texts, and clabel mirrors it one to one with a selected
     * flag that the chips read and toggle.
     */
    private List<String> strs = new ArrayList<>();
    private List<ClLabelEntity> clabel = new ArrayList<>();
    private String clickedLabel = null;
    private List<ClLabelEntity> rList = new ArrayList<>();

    private List<FilterTwoEntity> cusLabel = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientlabelfilter);
        // The fetch starts before the extras are read and before initView runs; onSuccess relies
        // on the extras, tv_label and lv_lable having been set by the time it runs.
        getCustomeLabel();
        cusCharacteristic = getIntent().getExtras().getString("cusCharacteristic");
        consumptionLevel = getIntent().getExtras().getString("consumptionLevel");
        userCustomTag = getIntent().getExtras().getString("userCustomTag");
        // Each call returns the group list that ModelUtil builds, and the clear button calls it
        // again to get a fresh copy.
        cusLabel = ModelUtil.getClientLabelFilter();

        // strs is still empty here, so initData leaves clabel empty and the flow shows no chips
        // until onSuccess fills it.
        initData();
        initView();
    }

    private void getCustomeLabel() {
        // A new task is started only when none exists or the previous one is not running, so a
        // repeated call cannot run two fetches at once.
        if (getCustomeLabelTask == null || getCustomeLabelTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCustomeLabelTask = new GetCustomeLabelTask(this);
            getCustomeLabelTask.setMUrl("showUserCustomTag");
            getCustomeLabelTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            getCustomeLabelTask.setShowProgressDialog(true);
            getCustomeLabelTask.setCallback(this);
            getCustomeLabelTask.execute();
        }
    }

    private void initData() {
        // Clearing first lets this run again after the fetch without duplicating entries.
        clabel.clear();
        for (int j = 0; j < strs.size(); j++) {
            ClLabelEntity labelEntity = new ClLabelEntity();
            labelEntity.setValue(strs.get(j));
            // The joined string and the label are both wrapped in ";", so only whole labels match.
            // For example, "VIP" does not match "VIP2".
            if (userCustomTag != null && (";" + userCustomTag + ";").indexOf(";" + strs.get(j) + ";") != -1) {
                labelEntity.setSelected(true);
            } else {
                labelEntity.setSelected(false);
            }
            clabel.add(labelEntity);
        }

    }

    private void initView() {
        clientlabel_back_ib = (ImageButton) findViewById(R.id.clientlabel_back_ib);
        clientlabel_back_ib.setOnClickListener(this);

        ll_content_list_view = (LinearLayout) findViewById(R.id.ll_content_list_view);
        lv_lable = (ListViewForScrollView) findViewById(R.id.lv_lable);
        //一级标签
        flow = (FlowLayout) findViewById(R.id.flow);
        // The adapter is built from cusLabel, so each change to the selections is shown by
        // building a new adapter, as the clear button and onSuccess do.
        clAdapter = new ClientLabelAdapter(this, cusLabel);
        lv_lable.setAdapter(clAdapter);

        tv_label = (TextView) findViewById(R.id.tv_label);//二级标签
        freshFlow();

        ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
        ll_sure = (LinearLayout) findViewById(R.id.ll_sure);

        ll_clear.setOnClickListener(this);
        ll_sure.setOnClickListener(this);

    }

    /**
     * Rebuilds one chip per clabel entry and styles each chip from its selected flag. A second
     * pass attaches click listeners that flip both the chip's style and its clabel flag, so the
     * flags always match what is shown.
     */
    public void freshFlow() {
        flow.removeAllViews();//避免重复叠加
        // The array keeps each chip's TextView so the listeners of the second pass can restyle the
        // same view that was added to the flow.
        final TextView texts[] = new TextView[clabel.size()];//标签的个数
        for (int i = 0; i < clabel.size(); i++) {
            final int j = i;
            View labelItem = getLayoutInflater().inflate(R.layout.activity_clientlabel_item, null);
            labelItem.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(this, 48)));
            TextView tv_label = (TextView) labelItem.findViewById(R.id.tv_label);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(this, 40));
            layoutParams.setMargins(DisplayUtil.dpToPx(this, 4), DisplayUtil.dpToPx(this, 4), DisplayUtil.dpToPx(this, 4), DisplayUtil.dpToPx(this, 4));

            tv_label.setLayoutParams(layoutParams);
            // These padding values are raw pixels, unlike the dp-converted sizes and margins
            // above.
            tv_label.setPadding(40, 0, 40, 0);
            tv_label.setText(clabel.get(j).getValue());

            tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv_label.setGravity(Gravity.CENTER);

            if (clabel.get(j).isSelected()) {
                tv_label.setTextColor(getResources().getColor(R.color.ce82519));
                tv_label.setBackgroundResource(R.drawable.flag_02);
            } else {
                tv_label.setTextColor(getResources().getColor(R.color.black_0));
                tv_label.setBackgroundResource(R.drawable.flag_03);
            }
            flow.addView(labelItem);
            texts[i] = tv_label;
        }
        for (int i = 0; i < clabel.size(); i++) {
            final int j = i;
            texts[j].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedLabel = texts[j].getText().toString();
                    if (clabel.get(j).isSelected()) {
                        texts[j].setTextColor(getResources().getColor(R.color.black_0));
                        texts[j].setBackgroundResource(R.drawable.flag_03);
                        clabel.get(j).setSelected(false);
                    } else {
                        texts[j].setTextColor(getResources().getColor(R.color.ce82519));
                        texts[j].setBackgroundResource(R.drawable.flag_02);
                        clabel.get(j).setSelected(true);
                    }
                }
            });
        }
    }

    public void showAddDialog() {
        LabelDialog addLabelDialog = new LabelDialog(this, R.style.Theme_dialog, LabelDialog.TYPE_TWO_BT);
        addLabelDialog.show();

    }

    @Override
    public void onClick(View v) {
        if (v == clientlabel_back_ib) {
            //返回键
            finish();
        } else if (v == ll_clear) {
            //清空标签
            cusLabel = ModelUtil.getClientLabelFilter();//恢复一级标签未选状态
            clAdapter = new ClientLabelAdapter(this, cusLabel);
            lv_lable.setAdapter(clAdapter);

            for (int i = 0; i < clabel.size(); i++) {//清空自定义标签
                clabel.get(i).setSelected(false);
            }
            freshFlow();

            // The strings are emptied because onSuccess compares them against "" and skips
            // selection when they are empty.
            cusCharacteristic = "";
            consumptionLevel = "";
            userCustomTag = "";
        } else if (v == ll_sure) {
            setCusLabel();
            finish();
        }
    }

    /**
     * Rebuilds all three strings from the current selections rather than editing the incoming
     * values. In group 0, each selected position j adds the code "0"+(j+1), so selecting positions
     * 0 and 2 gives "01;03".
     */
    private void setCusLabel() {
        consumptionLevel = "";
        cusCharacteristic = "";
        userCustomTag = "";
        for (int i = 0; i < cusLabel.size(); i++) {
            for (int j = 0; j < cusLabel.get(i).getList().size(); j++) {
                if (i == 0) {
                    if (cusLabel.get(i).getList().get(j).isSelected()) {
                        if (j == 0) {
                            cusCharacteristic = "".equals(cusCharacteristic) ? "01" : cusCharacteristic + ";" + "01";
                        }
                        if (j == 1) {
                            cusCharacteristic = "".equals(cusCharacteristic) ? "02" : cusCharacteristic + ";" + "02";

                        }
                        if (j == 2) {
                            cusCharacteristic = "".equals(cusCharacteristic) ? "03" : cusCharacteristic + ";" + "03";

                        }
                        if (j == 3) {
                            cusCharacteristic = "".equals(cusCharacteristic) ? "04" : cusCharacteristic + ";" + "04";

                        }
                    }
                }
                if (i == 1) {
                    if (cusLabel.get(i).getList().get(j).isSelected()) {
                        if (j == 0) {
                            // Each selected position overwrites the level, and later positions
                            // win: with positions 0 and 2 both selected, the result is "HIGH".
                            consumptionLevel = "LOW";
                        }
                        if (j == 1) {
                            consumptionLevel = "MEDIUM";
                        }
                        if (j == 2) {
                            consumptionLevel = "HIGH";
                        }
                    }
                }
            }
        }
        // Selected custom labels are joined in list order, so selecting "A" and "C" out of "A",
        // "B" and "C" gives "A;C". In the same way, initData later splits this string to match
        // whole labels.
        for (int i = 0; i < clabel.size(); i++) {
            if (clabel.get(i).isSelected()) {
                userCustomTag = "".equals(userCustomTag) ? clabel.get(i).getValue() : userCustomTag + ";" + clabel.get(i).getValue();
            }
        }
        // The launching intent is reused as the result, so the three extras overwrite the values
        // the caller originally passed in.
        Intent intent = getIntent();
        intent.putExtra("consumptionLevel", consumptionLevel);
        intent.putExtra("cusCharacteristic", cusCharacteristic);
        intent.putExtra("userCustomTag", userCustomTag);//将标签传出
        setResult(301, intent);
        finish();
    }

    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof GetCustomeLabelTask) {
            // The labels are read from the activity's task field, not the task parameter. This
            // works because getCustomeLabel assigns that field before executing the task.
            rList = getCustomeLabelTask.getrList();
            strs.clear();
            for (int i = 0; i < rList.size(); i++) {
                strs.add(rList.get(i).getValue());
            }
            // With no labels, tv_label is hidden, so the custom section shows neither a heading
            // nor any chips.
            if (rList.size() == 0) {
                tv_label.setVisibility(View.GONE);//当标签为0时隐藏标签不要展示
            }
            // initData now builds clabel from the fetched strings and marks the labels found in
            // userCustomTag, and freshFlow then draws them.
            initData();
            freshFlow();
            for (int i = 0; i < cusLabel.size(); i++) {
                if (i == 0) {
                    // The match is a substring test, so "01;03" selects positions 0 and 2 of the
                    // first group. Selection is only ever turned on here, so it relies on cusLabel
                    // starting unselected.
                    if (!"".equals(cusCharacteristic) && cusCharacteristic.indexOf("01") != -1) {
                        cusLabel.get(i).getList().get(0).setSelected(true);
                    }
                    if (!"".equals(cusCharacteristic) && cusCharacteristic.indexOf("02") != -1) {
                        cusLabel.get(i).getList().get(1).setSelected(true);
                    }
                    if (!"".equals(cusCharacteristic) && cusCharacteristic.indexOf("03") != -1) {
                        cusLabel.get(i).getList().get(2).setSelected(true);

                    }
                    if (!"".equals(cusCharacteristic) && cusCharacteristic.indexOf("04") != -1) {
                        cusLabel.get(i).getList().get(3).setSelected(true);
                    }
                }
                if (i == 1) {
                    // The level codes map back to fixed positions: LOW to 0, MEDIUM to 1, HIGH to
                    // 2. This is the inverse of the mapping in setCusLabel.
                    if (!"".equals(consumptionLevel) && consumptionLevel.indexOf("HIGH") != -1) {
                        cusLabel.get(i).getList().get(2).setSelected(true);
                    }
                    if (!"".equals(consumptionLevel) && consumptionLevel.indexOf("MEDIUM") != -1) {
                        cusLabel.get(i).getList().get(1).setSelected(true);
                    }
                    if (!"".equals(consumptionLevel) && consumptionLevel.indexOf("LOW") != -1) {
                        cusLabel.get(i).getList().get(0).setSelected(true);
                    }
                }
            }
            // A new adapter is set so the list redraws with the selections restored above.
            clAdapter = new ClientLabelAdapter(this, cusLabel);
            lv_lable.setAdapter(clAdapter);
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if (task instanceof GetCustomeLabelTask) {
            // A failed fetch only shows a toast; the flow stays empty, and the first-level groups
            // keep the selections they were built with.
            Toast.makeText(this, "查询自定义标签失败", Toast.LENGTH_SHORT).show();
        }
    }

}

/*
 * Builds every chip in code as a single TextView and restyles it on each bind from the entry's
 * selected flag. The list is held by reference, so flag changes made by the click listener appear
 * once the grid is told to refresh.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.EInsurance.bean.FilterEntity;

import java.util.List;

/**
 * Chips of one product-filter group (FilterXzAdapter, FilterOneAdapter), one per choice.
 * Each cell shows the entry's value; a selected entry is drawn in red. Clicks are handled by the
 * grid's item click listener, which changes the entries' selected flags.
 */
public class XzGridViewAdapter extends BaseAdapter {

    /**
     * Selected chips use COLOR_SELECTED for text and border and COLOR_SELECTED_FILL inside.
     * Unselected chips use COLOR_TEXT for text and COLOR_FILL both inside and for the border.
     */
    private static final int COLOR_TEXT = Color.parseColor("#261f1f");
    private static final int COLOR_SELECTED = Color.parseColor("#e82519");
    private static final int COLOR_FILL = Color.parseColor("#f5f5f5");
    private static final int COLOR_SELECTED_FILL = Color.parseColor("#fff1ef");

    private Context mContext;
    private List<FilterEntity> mList;

    public XzGridViewAdapter(Context context, List<FilterEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public FilterEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvChip;
        // A recycled view is reused only when it is a TextView; size, padding and text settings
        // are applied once, at creation.
        if (convertView instanceof TextView) {
            tvChip = (TextView) convertView;
        } else {
            tvChip = new TextView(mContext);
            tvChip.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp(32)));
            tvChip.setGravity(Gravity.CENTER);
            tvChip.setSingleLine(true);
            tvChip.setEllipsize(TextUtils.TruncateAt.END);
            tvChip.setPadding(dp(4), 0, dp(4), 0);
            tvChip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        FilterEntity entity = mList.get(position);
        boolean selected = entity.isSelected();
        tvChip.setText(entity.getValue());
        tvChip.setTextColor(selected ? COLOR_SELECTED : COLOR_TEXT);
        // A fresh drawable on each bind, so chips never share one mutable background.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        background.setColor(selected ? COLOR_SELECTED_FILL : COLOR_FILL);
        // Half a dp, at least 1 pixel: dp(1) is 3 at density 3.0, giving 1; at density 1.0, 1/2 is
        // 0 and max lifts it to 1. An unselected border matches the fill, so it does not show.
        background.setStroke(Math.max(1, dp(1) / 2), selected ? COLOR_SELECTED : COLOR_FILL);
        tvChip.setBackgroundDrawable(background);
        return tvChip;
    }

    /**
     * dp to pixels, truncated toward zero.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}

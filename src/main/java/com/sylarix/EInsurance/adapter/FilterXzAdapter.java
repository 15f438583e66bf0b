/*
 * Shows filter groups as a title over a grid of options and reports each tap together with the
 * group it came from. setSelected marks options by key across all groups and redraws, and getView
 * rebinds each grid from those flags. A recycled row is refilled from its tag holder rather than
 * looked up again.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.FilterEntity;
import com.sylarix.EInsurance.bean.FilterTwoEntity;
import com.sylarix.EInsurance.view.ClassifyGridView;

import java.util.List;

public class FilterXzAdapter extends BaseListAdapter<FilterTwoEntity> {
    /**
     * Null until set; taps are ignored while it is null.
     */
    private OnItemCategoryClickListener onItemCategoryClickListener;

    public FilterXzAdapter(Context mContext) {
        super(mContext);
    }

    public FilterXzAdapter(Context mContext, List<FilterTwoEntity> data) {
        super(mContext, data);
    }

    /**
     * selectedType must be non-null because equals is called on it. Every option in every group is
     * reset, so exactly the options whose key matches stay selected; with no match, all are
     * cleared.
     */
    public void setSelected(String selectedType) {
        for (FilterTwoEntity filterTwoEntity : getData()) {
            for (FilterEntity filterEntity : filterTwoEntity.getList()) {
                if (selectedType.equals(filterEntity.getKey())) {
                    filterEntity.setSelected(true);
                } else {
                    filterEntity.setSelected(false);
                }
            }
        }
        // Triggers getView for visible rows, which rebuild their grids from the new flags.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The row is inflated without a parent and tagged with its holder so later binds reuse
            // the lookups.
            convertView = mInflater.inflate(R.layout.item_filter_left, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FilterTwoEntity entity = getItem(position);

        holder.tvTitle.setText(entity.getType());
        // A fresh grid adapter per bind keeps a recycled row from keeping the previous group's
        // options.
        holder.gridView.setAdapter(new XzGridViewAdapter(mContext, entity.getList()));
        holder.gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int index, long id) {
                if (onItemCategoryClickListener != null) {
                    // Passes both the group and the tapped option; index maps straight into the
                    // group's option list.
                    onItemCategoryClickListener.onItemCategoryClick(entity, entity.getList().get(index));
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's title, grid and root views as the row's tag; FilterOneAdapter also binds
     * its rows with this class.
     */
    static class ViewHolder {
        TextView tvTitle;
        ClassifyGridView gridView;
        LinearLayout llRootView;

        ViewHolder(View view) {
            this.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            this.gridView = (ClassifyGridView) view.findViewById(R.id.gv_xz);
            this.llRootView = (LinearLayout) view.findViewById(R.id.ll_root_view);
        }
    }

    /**
     * 创建OnItemCategoryClickListener接口
     */
    public interface OnItemCategoryClickListener {
        /**
         * parent is the group containing the tapped option.
         */
        void onItemCategoryClick(FilterTwoEntity parent, FilterEntity entity);
    }

    /**
     * Replaces any earlier listener; null turns callbacks off.
     */
    public void setOnItemCategoryClickListener(OnItemCategoryClickListener onItemCategoryClickListener) {
        this.onItemCategoryClickListener = onItemCategoryClickListener;
    }

}

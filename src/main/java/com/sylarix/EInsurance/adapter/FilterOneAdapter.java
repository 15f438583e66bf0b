/*
 * Shows a list of filter groups, each a title over a grid of options, and passes a tapped option
 * to one listener. setSelected walks every group, marks only options whose key equals the given
 * key, and redraws. Each getView then builds a fresh grid adapter from the group's options, so the
 * grid shows those flags. Rows use FilterXzAdapter's holder and the item_filter_left row layout.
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

/**
 * 第一层
 */
public class FilterOneAdapter extends BaseListAdapter<FilterTwoEntity>{
    /**
     * Null until setOnItemFilterClickListener is called; grid taps are dropped while it is null.
     */
    private OnItemFilterClickListener onItemFilterClickListener;

    public FilterOneAdapter(Context mContext) {
        super(mContext);
    }

    public FilterOneAdapter(Context mContext, List<FilterTwoEntity> data) {
        super(mContext, data);
    }
    /**
     * selectedType must not be null, since equals is called on it. Keys are compared across every
     * group: if key "A" appears in two groups, both options become selected and all others are
     * cleared.
     */
    public void setSelected(String selectedType) {
        for (FilterTwoEntity filterTwoEntity : getData()) {
            for (FilterEntity filterEntity : filterTwoEntity.getList()) {
                if (selectedType.equals(filterEntity.getKey())) {
                    filterEntity.setSelected(true);
                }else {
                    filterEntity.setSelected(false);
                }
            }
        }
        // Redraws so each row rebuilds its grid adapter from the updated flags.
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses FilterXzAdapter's holder, which finds the title, grid and root views in the same
        // row layout.
        FilterXzAdapter.ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_filter_left, null);
            holder = new FilterXzAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (FilterXzAdapter.ViewHolder) convertView.getTag();
        }

        final FilterTwoEntity entity = getItem(position);

        holder.tvTitle.setText(entity.getType());
        // A group with no type hides its title.
        if (entity.getType() == null) {
            holder.tvTitle.setVisibility(View.GONE);
        }
        // A new grid adapter on each bind keeps a recycled row from showing another group's
        // options.
        holder.gridView.setAdapter(new XzGridViewAdapter(mContext, entity.getList()));
        holder.gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int index, long id) {
                if (onItemFilterClickListener != null) {
                    // index is the grid position and maps straight into this group's option list;
                    // only the option is passed on, not its group.
                    onItemFilterClickListener.onItemFilterClick(entity.getList().get(index));
                }

            }
        });
        return convertView;
    }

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
     * 创建OnItemFilterClickListener接口
     */
    public interface OnItemFilterClickListener {
        /**
         * Receives the option tapped in any group's grid.
         */
        void onItemFilterClick(FilterEntity entity);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnItemFilterClickListener(OnItemFilterClickListener onItemFilterClickListener) {
        this.onItemFilterClickListener = onItemFilterClickListener;
    }
}

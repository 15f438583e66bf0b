/*
 * Shows the label filter as one row per category, each holding a grid of options. Selection state
 * lives on the FilterTwoEntity and FilterEntity objects themselves, so the adapter mutates them
 * and calls notifyDataSetChanged to redraw. A tap in a grid first reports the category and option
 * to the registered listener, then toggles that option through setCheckedItems. Three of the known
 * category titles behave as single choice and one as multiple choice.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.FilterEntity;
import com.sylarix.EInsurance.bean.FilterTwoEntity;
import com.sylarix.EInsurance.view.ClassifyGridView;

import java.util.List;

/**
 * Description <客户标签筛选adapter><br>
 * 
 *              <br>
 */
public class ClientLabelAdapter extends BaseListAdapter<FilterTwoEntity> {

	/**
	 * Optional; when null, taps still update selection but notify nobody.
	 */
	private OnItemCategoryClickListener onItemCategoryClickListener;

	public ClientLabelAdapter(Context context) {
		super(context);
	}

	public ClientLabelAdapter(Context context, List<FilterTwoEntity> list) {
		super(context, list);
	}

	/**
	 * 设置选中item
	 * 
	 * @param entity
	 */
	public void setSelectedEntity(FilterTwoEntity entity) {
		for (FilterTwoEntity filterTwoEntity : getData()) {
			filterTwoEntity.setSelected(entity != null && filterTwoEntity.getType().equals(entity.getType()));
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置选中子item
	 * 
	 * @param chileItem
	 */
	public void setSelected(String chileItem) {
		for (FilterTwoEntity filterTwoEntity : getData()) {
			for (FilterEntity filterEntity : filterTwoEntity.getList()) {
				if (chileItem.equals(filterEntity.getKey())) {
					filterEntity.setSelected(true);
				}
			}
		}
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_labelfilter_left, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final FilterTwoEntity entity = getItem(i);
		viewHolder.tvTitle.setText(entity.getType());
		viewHolder.gridView.setAdapter(new ClGridViewAdapter(mContext, entity.getList()));
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				if (onItemCategoryClickListener != null) {
					// The listener sees the option before its selection is toggled, so
					// isSelected() still holds the old state here.
					onItemCategoryClickListener.onItemCategoryClick(entity, entity.getList().get(position));
				}
				setCheckedItems(entity, entity.getList().get(position));

			}
		});
		return view;
	}

	/**
	 * For single-choice categories, the tapped option flips and all others in that group are
	 * cleared. For example, tapping an already selected option leaves none selected. For "客户特征",
	 * only the tapped option flips, so several can be chosen. For any other type nothing changes
	 * except the redraw. Options are matched with FilterEntity.equals.
	 */
	public void setCheckedItems(FilterTwoEntity entity, FilterEntity mFilterEntity) {
		if ("是否设置为星标用户".equals(entity.getType())) {
			for (FilterEntity filterEntity : entity.getList()) {
				if (filterEntity.equals(mFilterEntity)) {
					if (mFilterEntity.isSelected()) {
						filterEntity.setSelected(false);
					} else {
						filterEntity.setSelected(true);
					}
				} else {
					filterEntity.setSelected(false);
				}
			}
		} else if ("客户状态".equals(entity.getType())) {
			for (FilterEntity filterEntity : entity.getList()) {
				if (filterEntity.equals(mFilterEntity)) {
					if (mFilterEntity.isSelected()) {
						filterEntity.setSelected(false);
					} else {
						filterEntity.setSelected(true);
					}
				} else {
					filterEntity.setSelected(false);
				}
			}
		} else if ("客户特征".equals(entity.getType())) {
			// No else branch here, which is what lets this category keep several options selected
			// at once.
			for (FilterEntity filterEntity : entity.getList()) {
				if (filterEntity.equals(mFilterEntity)) {
					if (mFilterEntity.isSelected()) {
						filterEntity.setSelected(false);
					} else {
						filterEntity.setSelected(true);
					}
				}
			}
		} else if ("预估缴费水平".equals(entity.getType())) {
			for (FilterEntity filterEntity : entity.getList()) {
				if (filterEntity.equals(mFilterEntity)) {
					if (mFilterEntity.isSelected()) {
						filterEntity.setSelected(false);
					} else {
						filterEntity.setSelected(true);
					}
				} else {
					filterEntity.setSelected(false);
				}
			}
		}
		notifyDataSetChanged();
	}

	public void setOnItemCategoryClickListener(OnItemCategoryClickListener onItemCategoryClickListener) {
		this.onItemCategoryClickListener = onItemCategoryClickListener;
	}

	public interface OnItemCategoryClickListener {
		void onItemCategoryClick(FilterTwoEntity entity, FilterEntity mFilterEntity);
	}

	static class ViewHolder {
		TextView tvTitle;
		ClassifyGridView gridView;
		LinearLayout llRootView;

		ViewHolder(View view) {
			tvTitle = (TextView) view.findViewById(R.id.tv_title);
			gridView = (ClassifyGridView) view.findViewById(R.id.gv_xz);
			llRootView = (LinearLayout) view.findViewById(R.id.ll_root_view);
		}
	}
}

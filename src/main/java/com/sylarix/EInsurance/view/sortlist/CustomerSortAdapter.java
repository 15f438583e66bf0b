package com.sylarix.EInsurance.view.sortlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.sylarix.EInsurance.R;

import java.util.List;

/**
 * Rows of the phone-contact list to import from (CustomerListActivity): a check mark, the
 * contact's name and phone. Tapping a row flips its checked flag ("1"/"0") in the SortModel.
 * The list must be sorted by letter (PinyinComparator); the first row of each letter shows the
 * letter as a section header.
 */
public class CustomerSortAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<SortModel> list;

    public CustomerSortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SortItemView holder;
        if (convertView == null) {
            // Built with both the check mark and the phone text, so ivCheck and tvSub are non-null
            // here.
            holder = new SortItemView(mContext, true, true);
            convertView = holder.root;
        } else {
            holder = (SortItemView) convertView.getTag();
        }
        // Final so the click listener can capture it.
        final SortModel model = list.get(position);
        holder.showLetter(model.getSortLetters(), position == getPositionForSection(getSectionForPosition(position)));
        holder.tvTitle.setText(model.getCustomerName());
        holder.tvSub.setText(model.getCustomerPhone());
        showChecked(holder, model);
        // The listener is set again on every bind. A recycled row therefore toggles the model it
        // shows now, not the one it showed before.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than "1", null included, counts as unchecked and becomes "1".
                model.setChecked("1".equals(model.getChecked()) ? "0" : "1");
                showChecked(holder, model);
            }
        });
        return convertView;
    }

    private void showChecked(SortItemView holder, SortModel model) {
        // Only "1" shows the pressed mark; null, "0" or anything else shows the plain one.
        holder.ivCheck.setImageResource("1".equals(model.getChecked()) ? R.mipmap.check_pressed : R.mipmap.check_nor);
    }

    /** The first character of the row's letter. */
    @Override
    public int getSectionForPosition(int position) {
        return SortItemView.sectionOf(list.get(position).getSortLetters());
    }

    /** The first row filed under the letter, or -1 if there is none. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            // The section may arrive in lower case; upper-casing lets 'a' find rows filed under
            // "A".
            if (SortItemView.sectionOf(list.get(i).getSortLetters()) == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // Returns no section objects; jumps to a letter go through getPositionForSection.
        return null;
    }
}

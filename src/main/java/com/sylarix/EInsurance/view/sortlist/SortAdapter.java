package com.sylarix.EInsurance.view.sortlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.List;

/**
 * Rows of the A–Z customer lists (ClientActivity, ClientListActivity, Customer1Activity,
 * Customer2Activity): the customer's name and phone.
 * The list must be sorted by letter (PinyinComparator); the first row of each letter shows the
 * letter as a section header.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<SortModel> list;

    public SortAdapter(Context mContext, List<SortModel> list) {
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
        SortItemView holder;
        if (convertView == null) {
            // Built without a check mark but with the phone text: ivCheck is null here, tvSub is
            // not.
            holder = new SortItemView(mContext, false, true);
            convertView = holder.root;
        } else {
            holder = (SortItemView) convertView.getTag();
        }
        SortModel model = list.get(position);
        // The header shows only on the first row of its letter. This scans from the top, so it
        // relies on the list being sorted.
        holder.showLetter(model.getSortLetters(), position == getPositionForSection(getSectionForPosition(position)));
        holder.tvTitle.setText(model.getCustomerName());
        holder.tvSub.setText(model.getCustomerPhone());
        return convertView;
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

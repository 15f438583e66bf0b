package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over its own list of T; subclasses write getView with mContext and mInflater.
 * The rows given to the constructor or addALL are copied into that list, so clearAll never
 * empties the caller's list.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * This list is final and owned by the adapter. It is filled only through addALL, so outside
     * lists are never held.
     */
    private final List<T> mList = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public BaseListAdapter(Context context, List<T> list) {
        this(context);
        // A null list leaves the adapter empty.
        addALL(list);
    }

    /** The adapter's own rows. */
    public List<T> getData() {
        // This returns the live list itself, so edits to it change the rows. The caller must then
        // call notifyDataSetChanged.
        return mList;
    }

    /** Appends the rows; a null list adds nothing. The caller refreshes the view. */
    public void addALL(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    /** Removes every row. The caller refreshes the view. */
    public void clearAll() {
        mList.clear();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

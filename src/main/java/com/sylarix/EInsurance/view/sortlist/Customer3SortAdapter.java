package com.sylarix.EInsurance.view.sortlist;

import android.content.Context;

import java.util.List;

/**
 * Rows of the A–Z list of closed-deal customers (Customer3Activity): the customer's name and
 * phone, as SortAdapter shows them.
 */
public class Customer3SortAdapter extends SortAdapter {

    /**
     * Adds nothing to SortAdapter; rows look and behave the same.
     */
    public Customer3SortAdapter(Context mContext, List<SortModel> list) {
        super(mContext, list);
    }
}

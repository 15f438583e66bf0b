package com.sylarix.EInsurance.adapter;

import android.content.Context;

import com.sylarix.EInsurance.bean.FilterEntity;

import java.util.List;

/**
 * Chips of one client-label group (ClientLabelAdapter), one per label, drawn as XzGridViewAdapter
 * draws the product-filter chips: the entry's value, a selected entry in red.
 */
public class ClGridViewAdapter extends XzGridViewAdapter {

    /**
     * This adds nothing to XzGridViewAdapter, so restyling those chips also restyles these.
     */
    public ClGridViewAdapter(Context context, List<FilterEntity> list) {
        super(context, list);
    }
}

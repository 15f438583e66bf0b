package com.sylarix.EInsurance.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of a LinearLayout built in code: the constructors keep the context and then call
 * initViews, where the subclass inflates its content (into contentView) and binds its views.
 */
public abstract class SimpleLinearLayout extends LinearLayout {

    protected Context mContext;
    protected View contentView;

    public SimpleLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public SimpleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // initViews runs inside the constructor, before the subclass's field initialisers, so
        // subclass fields assigned in their declarations are not set yet there.
        initViews();
    }

    protected abstract void initViews();
}

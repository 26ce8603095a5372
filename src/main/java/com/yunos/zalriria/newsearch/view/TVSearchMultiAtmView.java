/*
 * Reuses TVMultiAtmView with only its layout changed: getLayoutId returns the search layout
 * tvtaosearch_item_multi_atm, and the three constructors pass straight through to the base class.
 */
package com.yunos.zalriria.newsearch.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.tvviews.comp.TVMultiAtmView;
import com.yunos.zalriria.R;

public class TVSearchMultiAtmView extends TVMultiAtmView {

    public TVSearchMultiAtmView(Context context) {
        super(context);
    }

    public TVSearchMultiAtmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVSearchMultiAtmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getLayoutId() {
        return R.layout.tvtaosearch_item_multi_atm;
    }

}

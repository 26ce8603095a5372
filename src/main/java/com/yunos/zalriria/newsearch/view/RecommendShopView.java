package com.yunos.zalriria.newsearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The recommended shop card of the search grid (root of tvtaosearch_item_recommendshop); the grid
 * and the page tell it from a goods card by its type when moving focus.
 */
public class RecommendShopView extends FrameLayout {

    public RecommendShopView(Context context) {
        super(context);
    }

    public RecommendShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendShopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

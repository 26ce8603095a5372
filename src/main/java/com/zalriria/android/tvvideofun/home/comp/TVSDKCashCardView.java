/*
 * Subclasses the kit's cash-card view to return a 1.06 scale factor and a right offset taken from
 * values_dp_f30. Unlike the not-logged-in variant, none of its constructors pass a layout, so the
 * layout choice stays with the base class.
 */
package com.zalriria.android.tvvideofun.home.comp;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.tvvideofun.R;
import com.zalriria.android.tvvideokit.view.TVCashCardView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVSDKCashCardView extends TVCashCardView {
    public TVSDKCashCardView(Context context) {
        super(context);
    }

    public TVSDKCashCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVSDKCashCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float scaleFactorSize() {
        return 1.06f;
    }

    @Override
    protected int rightOffset() {
        return ViewsUtil.getDimen(R.dimen.values_dp_f30);
    }
}

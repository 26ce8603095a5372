/*
 * Sizing variant of TVExplainGoodView in which only the one-argument constructor supplies its own
 * card layout. The overrides give the image size, corner radius and blur radius through
 * ViewsUtil.getDimen, and a fixed 1.08 scale factor.
 */
package com.zalriria.android.tvvideofun.home.dynamic.comp;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.tvviews.comp.TVExplainGoodView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class TVSDKExplainGoodView extends TVExplainGoodView {
    public TVSDKExplainGoodView(Context context) {
        super(context, R.layout.tvvideofun_view_card_explain_good);
    }

    public TVSDKExplainGoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVSDKExplainGoodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int goodImageSize() {
        // The image size is read from resource values_dp_230 of a different R class than the two
        // radius values below.
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_230);
    }

    @Override
    protected int shapeRadius() {
        return ViewsUtil.getDimen(R.dimen.values_dp_8);
    }

    @Override
    public int goodBlurRadiusSize() {
        return ViewsUtil.getDimen(R.dimen.values_dp_6);
    }

    @Override
    protected float scaleFactorSize() {
        return 1.08f;
    }
}

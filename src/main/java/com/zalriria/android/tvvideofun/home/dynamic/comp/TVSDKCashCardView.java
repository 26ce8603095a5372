/*
 * Adapts the kit's cash card view for the home screen by overriding three hooks inherited from
 * TVCashCardView: its own card layout, a right offset taken from a dimension resource, and a fixed
 * scale factor.
 */
package com.zalriria.android.tvvideofun.home.dynamic.comp;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.tvvideokit.view.TVCashCardView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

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

    /**
     * The offset follows the values_dp_f32 dimension resource instead of being a fixed number in
     * code.
     */
    @Override
    protected int rightOffset() {
        return ViewsUtil.getDimen(R.dimen.values_dp_f32);
    }

    @Override
    public int layoutId() {
        // The layout comes from the rca.rc.zalriria R class, while the offset dimension comes from
        // com.yunos.voice R.
        return rca.rc.zalriria.R.layout.tvvideofun_view_card_cash;
    }

    /**
     * 1.06 means the card is drawn 6% larger than at a factor of 1.0.
     */
    @Override
    protected float scaleFactorSize() {
        return 1.06f;
    }
}

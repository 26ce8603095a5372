/*
 * Sets up the cash-card view for the not-logged-in state. It subclasses the kit's base view and
 * supplies this app's layout, a fixed 1.06 scale factor and a right offset read from the
 * values_dp_f30 dimension resource.
 */
package com.zalriria.android.tvvideofun.home.comp;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.tvvideofun.R;
import com.zalriria.android.tvvideokit.view.TVCashCardUnLoginView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVSDKCashCardUnLoginView extends TVCashCardUnLoginView {
    /**
     * Only this constructor names a layout, so the two XML-inflation constructors leave the choice
     * of layout to the base class.
     */
    public TVSDKCashCardUnLoginView(Context context) {
        super(context, R.layout.tvvideofun_view_cash_card_unlogin);
    }

    public TVSDKCashCardUnLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVSDKCashCardUnLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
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

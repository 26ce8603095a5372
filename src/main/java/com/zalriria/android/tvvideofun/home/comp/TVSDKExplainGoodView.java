/*
 * Subclasses the explain-good card view and gives its one-argument constructor this app's layout.
 * It returns a fixed 1.08 scale factor. The blur radius, corner radius and image size are each
 * read from a dimension resource through ViewsUtil.getDimen.
 */
package com.zalriria.android.tvvideofun.home.comp;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.tvvideofun.R;
import com.zalriria.android.tvviews.comp.TVExplainGoodView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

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
    protected float scaleFactorSize() {
        return 1.08f;
    }

    /**
     * Unlike the protected hooks here, this method and goodImageSize are public, so code outside
     * the class hierarchy can read them.
     */
    @Override
    public int goodBlurRadiusSize() {
        return ViewsUtil.getDimen(R.dimen.values_dp_6);
    }

    @Override
    protected int shapeRadius() {
        return ViewsUtil.getDimen(R.dimen.values_dp_8);
    }

    @Override
    public int goodImageSize() {
        return ViewsUtil.getDimen(R.dimen.values_dp_230);
    }
}

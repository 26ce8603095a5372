/*
 * Subclass of TVSDKShopTitleView that overrides only getLayoutId to return the live-title layout;
 * every other behaviour comes from the parent class.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.util.AttributeSet;

import rca.rc.zalriria.R;

public class TVDaRenLiveTitleView extends TVSDKShopTitleView {

    public TVDaRenLiveTitleView(Context context) {
        super(context);
    }

    public TVDaRenLiveTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVDaRenLiveTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tvvideokit_sdk_daren_live_title;
    }
}

/*
 * Supplies the horizontal half-screen login content. The static factory stores the caller's
 * Context on a new instance. Both overrides use the HALF_HORIZONTAL screen type, and the
 * scan-login view is built with that type and the configured float background resource.
 */
package com.zalriria.android.tvdetail_half.ui.horizontal;

import android.content.Context;

import com.zalriria.android.tvcommon.login.ScreenType;
import com.zalriria.android.tvcommon.login.view.NewHalfScanLoginView;
import com.zalriria.android.tvdetail_half.BaseLoginContentView;

public class HLoginContentView extends BaseLoginContentView {

    public static HLoginContentView newInstance(Context context){
        HLoginContentView fragment = new HLoginContentView();
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.HALF_HORIZONTAL;
    }

    @Override
    public NewHalfScanLoginView getHalfScanLoginView() {
        return new NewHalfScanLoginView(mContext, ScreenType.HALF_HORIZONTAL, mContentConfig.getFloatBackgroundResource());
    }

}

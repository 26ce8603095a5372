/*
 * Supplies the vertical half-screen login content: the factory sets the context, and the two
 * overrides give BaseLoginContentView a scan-login view and a screen type, both HALF_VERTICAL.
 */
package com.zalriria.android.tvdetail_half.ui.vertical;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalriria.android.tvcommon.login.ScreenType;
import com.zalriria.android.tvcommon.login.view.NewHalfScanLoginView;
import com.zalriria.android.tvdetail_half.BaseLoginContentView;

public class VLoginContentView extends BaseLoginContentView {
    public static VLoginContentView newInstance(Context mContext) {
        VLoginContentView vCardFragment = new VLoginContentView();
        vCardFragment.mContext = mContext;
        return vCardFragment;
    }

    private static final String TAG = "VLoginFragment";
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public NewHalfScanLoginView getHalfScanLoginView() {
        // Builds a new view on each call, using the mContext set by newInstance.
        return new NewHalfScanLoginView(mContext, ScreenType.HALF_VERTICAL);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.HALF_VERTICAL;
    }

}

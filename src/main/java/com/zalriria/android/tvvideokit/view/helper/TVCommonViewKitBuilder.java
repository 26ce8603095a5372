/*
 * Implements the view-kit factory by constructing each requested view directly with the given
 * Context and no further setup. The exception is buildNewTipsFloatView, which also binds text and
 * wraps the view in a timed, positioned TVToast. shakeAnim hands its arguments unchanged to
 * ViewsUtil.shakeAnimator, and toast does no work. The class keeps no fields, so one instance can
 * serve any number of calls and each call yields a fresh view.
 */
package com.zalriria.android.tvvideokit.view.helper;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvvideokit.view.TVAccountFloatView;
import com.zalriria.android.tvvideokit.view.TVAuthorCardView;
import com.zalriria.android.tvvideokit.view.TVCashFloatView;
import com.zalriria.android.tvvideokit.view.TVCashTipView;
import com.zalriria.android.tvvideokit.view.TVCashCardScanFloatView;
import com.zalriria.android.tvvideokit.view.TVCashRedCardView;
import com.zalriria.android.tvvideokit.view.TVDaRenLiveTitleView;
import com.zalriria.android.tvvideokit.view.TVGoodsTipView;
import com.zalriria.android.tvvideokit.view.TVGuideView;
import com.zalriria.android.tvvideokit.view.TVNewTipsFloatView;
import com.zalriria.android.tvvideokit.view.TVSDKShopTitleView;
import com.zalriria.android.tvviews.comp.TVDaRenTitleView;
import com.zalriria.android.tvviews.toast.TVShadowToastView;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class TVCommonViewKitBuilder implements IViewKitBuilder {


    @Override
    public TVShadowToastView buildShadowToastView(Context context) {
        return new TVShadowToastView(context);
    }



    @Override
    public TVCashTipView buildCashTipView(Context context) {
        return new TVCashTipView(context);
    }

    @Override
    public TVCashFloatView buildCashFloatView(Context context, String resultCashUrl) {
        // resultCashUrl is passed straight to the view's constructor; no check for null or empty
        // is made here.
        return new TVCashFloatView(context, resultCashUrl);
    }

    @Override
    public TVAccountFloatView buildAccountFloatView(Context context) {
        return new TVAccountFloatView(context);
    }

    @Override
    public TVCashCardScanFloatView buildCashCardScanFloatView(Context context) {
        return new TVCashCardScanFloatView(context);
    }

    @Override
    public TVGoodsTipView buildGoodsTipView(Context context) {
        return new TVGoodsTipView(context);
    }

    @Override
    public TVGuideView buildGuideView(Context context) {
        return new TVGuideView(context);
    }

    @Override
    public TVCashRedCardView buildCashRedCardView(Context context) {
        return new TVCashRedCardView(context);
    }

    @Override
    public TVSDKShopTitleView buildShopCardView(Context context) {
        return new TVSDKShopTitleView(context);
    }

    @Override
    public TVDaRenTitleView buildDaRenCardView(Context context) {
        return new TVDaRenTitleView(context);
    }

    @Override
    public TVDaRenLiveTitleView buildDaRenLiveCardView(Context context) {
        return new TVDaRenLiveTitleView(context);
    }

    @Override
    public TVAuthorCardView buildAuthorCardView(Context context) {
        return new TVAuthorCardView(context);
    }

    @Override
    public void shakeAnim(View targetView, int duration) {
        // duration is forwarded without range checks, so its unit and limits are whatever
        // ViewsUtil.shakeAnimator expects.
        ViewsUtil.shakeAnimator(targetView, duration);
    }

    @Override
    public boolean toast(Context context, String msg) {
        // Ignores context and msg and returns false for every call, so a caller that branches on
        // the result takes its not-shown path with this builder.
        return false;
    }

    @Override
    public TVToast buildNewTipsFloatView(Context context, ViewGroup parent, String msg) {
        // The tip view is built and filled before wrapping, so the toast receives a view that
        // already shows msg; a null msg is passed to setTip unchanged.
        TVNewTipsFloatView floatView = new TVNewTipsFloatView(context);
        floatView.bindData(new TVNewTipsFloatView.Data().setTip(msg));
        // Shown for DateUtils.SECOND_IN_MILLIS * 5 = 5000 ms. The two offsets are read from dimension
        // resources in two different R classes.
        TVToast floatTips = TVToast.buildCustom(parent, floatView)
                .duration(DateUtils.SECOND_IN_MILLIS * 5)
                .gravity(3, 2)
                .offset(ViewsUtil.getDimen(R.dimen.values_dp_10), ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f12))
                .build();
        // Each call creates a new float view and a new TVToast; nothing is cached between calls.
        return floatTips;
    }
}

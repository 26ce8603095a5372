/*
 * Declares a factory contract for the TV video kit's views: each build method takes a Context,
 * plus extra arguments for some, and returns a new view of a concrete type, so callers ask an
 * implementation such as TVCommonViewKitBuilder instead of calling constructors. Two members act
 * instead of building: shakeAnim animates an existing view and toast reports through its boolean
 * result.
 */
package com.zalriria.android.tvvideokit.view.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvvideokit.view.TVAccountFloatView;
import com.zalriria.android.tvvideokit.view.TVAuthorCardView;
import com.zalriria.android.tvvideokit.view.TVCashCardScanFloatView;
import com.zalriria.android.tvvideokit.view.TVCashFloatView;
import com.zalriria.android.tvvideokit.view.TVCashRedCardView;
import com.zalriria.android.tvvideokit.view.TVCashTipView;
import com.zalriria.android.tvvideokit.view.TVDaRenLiveTitleView;
import com.zalriria.android.tvvideokit.view.TVGoodsTipView;
import com.zalriria.android.tvvideokit.view.TVGuideView;
import com.zalriria.android.tvvideokit.view.TVSDKShopTitleView;
import com.zalriria.android.tvviews.comp.TVDaRenTitleView;
import com.zalriria.android.tvviews.toast.TVShadowToastView;
import com.zalriria.android.tvviews.toast.TVToast;

public interface IViewKitBuilder {

    void shakeAnim(View targetView, int duration);
    /**
     * In TVCommonViewKitBuilder this returns false for every input and nothing is shown.
     */
    boolean toast(Context context, String msg);
    TVShadowToastView buildShadowToastView(Context context);
    TVCashCardScanFloatView buildCashCardScanFloatView(Context context);
    TVGoodsTipView buildGoodsTipView(Context context);
    TVGuideView buildGuideView(Context context);
    TVCashRedCardView buildCashRedCardView(Context context);
    TVSDKShopTitleView buildShopCardView(Context context);
    /**
     * Unlike the other builders it returns a TVToast wrapper rather than the view itself, tied to
     * the given parent and carrying msg.
     */
    TVToast buildNewTipsFloatView(Context context, ViewGroup parent, String msg);
    TVDaRenTitleView buildDaRenCardView(Context context);
    TVDaRenLiveTitleView buildDaRenLiveCardView(Context context);
    TVAuthorCardView buildAuthorCardView(Context context);

    TVCashTipView buildCashTipView(Context context);

    TVCashFloatView buildCashFloatView(Context context, String resultCashUrl);

    TVAccountFloatView buildAccountFloatView(Context context);
}

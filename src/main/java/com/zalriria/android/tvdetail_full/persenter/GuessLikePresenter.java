/*
 * Forwards banner and recommended-goods requests from the view to the model and turns the
 * asynchronous results into view calls. Both loads do nothing when no model is attached. Banner
 * failures are only logged, while goods failures reach the view as a null list.
 */
package com.zalriria.android.tvdetail_full.persenter;

import android.content.Context;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.tvcommon.base.BasePresenter;
import com.zalriria.android.tvcommon.bean.BannerInfoBean;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.util.CommonJsonResolver;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail_full.contract.GuessLikeContract;

import java.util.List;

public class GuessLikePresenter extends BasePresenter<GuessLikeContract.IGuessLikeMode, GuessLikeContract.IGuessLikeView> implements GuessLikeContract.IGuessLikePresenter {

    public GuessLikePresenter(GuessLikeContract.IGuessLikeMode model, GuessLikeContract.IGuessLikeView rootView) {
        super(model, rootView);
    }

    @Override
    public void loadBanner(Context context, String type) {
        if (mModel == null)
            return;
        mModel.requestBannerInfo(context, type, new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse response) {
                // The raw JSON of the response is parsed into a banner bean, whose picture and
                // link are handed to the view together.
                BannerInfoBean bannerInfoBean = CommonJsonResolver.resolveBannerInfo(response.jsonData);
                mRootView.showBanner(bannerInfoBean.getPic(), bannerInfoBean.getUri());
            }

            @Override
            public void onError(int i, NetworkResponse response) {
                // No view update happens on failure, so the view keeps whatever banner it already
                // shows.
                TvBuyLog.e(TAG, "loadBanner error: errorMsg : " + response.errorMsg + ", errorCode :" + response.errorCode);
            }
        });
    }

    @Override
    public void loadGoods(String itemId, String wanHuiTui) {
        if (mModel == null)
            return;
        mModel.requestGuessLikeGoodsInfo(itemId, wanHuiTui, new GuessLikeContract.RequestGuessLikeGoodsListener() {
            @Override
            public void onSuccess(List<GoodItem> models) {
                mRootView.showGoods(models);
            }

            @Override
            public void onError(String errorMessage) {
                // A failed request reaches showGoods as null rather than as an empty list.
                mRootView.showGoods(null);
            }
        });
    }

}

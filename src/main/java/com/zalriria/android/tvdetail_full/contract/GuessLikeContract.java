package com.zalriria.android.tvdetail_full.contract;

import android.content.Context;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.zalriria.android.tvcommon.base.IModel;
import com.zalriria.android.tvcommon.base.IPresenter;
import com.zalriria.android.tvcommon.base.IView;
import com.zalriria.android.tvcommon.bean.GoodItem;

import java.util.List;

/**
 * "Guess you like" page shown when a detail item is gone: a banner by activity code and a list of
 * goods like the item.
 */
public interface GuessLikeContract {

    interface IGuessLikeView extends IView {
        void showBanner(String pic, String uri);

        /** null when the goods request failed. */
        void showGoods(List<GoodItem> goods);
    }

    interface IGuessLikePresenter extends IPresenter {
        void loadBanner(Context context, String type);

        void loadGoods(String itemId, String wanHuiTui);
    }

    interface IGuessLikeMode extends IModel {
        void requestBannerInfo(Context context, String activityCode, NetworkClient.NetworkRequestListener networkRequestListener);

        void requestGuessLikeGoodsInfo(String channelCode, String activityCode, RequestGuessLikeGoodsListener listener);
    }

    interface RequestGuessLikeGoodsListener {
        void onSuccess(List<GoodItem> models);

        void onError(String errorMessage);
    }
}

/*
 * Connects the live model to its view. One-shot requests feed addOldGoods, with an empty list on
 * failure, while a single listener field registered with the model's poll feeds merged lists to
 * addNewGoods. setupListener and deRegisterListener pass the same listener object, so the model
 * can find and remove it, and repeated setupListener calls register it only once.
 */
package com.zalriria.tvshortvideo.presenter;

import com.zalriria.android.tvcommon.base.BasePresenter;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.util.TvBuyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LivePresenter extends BasePresenter<LiveContract.ILiveModel, LiveContract.ILiveView> implements LiveContract.ILivePresenter {

    public LivePresenter(LiveContract.ILiveModel iModel, LiveContract.ILiveView iView) {
        super(iModel, iView);
    }

    @Override
    public void requestGoods(String videoId, String itemIndex) {
        mModel.requestGoods(videoId, itemIndex, new LiveContract.OnGoodsListener() {
            @Override
            public void onSuccess(List<GoodItem> goodLists, Map<String, Object> extras) {
                mRootView.addOldGoods(goodLists);
            }

            @Override
            public void onError(String err) {
                // On failure the view still gets an addOldGoods call, with an empty list, so both
                // outcomes reach it.
                mRootView.addOldGoods(new ArrayList<GoodItem>());
            }
        });
    }

    @Override
    public void setupListener(String videoId) {
        mModel.registerNewGoodsListener(videoId, this.listener);
    }

    LiveContract.OnGoodsListener listener = new LiveContract.OnGoodsListener() {
        @Override
        public void onSuccess(List<GoodItem> goodLists, Map<String, Object> extras) {
            //已经合并好的数据
            mRootView.addNewGoods(goodLists);
        }

        @Override
        public void onError(String err) {
            TvBuyLog.i("LIVE", "listener2   error:" + err);
        }
    };

    @Override
    public void deRegisterListener() {
        mModel.deRegisterNewGoodsListener(this.listener);
    }
}

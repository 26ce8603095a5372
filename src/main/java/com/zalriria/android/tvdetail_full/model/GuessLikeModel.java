/*
 * Fetches data for the guess-you-like area through AlibcMtop. requestBannerInfo sends a banner
 * request and hands the caller's own network listener straight to the client, so the caller parses
 * that reply. requestGuessLikeGoodsInfo parses its reply here into a list of GoodItem objects and
 * reports either that list or an error string to a contract listener, skipping the report when the
 * listener is null.
 */
package com.zalriria.android.tvdetail_full.model;

import android.content.Context;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.tvcommon.base.BaseModel;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.request.RequestBannerInfo;
import com.zalriria.android.tvcommon.request.RequestGuessLikeGoodsList;
import com.zalriria.android.tvcommon.util.CommonJsonResolver;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail_full.contract.GuessLikeContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuessLikeModel extends BaseModel implements GuessLikeContract.IGuessLikeMode {

    private final String TAG = GuessLikeModel.class.getSimpleName();

    @Override
    public void requestBannerInfo(Context context, String activityCode,NetworkClient.NetworkRequestListener networkRequestListener) {
        // Only the activity code is set; the first three constructor arguments are passed as null.
        RequestBannerInfo requestBannerInfo = new RequestBannerInfo(null,null,null,activityCode);
        TvBuyLog.v(TAG, "getBusinessByActivityCode.request = " + requestBannerInfo.toString());

        AlibcMtop.getInstance().sendRequest(networkRequestListener, requestBannerInfo);
    }

    @Override
    public void requestGuessLikeGoodsInfo(String channelCode, String activityCode, final GuessLikeContract.RequestGuessLikeGoodsListener listener) {
        RequestGuessLikeGoodsList request = new RequestGuessLikeGoodsList(channelCode,activityCode);
        TvBuyLog.i(TAG, "requestGuessLikeGoodsInfo request = " + request.toString());
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                TvBuyLog.i(TAG, "requestGuessLikeGoodsInfo onSuccess = " + networkResponse.jsonData);
                try {
                    // The reply must be a JSON object whose "result" key holds an array. A missing
                    // key, an element that is not an object, or a failure inside resolveGoodItem
                    // throws and lands in the catch below.
                    JSONObject jsonObject = new JSONObject(networkResponse.jsonData);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    int length = jsonArray.length();
                    // The list keeps the array's order, with one item per element. An empty array
                    // gives an empty list, which goes to onSuccess and is not treated as an error.
                    List<GoodItem> goodItemList = new ArrayList<>();
                    for (int j = 0; j < length; j++) {
                        JSONObject itemObject = jsonArray.getJSONObject(j);
                        GoodItem goodItem = CommonJsonResolver.resolveGoodItem(itemObject);
                        goodItemList.add(goodItem);
                    }
                    if (null != listener) {
                        listener.onSuccess(goodItemList);
                    }
                } catch (Exception e) {
                    if (null != listener) {
                        listener.onError("数据解析异常，请稍后再试");
                    }
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvBuyLog.e(TAG, "requestGuessLikeGoodsInfo ,errorCode = " + networkResponse.errorCode + ",errorMsg = " + networkResponse.errorMsg);
                if (null != listener) {
                    listener.onError(networkResponse.errorMsg);
                }
            }
        }, request);
    }
}

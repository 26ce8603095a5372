/*
 * Sends an add-to-cart request through the AlibcMtop network client and reports the result to a
 * FullSkuContract listener. On success the listener gets the raw response body as a string, and on
 * failure it gets the server's error message. Both callbacks accept a null listener, and then the
 * outcome is only logged.
 */
package com.zalriria.android.tvdetail_full.model;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.tvcommon.request.RequestAddBag;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail_full.contract.FullSkuContract;

public class FullSkuModel implements FullSkuContract.IFullSkuModel {

    public static final String TAG = "FullSkuModel";

    @Override
    public void addCart(final FullSkuContract.RequestAddCartListener listener, final String itemId, final int quantity, String skuId, String sellerId) {
        final RequestAddBag requestAddBag = new RequestAddBag(itemId, quantity, skuId, sellerId);
        TvBuyLog.i(TAG, "businessAddBag request :  " + requestAddBag.toString());
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                // new String(byte[]) decodes with the platform default charset. The body is passed
                // on unparsed, so the listener has to interpret it.
                String data = new String(networkResponse.byteData);
                TvBuyLog.v(TAG, " string = " + data);
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvBuyLog.e(TAG, " businessAddBag ,errorCode = " + networkResponse.errorCode + ",errorMsg = " + networkResponse.errorMsg);
                if (listener != null) {
                    // Only errorMsg reaches the listener; errorCode appears in the log line above
                    // and nowhere else.
                    listener.onError(networkResponse.errorMsg);
                }
            }
        }, requestAddBag);
    }

    @Override
    public void onDestroy() {

    }
}

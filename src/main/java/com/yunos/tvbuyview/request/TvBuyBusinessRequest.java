/*
 * Keeps one lazily created request helper in a static field. getBusinessRequest builds it on first
 * use, and destory drops it so the next call creates a fresh one. requestTVBuyIconInfo wraps the
 * item URL and mode in a TVBuyGetIconInfoRequest and sends it through baseRequest to the listener.
 */
package com.yunos.tvbuyview.request;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvbuyview.bean.TvBuyGoodItemInfo;
import com.yunos.tvtaobao.biz.request.BusinessRequest;

public class TvBuyBusinessRequest extends BusinessRequest {

    private static TvBuyBusinessRequest mTvBuyBusinessRequest = null;

    private TvBuyBusinessRequest() {
    }

    public static TvBuyBusinessRequest getBusinessRequest() {
        if(mTvBuyBusinessRequest == null) {
            mTvBuyBusinessRequest = new TvBuyBusinessRequest();
        }
        return mTvBuyBusinessRequest;
    }

    @Override
    public void destory() {
        mTvBuyBusinessRequest = null;
    }

    public void requestTVBuyIconInfo(String item_url , String mode, RequestListener<TvBuyGoodItemInfo> requestListener){
        baseRequest(new TVBuyGetIconInfoRequest(item_url, mode), requestListener, false);
    }
}

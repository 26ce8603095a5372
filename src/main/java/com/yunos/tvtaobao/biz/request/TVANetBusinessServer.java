/*
 * Turns request objects into TVANet.Request instances and submits them. requestItemDetailMerge
 * builds a detail request and a description request that share one cache strategy, then submits
 * both through mergeRequest. The single merge callback hands the two results to two listeners by
 * their position in the array. requestShopNewData submits one request on its own. buildRequestMTop
 * and buildRequestHttp both end in buildRequest and differ only in the decoder: MTOP requests pass
 * none, while HTTP requests get one that runs the request's own resolveResponse.
 */
package com.yunos.tvtaobao.biz.request;

import android.util.Log;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.cache.CacheStrategy;
import com.zalriria.android.tvanet.config.RequestType;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.ANetMargeCallback;
import com.zalriria.android.tvanet.res.AResDataDecode;
import com.zalriria.android.tvanet.res.AResponse;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.base.BaseHttpRequest;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.bo.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.core.ServiceResponse;
import com.yunos.tvtaobao.biz.request.item.CustomRequest;
import com.yunos.tvtaobao.biz.request.item.GetFullItemDescRequest;
import com.yunos.tvtaobao.biz.request.item.TBDetailV6Request;

import java.util.Map;

import org.json.JSONObject;

public class TVANetBusinessServer {

    private static final String TAG = "TVANetBusinessServer";

    /**
     * 请求详情据
     *
     * @param productId    商品id
     * @param skuId        sku id
     * @param preview      是否预览状态
     * @param preload      是否测调用
     * @param useCache     是否使用缓存
     * @param tbListener   详情接口回调
     * @param descListener 详情图片回调
     */
    public static void requestItemDetailMerge(final String productId, final String skuId, final boolean preview, final boolean preload, boolean useCache,
                                              final RequestListener<TBDetailResultV6> tbListener, final RequestListener<String> descListener) {
        //商品详情数据TBDetailV6Request
        TVANet.Request itemDetailRequest = null;
        //商品详情描述数据GetFullItemDescRequest
        TVANet.Request itemDescRequest = null;

        TBDetailV6Request tBDetailV6Request = new TBDetailV6Request(productId, skuId, preview, preload);
        // The strategy is none by default. With useCache it becomes cache-first with a validity of
        // 436001000L, and both requests get the same strategy object.
        CacheStrategy cacheStrategy = CacheStrategy.none();
        if (useCache) {
            //设置使用缓存
            cacheStrategy = CacheStrategy.first().setValidityTime(436001000L);
        }
        // Both per-request callbacks are empty, so the results reach the listeners only through
        // the merge callback below.
        itemDetailRequest = TVANetBusinessServer.buildRequestMTop(
                RequestType.GET,
                tBDetailV6Request,
                cacheStrategy,
                new ANetCallback<TBDetailResultV6>() {
                    @Override
                    public void onResult(AResponse<TBDetailResultV6> res) {
                    }
                });

        GetFullItemDescRequest request2 = new GetFullItemDescRequest(productId);
        itemDescRequest = TVANetBusinessServer.buildRequestMTop(
                RequestType.GET,
                request2,
                cacheStrategy,
                new ANetCallback<String>() {
                    @Override
                    public void onResult(AResponse<String> res) {
                    }
                });

        // Order in this array matters: the callback reads rets[0] as the detail response and
        // rets[1] as the description, so swapping the entries would send each result to the wrong
        // listener.
        TVANet.getInstance().mergeRequest(new TVANet.Request[]{itemDetailRequest, itemDescRequest}, new ANetMargeCallback() {
            @Override
            public void onMargeResult(AResponse[] rets) {
                AResponse<TBDetailResultV6> tbResponse = rets[0];
                AResponse<String> itemDescResponse = rets[1];

                Log.i(TAG, "requestItemDetailMerge onMargeResult:\n"
                        + ((null == tbResponse) ? "null" : tbResponse.toString()) + "\n"
                        + ((null == itemDescResponse) ? "null" : itemDescResponse.toString()));

                // A null response skips its listener entirely, so a listener may never be called.
                // A cached detail is marked isFromCache only when its data is non-null. The
                // listener then gets the data, which may be null, along with the code and the
                // error message.
                if (null != tbResponse) {
                    TBDetailResultV6 result = tbResponse.getData();
                    if (tbResponse.isCache() && null != result) {
                        result.isFromCache = true;
                    }
                    if (tbListener != null) {
                        tbListener.onRequestDone(result, tbResponse.getCode(), tbResponse.getErrorMsg());
                    }
                }

                if (null != itemDescResponse) {
                    String desc = itemDescResponse.getData();
                    if (descListener != null) {
                        descListener.onRequestDone(desc, itemDescResponse.getCode(), itemDescResponse.getErrorMsg());
                    }
                }
            }
        });

    }

    /**
     * @param api          请求api
     * @param version      版本
     * @param requestData  请求参数
     * @param tvaNetBackJo 回调
     */
    public static void requestShopNewData(String api, String version, Map<String, String> requestData, ANetCallback<com.zalriria.android.tvviews.json.JSONObject> tvaNetBackJo) {
        // This is the only caller here that passes CacheStrategy.only(). The response type is
        // the shop helpers' JSONObject.
        CustomRequest request = new CustomRequest(api, version, requestData, com.zalriria.android.tvviews.json.JSONObject.class, false);
        TVANet.Request newData = TVANetBusinessServer.buildRequestMTop(
                RequestType.GET,
                request,
                CacheStrategy.only(),
                tvaNetBackJo);
        // This is sent at once as a single request, not through mergeRequest.
        TVANet.getInstance().request(newData);
    }

    public static <T> TVANet.Request buildRequestMTop(RequestType type, BaseMtopRequest mtopRequest, CacheStrategy strategy, ANetCallback<T> tvaNetBack) {
        // MTOP requests are built with a null decoder, unlike the HTTP path.
        return buildRequest(type, mtopRequest, strategy, null, tvaNetBack);
    }

    public static <T> TVANet.Request buildRequestHttp(RequestType type, final BaseHttpRequest httpRequest, CacheStrategy strategy, ANetCallback<T> tvaNetBack) {
        // The decoder copies the status code, error code, message and data from resolveResponse
        // into an AResponse. Any exception is printed and null is returned in place of a response.
        AResDataDecode dataDecode = new AResDataDecode<AResponse>() {
            @Override
            public AResponse resolveData(String responseData) {
                try {
                    ServiceResponse response = httpRequest.resolveResponse(responseData);
                    return new AResponse(response.getStatusCode(), response.getErrorCode(), response.getErrorMsg(), response.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        return buildRequest(type, httpRequest, strategy, dataDecode, tvaNetBack);
    }

    /**
     * Unchecked because the decoder and the callback are passed with raw or generic types that
     * TVANet stores without the type being checked.
     */
    @SuppressWarnings("unchecked")
    private static <T> TVANet.Request buildRequest(RequestType type, IRequestParam mRequestParam, CacheStrategy strategy, AResDataDecode dataDecode, ANetCallback<T> tvaNetBack) {
        TVANet.Request netRequest;
        // Any type other than POST, GET included, builds a GET request.
        if (type == RequestType.POST) {
            netRequest = TVANet.Request.post();
        } else {
            netRequest = TVANet.Request.get();
        }
        // Params, cache strategy, decoder and callback are set the same way for every request. The
        // request is returned unsent, so the caller must submit it.
        netRequest.setParams(mRequestParam);
        netRequest.setCacheStrategy(strategy);
        netRequest.setDataDecode(dataDecode);
        netRequest.setNetCallback(tvaNetBack);
        return netRequest;
    }
}

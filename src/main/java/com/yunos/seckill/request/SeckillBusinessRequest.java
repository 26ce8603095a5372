package com.yunos.seckill.request;

import com.yunos.seckill.bo.SeckillItemStock;
import com.yunos.seckill.bo.SeckillQst;
import com.yunos.seckill.bo.seckill.MultipleItemStock;
import com.yunos.seckill.bo.seckill.SeckillList;
import com.yunos.seckill.request.item.GetMultipleItemStockRequest;
import com.yunos.seckill.request.item.GetSeckillItemStockRequest;
import com.yunos.seckill.request.item.GetSeckillListRequest;
import com.yunos.seckill.request.item.GetSeckillQstRequest;
import com.yunos.seckill.request.item.createorder.CreateOrderRequest;
import com.yunos.seckill.request.item.createorder.CreateOrderResult;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;

/**
 * Entry point for seckill network calls. Each method builds a request object and hands it to
 * baseRequest with false.
 */
public class SeckillBusinessRequest extends BusinessRequest {
    private static SeckillBusinessRequest mSeckillBusinessRequest;
    public static final Long RECOMMEND_CATEGORY_ID = 0L;

    /**
     * Lazy creation without locking, so the first call should come from a single thread.
     */
    public static SeckillBusinessRequest getBusinessRequest() {
        if (mSeckillBusinessRequest == null) {
            mSeckillBusinessRequest = new SeckillBusinessRequest();
        }
        return mSeckillBusinessRequest;
    }

    /**
     * 获取秒杀列表数据
     *
     * @param url      秒杀列表url
     * @param listener 回调函数
     */
    public void getSeckillList(String url, RequestListener<SeckillList> listener) {
        // A url that fails validation falls back to the default list domain inside
        // GetSeckillListRequest.
        GetSeckillListRequest request = new GetSeckillListRequest(url);
        baseRequest(request, listener, false);
    }

    /**
     * 秒杀下单
     */
    public void createSeckillOrder(CreateOrderRequest request, RequestListener<CreateOrderResult> listener) {
        baseRequest(request, listener, false);
    }

    /**
     * 查询秒杀库存
     */
    public void requestGetSeckillItemStock(String itemId, String uid, RequestListener<SeckillItemStock> listener) {
        // skuId and answer are passed as null, so only f, id and uid are sent.
        GetSeckillItemStockRequest request = new GetSeckillItemStockRequest(itemId, uid, null, null);
        baseRequest(request, listener, false);
    }

    /**
     * 获取秒杀答题
     */
    public void requestGetSeckillQst(String itemId, String uid, RequestListener<SeckillQst> listener) {
        GetSeckillQstRequest request = new GetSeckillQstRequest(itemId, uid);
        baseRequest(request, listener, false);
    }

    /**
     * 根据商品id,获取秒杀的库存
     */
    public void getMultipleItemStockRequest(String itemIds, RequestListener<MultipleItemStock> listener) {
        // itemIds is sent as-is in the "ids" parameter; no joining or splitting is done here.
        GetMultipleItemStockRequest request = new GetMultipleItemStockRequest(itemIds);
        baseRequest(request, listener, false);

    }

}

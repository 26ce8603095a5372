/*
 * Lazily created shared entry point for seckill network calls. Most methods wrap a request object
 * in the request.item package and hand it to the inherited baseRequest. requestGetFullItemDesc and
 * getWapRelatedItems instead call the inherited requestCustom with an api name, version and
 * parameter map, then convert the JSONObject answer in an adapter listener before calling the
 * caller's listener. getWapRelatedItems takes its element type from the listener's class by
 * reflection, so it only gets items when that class declares a concrete List<X> type argument.
 */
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
import com.google.gson.Gson;
import com.yunos.tvtaobao.biz.request.BusinessRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeckillBusinessRequest extends BusinessRequest {
    /**
     * Created on the first getBusinessRequest call and reused after that.
     */
    private static SeckillBusinessRequest mSeckillBusinessRequest;
    public static final Long RECOMMEND_CATEGORY_ID = 0L;
    static final String RELATED_ITEMS_API = "mtop.taobao.garvotra.detail.relatedItems";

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
        // skuId and answer are null here, so the request omits its "skuId" and "an" parameters.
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
        GetMultipleItemStockRequest request = new GetMultipleItemStockRequest(itemIds);
        baseRequest(request, listener, false);

    }


    /** The item's full description (its HTML, or "" when the answer has none). */
    public void requestGetFullItemDesc(String itemId, final RequestListener<String> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("item_num_id", itemId);
        // Version "4.1"; a null answer passes null to the listener, and resultCode and msg are
        // forwarded unchanged.
        requestCustom("mtop.wdetail.getItemFullDesc", "4.1", params, JSONObject.class, false, new RequestListener<JSONObject>() {
            @Override
            public void onRequestDone(JSONObject data, int resultCode, String msg) {
                listener.onRequestDone(data == null ? null : data.optString("desc"), resultCode, msg);
            }
        });
    }

    /**
     * The goods related to the item (the answer's "items"), each bound to the element type of the
     * list the listener takes. The api name is chosen here: the tree does not give it.
     */
    public <T> void getWapRelatedItems(String itemId, String sellerId, final RequestListener<List<T>> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("itemId", itemId);
        // Without a sellerId the request carries only "itemId".
        if (sellerId != null) {
            params.put("sellerId", sellerId);
        }
        // Resolved once on the calling thread, before the request is sent.
        final Type listType = listTypeOf(listener);
        requestCustom(RELATED_ITEMS_API, "1.0", params, JSONObject.class, false, new RequestListener<JSONObject>() {
            @Override
            public void onRequestDone(JSONObject data, int resultCode, String msg) {
                List<T> items = null;
                JSONArray array = data == null ? null : data.optJSONArray("items");
                // If the answer has no "items" array or no List type was found, the listener gets
                // null items, still with the original resultCode and msg.
                if (array != null && listType != null) {
                    items = new Gson().fromJson(array.toString(), listType);
                }
                listener.onRequestDone(items, resultCode, msg);
            }
        });
    }

    /** The List<X> a listener class declares it takes (through RequestListener or its base class). */
    private static Type listTypeOf(Object listener) {
        // Walks from the listener's class up through its superclasses, checking each class's
        // generic interfaces and then its generic superclass; the first parameterized type whose
        // first argument is a List<...> wins. For RequestWapRelatedItemsListener this finds
        // BizRequestListener<List<RelatedItem>> and returns List<RelatedItem>.
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            List<Type> types = new ArrayList<Type>(Arrays.asList(c.getGenericInterfaces()));
            // At Object this adds null, which the instanceof test below skips.
            types.add(c.getGenericSuperclass());
            for (Type type : types) {
                if (type instanceof ParameterizedType) {
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (arg instanceof ParameterizedType && ((ParameterizedType) arg).getRawType() == List.class) {
                        return arg;
                    }
                }
            }
        }
        // No List type argument anywhere in the hierarchy, for example with a raw listener.
        return null;
    }
}

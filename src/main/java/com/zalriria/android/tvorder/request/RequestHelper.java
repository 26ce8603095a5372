/*
 * Wraps order, logistics, cart and rebate remote calls behind static methods that each build a
 * string parameter map and send it with a fixed API name and version through the request delegate
 * held by SdkDelegateConfig. The outcome is relayed to a RequestCallback. When no delegate is
 * registered, nothing is sent and the callback is never called. requestBoughtList chains two
 * calls: it parses the order list, collects the main order ids of storage cells, and asks
 * requestBoughtListRebate for rebate data. It then writes the matching rebate fields into the same
 * parsed cells before handing the response on. Typed replies are parsed with fastjson; the rest
 * are passed through as raw strings.
 */
package com.zalriria.android.tvorder.request;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvorder.model.RebateOrderItem;
import com.zalriria.android.tvorder.view.OrderListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final, with only static members, so it is used without instances.
 */
public final class RequestHelper {

    /**
     * Each API constant is the remote method name given to mtopRequest, paired per call with an
     * APIVERSION value; for example, the bought list uses 4.0 and the order detail uses 3.0.
     */
    public static final String API_BOUGHTLIST = "mtop.order.queryBoughtList";

    public static final String APIVERSION_1 = "1.0";

    public static final String APIVERSION_3 = "3.0";
    public static final String APIVERSION_3_1 = "3.1";

    public static final String APIVERSION_4 = "4.0";

    public static final String API_ORDERDETAIL = "mtop.order.queryDetail";

    public static final String API_LOGISTICS = "mtop.cainiao.ld.detail.tradeId.orderCode.mailNo.resCode.get";

    public static final String API_ADDBAG = "mtop.trade.addBag.batch";

    public static final String API_RENDERPPAYSUCCESS = "mtop.trade.receipt.renderPaySuccess";

    /**
     * Single-item add used by requestOrderAddBag, separate from the batch API_ADDBAG used by
     * requestAddBag.
     */
    public static final String API_ORDER_ADDBAG = "mtop.trade.addBag";
    /**
     * 订单操作（取消订单）
     */
    public static final String API_DOOP = "mtop.order.doOp";

    public static final String API_TRADEINFO = "mtop.taobao.garvotra.alipay.tradeInfo";

    public static final String API_QUERYORDERCOUPON = "mtop.taobao.garvotra.garvoTraCouponService.queryOrderCoupon";

    public static final String API_QUERYSUBORDERCOUPON = "mtop.taobao.garvotra.garvoTraCouponService.querySubOrderCoupon";
    /**
     * Result contract for every request method. onFailure receives the delegate's code, message
     * and data unchanged, but requestBoughtList turns a rebate failure into onSuccess.
     */
    public interface RequestCallback<T> {
        void onSuccess(T t);

        void onFailure(int code, String msg, String data);
    }

    /**
     * 查询订单
     *
     * @param tabCode
     * @param page
     * @param appName
     * @param appVersion
     * @param callback
     */
    public static void requestBoughtList(String tabCode,
                                         String page,
                                         String appName,
                                         String appVersion,
                                         RequestCallback<OrderListResponse> callback) {

        // putMap skips null values, so a null argument leaves its key out of the request instead
        // of sending an empty value.
        Map<String, String> params = new HashMap<>();
        putMap(params, "tabCode", tabCode);
        putMap(params, "page", page);
        putMap(params, "appName", appName);
        putMap(params, "appVersion", appVersion);
        // Without a registered delegate, the method returns silently and the callback never fires,
        // so callers must not wait on it as if a reply were guaranteed.
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_BOUGHTLIST, APIVERSION_4, params,
                    true, new RequestDelegate.MtopRequestListener() {
                        @Override
                        public void onSuccess(int code, String resp) {
                            OrderListResponse listResponse = JSON.parseObject(resp, OrderListResponse.class);
                            //查询订单返利信息并写入订单数据
                            List<Map<String, List<OrderListResponse.Cell>>> group = listResponse.data.group;
                            // First pass: collects the mainOrderId of each storage cell into a
                            // JSON array, in group and key order, to send as the rebate query's
                            // orders. An id missing from fields is added as null.
                            JSONArray array = new JSONArray();
                            for (Map<String, List<OrderListResponse.Cell>> itemMap : group) {
                                for (String key : itemMap.keySet()) {
                                    List<OrderListResponse.Cell> itemList = itemMap.get(key);
                                    if (itemList == null) {
                                        continue;
                                    }

                                    // A null or empty result from OrderListAdapter.findCell for
                                    // "storage" skips this key.
                                    List<OrderListResponse.Cell> cellList = OrderListAdapter.findCell(itemList, "storage");

                                    if (cellList != null && !cellList.isEmpty()) {

                                        for (OrderListResponse.Cell cell : cellList) {
                                            // Reads the order id only from the entry with type biz
                                            // and tag storage.
                                            OrderListResponse.CellData item = cell.findCellData("biz", "storage");
                                            if (item != null) {
                                                String orderId = item.getFieldData("mainOrderId");
                                                Log.d("OrderListAdapter", "orderId: " + orderId);
                                                array.add(orderId);
                                            }
                                        }
                                    }
                                }
                            }
                            Log.d("OrderListAdapter", "array: " + array.toString());

                            // The rebate request is made even when no ids were collected; its
                            // callback alone decides when and how the caller is told.
                            requestBoughtListRebate(array, new RequestCallback<List<RebateOrderItem>>() {
                                @Override
                                public void onSuccess(List<RebateOrderItem> rebateOrderItems) {
                                    // Second pass: for each rebate item, walks the whole group
                                    // structure again with the same lookup, so the work grows with
                                    // rebate items times storage cells.
                                    if (rebateOrderItems != null && !rebateOrderItems.isEmpty()) {

                                        for (RebateOrderItem rebateOrderItem : rebateOrderItems) {

                                            for (Map<String, List<OrderListResponse.Cell>> itemMap : group) {
                                                for (String key : itemMap.keySet()) {
                                                    List<OrderListResponse.Cell> itemList = itemMap.get(key);
                                                    if (itemList == null) {
                                                        continue;
                                                    }

                                                    List<OrderListResponse.Cell> cellList = OrderListAdapter.findCell(itemList, "storage");

                                                    if (cellList != null && !cellList.isEmpty()) {
                                                        for (OrderListResponse.Cell cell : cellList) {
                                                            OrderListResponse.CellData item = cell.findCellData("biz", "storage");
                                                            if (item != null) {
                                                                String orderId = item.getFieldData("mainOrderId");
                                                                // Matching uses exact string equality; an empty id
                                                                // never matches. If several cells share the same id,
                                                                // each one receives the same five fields.
                                                                if (!TextUtils.isEmpty(orderId)
                                                                        && orderId.equals(rebateOrderItem.getOrderId())) {
                                                                    // Writes into the parsed cell's own fields map, so
                                                                    // the caller sees these values in listResponse;
                                                                    // putFieldData drops them if that map is null.
                                                                    item.putFieldData("intervalFanliMessage", rebateOrderItem.getIntervalFanliMessage());
                                                                    item.putFieldData("intervalFanliMessageBgColor", rebateOrderItem.getIntervalFanliMessageBgColor());
                                                                    item.putFieldData("intervalFanliMessageColor", rebateOrderItem.getIntervalFanliMessageColor());
                                                                    item.putFieldData("intervalFanlipicUrl", rebateOrderItem.getIntervalFanlipicUrl());
                                                                    item.putFieldData("intervalFanliTime", rebateOrderItem.getIntervalFanliTime());
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // The response is delivered after all rebate items are
                                        // merged; the no-rebate branch below delivers the same
                                        // object unchanged.
                                        if (callback != null) {
                                            callback.onSuccess(listResponse);
                                        }

                                    } else {
                                        if (callback != null) {
                                            callback.onSuccess(listResponse);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg, String err) {
                                    // A rebate failure is not reported; the order list is still
                                    // delivered as a success, just without rebate fields.
                                    if (callback != null) {
                                        callback.onSuccess(listResponse);
                                    }
                                }
                            });


                        }

                        @Override
                        public void onError(int code, String msg, String data) {
                            // Only a failure of the list request itself reaches onFailure.
                            if (callback != null) {
                                callback.onFailure(code, msg, data);
                            }
                        }
                    });
        }
    }

    /**
     * Sends the array's JSON text as orders, for example ["1","2"], to the order coupon API at
     * version 1.0; orders must be non-null because toString is called before any check.
     */
    public static void requestBoughtListRebate(JSONArray orders,
                                               RequestCallback<List<RebateOrderItem>> callback) {
        Map<String, String> params = new HashMap<>();
        putMap(params, "orders", orders.toString());
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_QUERYORDERCOUPON, APIVERSION_1, params, true, new RequestDelegate.JSONMtopRequestListener() {
                @Override
                public void onSuccess(int code, JSONObject response) {
                    // optString gives an empty string when result is absent, so a missing result
                    // leads to onSuccess(null), not onFailure; callers treat null as no rebate
                    // data.
                    String result = response.optString("result");
                    if (result == null || result.isEmpty()) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                        return;
                    }
                    // The result text must be a JSON array whose elements map to RebateOrderItem.
                    List<RebateOrderItem> list = JSON.parseArray(result, RebateOrderItem.class);
                    if (callback != null) {
                        callback.onSuccess(list);
                    }
                }

                @Override
                public void onError(int code, String msg, String data) {
                    if (callback != null) {
                        callback.onFailure(code, msg, data);
                    }
                }
            });
        }
    }
    /**
     * Same flow as requestBoughtListRebate, but for one main order and its sub-order ids on the
     * sub-order coupon API. subOrders must be non-null, and a null mainOrderId is left out of the
     * parameters.
     */
    public static void requestDetailRebate(String mainOrderId, JSONArray subOrders,
                                           RequestCallback<List<RebateOrderItem>> callback) {
        Map<String, String> params = new HashMap<>();
        putMap(params, "mainOrderId", mainOrderId);
        putMap(params, "subOrders", subOrders.toString());

        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_QUERYSUBORDERCOUPON, APIVERSION_1, params,
                    true, new RequestDelegate.JSONMtopRequestListener() {
                        @Override
                        public void onSuccess(int code, JSONObject response) {
                            // An absent or empty result again yields onSuccess(null) rather than a
                            // failure.
                            String result = response.optString("result");
                            if (result == null || result.isEmpty()) {
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                                return;
                            }
                            List<RebateOrderItem> list = JSON.parseArray(result, RebateOrderItem.class);
                            if (callback != null) {
                                callback.onSuccess(list);
                            }
                        }

                        @Override
                        public void onError(int code, String msg, String data) {
                            if (callback != null) {
                                callback.onFailure(code, msg, data);
                            }
                        }
                    });
        }
    }

    /**
     * 查询订单详情
     *
     * @param bizOrderId
     * @param appName
     * @param appVersion
     * @param callback
     */
    public static void requestOrderDetail(String bizOrderId,
                                          String appName,
                                          String appVersion,
                                          RequestCallback<String> callback) {

        // Sends bizOrderId, appName and appVersion at version 3.0 and returns the reply string
        // unparsed.
        Map<String, String> params = new HashMap<>();
        putMap(params, "bizOrderId", bizOrderId);
        putMap(params, "appName", appName);
        putMap(params, "appVersion", appVersion);
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_ORDERDETAIL, APIVERSION_3, params, true, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int code, String resp) {
                    // Here the callback is called without a null check, so a non-null callback is
                    // required for this method.
                    callback.onSuccess(resp);
                }

                @Override
                public void onError(int code, String msg, String data) {
                    callback.onFailure(code, msg, data);
                }
            });
        }

    }

    /**
     * 请求物流信息
     *
     * @param tradeId
     * @param callback
     */
    public static void requestLogistics(String tradeId, RequestCallback<LogisticResponse> callback) {

        // Sends only tradeId; the reply is parsed into LogisticResponse, whose getters read its
        // first view.
        Map<String, String> params = new HashMap<>();
        putMap(params, "tradeId", tradeId);
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_LOGISTICS, APIVERSION_1, params, true, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int code, String resp) {
                    LogisticResponse response = JSON.parseObject(resp, LogisticResponse.class);
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onError(int code, String msg, String data) {
                    if (callback != null) {
                        callback.onFailure(code, msg, data);
                    }
                }
            });
        }
    }

    /**
     * add items to cart
     *
     * @param add      items json array
     * @param exParams defaults to "{}" when empty
     * @param callback
     */
    public static void requestAddBag(String add, String exParams, RequestCallback callback) {
        // The raw RequestCallback type lets onSuccess receive the reply string without a type
        // check.
        Map<String, String> params = new HashMap<>();
        putMap(params, "add", add);
        // A null or empty exParams becomes "{}", so this key is always sent, while a null add is
        // left out.
        putMap(params, "exParams", TextUtils.isEmpty(exParams) ? "{}" : exParams);

        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_ADDBAG, APIVERSION_3, params, true, new RequestDelegate.MtopRequestListener() {

                @Override
                public void onSuccess(int i, String s) {
                    if (callback != null) {
                        callback.onSuccess(s);
                    }
                }


                @Override
                public void onError(int i, String s, String s1) {
                    if (callback != null) {
                        callback.onFailure(i, s, s1);
                    }
                }
            });
        }

    }

    /**
     * 查询订单状态
     *
     * @param mainBizOrderIdsStr orderId json array
     */
    public static void requestRenderPaySuccess(String mainBizOrderIdsStr, RequestCallback<String> callback) {
        // The id string is sent as given, with no format check; a null value leaves the key out.
        Map<String, String> params = new HashMap<>();
        putMap(params, "mainBizOrderIdsStr", mainBizOrderIdsStr);

        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_RENDERPPAYSUCCESS, APIVERSION_1, params, true, new RequestDelegate.MtopRequestListener() {

                @Override
                public void onSuccess(int i, String s) {
                    if (callback != null) {
                        callback.onSuccess(s);
                    }
                }


                @Override
                public void onError(int i, String s, String s1) {
                    if (callback != null) {
                        callback.onFailure(i, s, s1);
                    }
                }
            });
        }

    }


    /**
     * 重新购买
     *
     * @param orderId
     * @param itemId
     * @param exParams
     * @param callback
     */
    public static void requestOrderAddBag(String orderId,
                                          String itemId,
                                          String exParams, RequestCallback<String> callback) {

        // skuId, tabCode and quantity are fixed to "0", "preSell" and "1" on every call; only
        // orderId, itemId and exParams vary. Unlike requestAddBag, an empty exParams is sent as it
        // is and a null one is left out.
        Map<String, String> params = new HashMap<>();
        putMap(params, "orderId", orderId);
        putMap(params, "skuId", "0");
        putMap(params, "itemId", itemId);
        putMap(params, "exParams", exParams);
        putMap(params, "tabCode", "preSell");
        putMap(params, "quantity", "1");


        if (SdkDelegateConfig.getRequestDelegate() != null) {
            // Uses version 3.1 of the single-item add API.
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_ORDER_ADDBAG, APIVERSION_3_1, params, true, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int code, String resp) {
                    if (callback != null) {
                        callback.onSuccess(resp);
                    }
                }

                @Override
                public void onError(int code, String msg, String data) {
                    if (callback != null) {
                        callback.onFailure(code, msg, data);
                    }
                }
            });
        }

    }

    /**
     * 取消订单
     *
     * @param orderId
     * @param reasonId
     * @param callback
     */
    public static void requestCancelOrder(String orderId, String reasonId, RequestCallback<String> callback) {
        // The code value cancelOrder selects the operation on the doOp API. The reason goes inside
        // a JSON object under map; for example, reasonId "5" gives {"reasonId":"5"}, and a null
        // reasonId gives {}.
        Map<String, String> params = new HashMap<>();
        putMap(params, "orderId", orderId);

        putMap(params, "code", "cancelOrder");

        // If building the object throws, map is left out but the request is still sent.
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("reasonId", reasonId);
            putMap(params, "map", dataJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DOOP, APIVERSION_3, params, true, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int code, String resp) {
                    if (callback != null) {
                        callback.onSuccess(resp);
                    }
                }

                @Override
                public void onError(int code, String msg, String data) {
                    if (callback != null) {
                        callback.onFailure(code, msg, data);
                    }
                }
            });
        }

    }

    /**
     * Raw Map parameter; a null map, key or value makes the call a no-op, which is how optional
     * parameters are left out of requests.
     */
    private static void putMap(Map map, String key, String value) {
        if (map != null && key != null && value != null)
            map.put(key, value);

    }
}

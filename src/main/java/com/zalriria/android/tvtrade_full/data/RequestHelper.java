/*
 * Static request wrappers turn app-level arguments into a string parameter map and send it, with a
 * fixed API name and version, through the request delegate held by SdkDelegateConfig. Results come
 * back through RequestCallback. Some methods pass the raw response string, and others first parse
 * it into a BannerInfoBean, CreateOrderResult or Address list with the resolve helpers here. When
 * no request delegate is configured, nothing is sent and the callback is never invoked; a null
 * callback is allowed and results are then dropped. buildOrder does the most work, assembling the
 * exParams JSON from the order bean, fixed keys and the param delegate.
 */
package com.zalriria.android.tvtrade_full.data;

import android.text.TextUtils;

import com.zalriria.android.trade_lib.bean.BuildOrderBo;
import com.zalriria.android.trade_lib.bean.CreateOrderResult;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvcommon.bean.BannerInfoBean;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给应用层的请求接口集合
 */
public class RequestHelper {
    /**
     * Version strings sent alongside the API names: buildOrder, createOrder and
     * requestGetAddressList use 3.0, and the other requests use 1.0.
     */
    public static final String APIVERSION_1 = "1.0";
    public static final String APIVERSION_3 = "3.0";
    public static final String APIVERSION_4 = "4.0";
    //提交订单前调用接口
    private static final String API_BUILD_ORDER = "mtop.trade.buildOrder";
    //查询地址列表
    private static final String API_GETADDRESSLIST = "com.taobao.mtop.deliver.getAddressList";
    //提交订单
    private static final String API_CREATE_ORDER = "mtop.trade.createOrder";
    //查询支付成功后的返利
    private static final String API_QUERYCOUPONBYORDERSUBMIT = "mtop.taobao.garvotra.garvoTraCouponService.queryCouponByOrderSubmit";

    private static final String API_ADJUSTBUILDORDER = "mtop.trade.adjustBuildOrder";

    //查询业务参数
    private static final String API_CREATETVTAOORDER = "mtop.taobao.garvotra.tvtaoorderapiservice.createtvtaoorder";

    /**
     * Used by requestRenderPaySuccess, which sends the order id as mainBizOrderIdsStr.
     */
    private static final String API_RENDERPPAYSUCCESS = "mtop.trade.receipt.renderPaySuccess";

    //查询广告
    private static final String API_GETBANNERINFO = "mtop.taobao.garvotra.tvbuyvodservice.getBannerInfo";

    /**
     * 查询入口广告
     */
    public static void loadBanner(String activityCode, final RequestCallback<BannerInfoBean> callback) {

        Map<String, String> parasMap = new HashMap<>();
        // getRequestParamDelegate() is dereferenced here without a null check, so loadBanner needs
        // a param delegate to be configured.
        parasMap.put("appkey", SdkDelegateConfig.getRequestParamDelegate().getAppkey());
        parasMap.put("activityCode", activityCode);

        // Without a request delegate the call returns silently and the callback is never called.
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_GETBANNERINFO, APIVERSION_1, parasMap, true, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int apiId, String data) {
                    if (callback != null) {
                        // resolveBannerInfo returns null for null or unparsable data, so onSuccess
                        // can receive null here.
                        callback.onSuccess(resolveBannerInfo(data));
                    }
                }

                @Override
                public void onError(int apiId, String ret, String data) {
                    if (callback != null) {
                        callback.onFailure(apiId, ret, data);
                    }
                }
            });
        }

    }

    /**
     * 查询业务参数
     */
    public static void getRequestQuery(Map<String, String> parasMap, final RequestCallback<String> callback) {
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            // The caller's map is sent unchanged, and the response string is passed back without
            // parsing.
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_CREATETVTAOORDER, APIVERSION_1, parasMap, true, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int apiId, String data) {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onError(int apiId, String ret, String data) {
                    if (callback != null) {
                        callback.onFailure(apiId, ret, data);
                    }
                }
            });
        }

    }

    /**
     * 提交订单
     */
    public static void createOrder(String dataJson, final RequestCallback<CreateOrderResult> callback) {
        Map<String, String> paramsData = new HashMap<String, String>();
        // The value is always non-null, so putMap always adds it; a null UUID would appear as
        // "uuid=null" through string concatenation.
        RequestHelper.putMap(paramsData, "orderMarker", "m:terminal=alitv|v:uuid=" + CloudUUID.getCloudUUID());
        // A null dataJson leaves out the params key, because putMap skips null values.
        RequestHelper.putMap(paramsData, "params", dataJson);
        RequestHelper.putMap(paramsData, "feature", "{\"gzip\":\"true\"}");
        RequestHelper.putMap(paramsData, "authParams", "BC_TV_TAOBAO_WATCHING_BUY");
        RequestHelper.putMap(paramsData, "needWua__", "true");
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_CREATE_ORDER, APIVERSION_3, paramsData, true, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int apiId, String data) {
                    if (callback != null) {
                        // A response that does not parse is reported through onFailure; onSuccess
                        // runs outside the try, so its own errors are not reported as a failure.
                        CreateOrderResult result;
                        try {
                            result = CreateOrderResult.fromMTOP(new JSONObject(data));
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure(apiId, "ANDROID_SYS_JSONDATA_PARSE_ERROR", "解析JSONDATA错误");
                            return;
                        }
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onError(int apiId, String ret, String data) {
                    if (callback != null) {
                        callback.onFailure(apiId, ret, data);
                    }
                }

            });
        }
    }


    /**
     * 查询返利
     */
    public static void requestRebatePayResult(String creatOrderJsonStr, final RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        RequestHelper.putMap(params, "orderId", creatOrderJsonStr);
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            // The JSON listener gives a parsed object, and only its "result" field reaches the
            // callback; optString yields "" when that field is missing.
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_QUERYCOUPONBYORDERSUBMIT, APIVERSION_1, params, true, new RequestDelegate.JSONMtopRequestListener() {
                @Override
                public void onSuccess(int apiId, JSONObject response) {
                    String data = response.optString("result");
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onError(int apiId, String ret, String data) {
                    if (callback != null) {
                        callback.onFailure(apiId, ret, data);
                    }
                }
            });
        }
    }

    /**
     * 请求重新构建订单接口
     */
    public static void RequestAdjustBuildOrder(String creatOrderJsonStr, final RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        // Sent with the same gzip feature flag as createOrder; the response string is returned
        // unparsed.
        RequestHelper.putMap(params, "params", creatOrderJsonStr);
        RequestHelper.putMap(params, "feature", "{\"gzip\":\"true\"}");
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_ADJUSTBUILDORDER, APIVERSION_1, params, true, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int apiId, String data) {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onError(int apiId, String ret, String data) {
                    if (callback != null) {
                        callback.onFailure(apiId, ret, data);
                    }
                }
            });
        }
    }

    /**
     * 请求获取收货地址列表
     */
    public static void requestGetAddressList(final RequestCallback<List<Address>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // sid is added only when a param delegate exists and getSid returns non-null, since putMap
        // drops null values.
        if (SdkDelegateConfig.getRequestParamDelegate() != null) {
            RequestHelper.putMap(params, "sid", SdkDelegateConfig.getRequestParamDelegate().getSid());
        }
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_GETADDRESSLIST, RequestHelper.APIVERSION_3, params, true, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int apiId, String data) {
                    // If the response fails to parse, res stays null and onSuccess still receives
                    // null rather than onFailure being called; an empty addressList also gives
                    // null.
                    List<Address> res = null;
                    try {
                        res = RequestHelper.resolveAddressList(new JSONObject(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onSuccess(res);
                    }
                }

                @Override
                public void onError(int apiId, String ret, String data) {
                    if (callback != null) {
                        callback.onFailure(apiId, ret, data);
                    }
                }
            });
        }
    }

    /**
     * 提交订单前的调用---构建订单
     */
    public static void buildOrder(BuildOrderBo buildOrderBo, final RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Each optional field is sent only when it is non-empty.
        if (!TextUtils.isEmpty(buildOrderBo.getDeliveryId())) {
            params.put("deliveryId", buildOrderBo.getDeliveryId());
        }
        if (!TextUtils.isEmpty(buildOrderBo.getCartIds())) {
            params.put("cartIds", buildOrderBo.getCartIds());
        }
        // isSettlementAlone is sent only as "true"; when the flag is false the key is absent.
        if (buildOrderBo.isSettlementAlone()) {
            // 由购物车勾选的一个或多个商品发起自助下单
            params.put("isSettlementAlone", "true");
        } else if (!TextUtils.isEmpty(buildOrderBo.getCartIds())) {
            // 购物车id不空时传入cartIds
            params.put("cartIds", buildOrderBo.getCartIds());
        }
        // Put directly rather than through putMap, so a null buyParam is stored as a null value in
        // the HashMap.
        params.put("buyParam", buildOrderBo.getBuyParam());

        try {
            String exParamsJsonStr = buildOrderBo.getExtParams();
            // A null or empty extParams starts from an empty object. Malformed extParams throws
            // JSONException, which is caught below: exParams is then left out entirely, but the
            // request is still sent.
            JSONObject exParamsJson = TextUtils.isEmpty(exParamsJsonStr) ? new JSONObject() : new JSONObject(exParamsJsonStr);
            // put replaces any same-named key that came from extParams, so these fixed values
            // always win.
            exParamsJson.put("coVersion", "2.0");


            //代金券参数
            exParamsJson.put("coupon", "true");
            //TV场景参数
            exParamsJson.put("biz_scene", "TV_PAY");
            //非自动协议支付
            exParamsJson.put("notAutoAgreementPay", 1);

            // An existing GarvoTraEx is edited in place, so cartFlag reaches the request through it
            // and the delegate's return value is not stored. Otherwise the delegate's result
            // becomes GarvoTraEx.
            JSONObject garvoTraExparamsJson;
            if (exParamsJson.has("GarvoTraEx")) {
                garvoTraExparamsJson = exParamsJson.getJSONObject("GarvoTraEx");
            } else {
                garvoTraExparamsJson = new JSONObject();
            }
            // Only the exact value "cart" gives cartFlag "1"; any other source gives "0".
            if (buildOrderBo.getFrom().equals("cart")){
                garvoTraExparamsJson.put("cartFlag", "1");
            }else{
                garvoTraExparamsJson.put("cartFlag", "0");
            }
            if (SdkDelegateConfig.getRequestParamDelegate() != null) {
                JSONObject jsonObject = SdkDelegateConfig.getRequestParamDelegate().buildOrder(garvoTraExparamsJson, buildOrderBo.getFrom());
                // Without a param delegate and no existing GarvoTraEx, no GarvoTraEx key is sent, so
                // cartFlag is lost.
                if (!exParamsJson.has("GarvoTraEx")) {
                    // When the delegate returns null, org.json's put removes the key instead of
                    // storing null, so no GarvoTraEx is sent.
                    exParamsJson.put("GarvoTraEx", jsonObject);
                }
            }
            exParamsJson.put("xxc", "taobaoTV");
            exParamsJson.put("request_key", "xxc");
            // Reached only if every step above succeeded; any JSONException skips this line.
            params.put("exParams", exParamsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always sent, as "true" or "false".
        params.put("buyNow", String.valueOf(buildOrderBo.isBuyNow()));
        // Item-level keys are sent only for buy-now orders. Within this branch quantity is always
        // sent, even when it is 0.
        if (buildOrderBo.isBuyNow()) {
            if (!TextUtils.isEmpty(buildOrderBo.getItemId())) {
                params.put("itemId", buildOrderBo.getItemId());
            }
            params.put("quantity", String.valueOf(buildOrderBo.getQuantity()));

            if (!TextUtils.isEmpty(buildOrderBo.getSkuId())) {
                params.put("skuId", buildOrderBo.getSkuId());
            }

            if (!TextUtils.isEmpty(buildOrderBo.getServiceId())) {
                params.put("serviceId", buildOrderBo.getServiceId());
            }

            if (!TextUtils.isEmpty(buildOrderBo.getActivityId())) {
                params.put("activityId", buildOrderBo.getActivityId());
            }
            if (!TextUtils.isEmpty(buildOrderBo.getTgKey())) {
                params.put("tgKey", buildOrderBo.getTgKey());
            }
        }

        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_BUILD_ORDER, APIVERSION_3, params, true, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int apiId, String data) {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onError(int apiId, String ret, String data) {
                    if (callback != null) {
                        callback.onFailure(apiId, ret, data);
                    }
                }
            });
        }
    }

    /**
     * 请求支付成功页渲染接口
     */
    public static void requestRenderPaySuccess(String bizOrderId, final RequestCallback<String> callback) {
        Map<String, String> paramsData = new HashMap<String, String>();
        // A null bizOrderId leaves the key out, because putMap skips null values.
        RequestHelper.putMap(paramsData, "mainBizOrderIdsStr", bizOrderId);
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_RENDERPPAYSUCCESS, APIVERSION_1, paramsData, true, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int apiId, String data) {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onError(int apiId, String ret, String data) {
                    if (callback != null) {
                        callback.onFailure(apiId, ret, data);
                    }
                }
            });
        }
    }

    /**
     * 将结果封装成广告对象
     */
    public static BannerInfoBean resolveBannerInfo(String data) {
        // Returns null for null input, and also when the outer JSON or uiInfo fails to parse.
        if (data == null) {
            return null;
        }
        try {
            // optString gives "" and optBoolean gives false for missing keys, so absent fields
            // become empty values rather than nulls.
            BannerInfoBean banner = new BannerInfoBean();
            JSONObject jsonObject = new JSONObject(data);
            banner.setId(jsonObject.optString("id"));
            banner.setActionId(jsonObject.optString("actionId"));
            banner.setTitle(jsonObject.optString("title"));
            banner.setPic(jsonObject.optString("pic"));
            banner.setType(jsonObject.optString("type"));
            banner.setBusinessId(jsonObject.optString("businessId"));
            banner.setUri(jsonObject.optString("uri"));
            banner.setWidth(jsonObject.optString("width"));
            banner.setHeight(jsonObject.optString("height"));
            banner.setZpAdId(jsonObject.optString("zpAdId"));
            banner.setZpAdCT(jsonObject.optString("zpAdCT"));
            banner.setActivityCode(jsonObject.optString("activityCode"));
            banner.setMsgCode(jsonObject.optString("msgCode"));
            banner.setMsgInfo(jsonObject.optString("msgInfo"));
            banner.setSuccess(jsonObject.optBoolean("success"));
            // A JSONException inside the node loop is swallowed: the banner keeps its scalar
            // fields, and goodItems is not set.
            try {
                List<GoodItem> itemList = new ArrayList<>();
                JSONArray nodeList = jsonObject.optJSONArray("nodeDOList");
                // A missing nodeDOList never calls setGoodItems, while a list whose entries are
                // all unrecognised sets an empty list.
                if (nodeList != null) {
                    for (int i = 0; i < nodeList.length(); i++) {
                        if (nodeList.get(i) instanceof JSONObject) {
                            // resolveGoodItem returns null for unrecognised types, and those nodes
                            // are skipped.
                            GoodItem item = resolveGoodItem((JSONObject) nodeList.get(i));
                            if (null != item) {
                                itemList.add(item);
                            }
                        }
                    }
                    banner.setGoodItems(itemList);
                }
            } catch (JSONException e) {
            }
            // uiInfo is read as a string and parsed again; optString returns a nested object's
            // JSON text, so both a string and an object work. A malformed value throws to the
            // outer catch, and the whole banner becomes null.
            String uiinfo = jsonObject.optString("uiInfo");
            if (!TextUtils.isEmpty(uiinfo)) {
                BannerInfoBean.UiInfoBean uiInfoBean = new BannerInfoBean.UiInfoBean();
                JSONObject uiInfoJs = new JSONObject(uiinfo);
                uiInfoBean.setWidth(uiInfoJs.optString("width"));
                uiInfoBean.setHeight(uiInfoJs.optString("height"));
                uiInfoBean.setCoordinate_1(uiInfoJs.optString("coordinate_1"));
                uiInfoBean.setCoordinate_2(uiInfoJs.optString("coordinate_2"));
                uiInfoBean.setCoordinate_3(uiInfoJs.optString("coordinate_3"));
                banner.setUiInfoBean(uiInfoBean);
            }
            return banner;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将json转成商品对象
     */
    public static GoodItem resolveGoodItem(JSONObject jsonObject) {
        return resolveGoodItem(jsonObject, false);
    }

    /**
     * 将json转成商品对象，isInner为true时不解析gameTiger和banner类型
     */
    public static GoodItem resolveGoodItem(JSONObject jsonObject, boolean isInner) {
        GoodItem goodsInfo = new GoodItem();
        // Dispatch is on "type": item, ztc or adc, gameTiger, and banner. Any other type returns
        // null, and so do gameTiger and banner when isInner is true.
        if (jsonObject.optString("type").equals("item")) {
            goodsInfo.setType("item");
            goodsInfo.setPost(jsonObject.optString("post"));
            goodsInfo.setSku(jsonObject.optString("sku"));
            goodsInfo.setUri(jsonObject.optString("uri"));
            goodsInfo.setStdSkuSize(jsonObject.optString("stdSkuSize"));
            goodsInfo.setTitle(jsonObject.optString("title"));
            goodsInfo.setCategory(jsonObject.optString("category"));
            goodsInfo.setPrice(jsonObject.optString("price"));
            goodsInfo.setQuantity(jsonObject.optString("quantity"));
            goodsInfo.setTid(jsonObject.optString("tid"));
            goodsInfo.setSold(jsonObject.optString("sold"));
        } else if (jsonObject.optString("type").equals("ztc") || jsonObject.optString("type").equals("adc")) {
            goodsInfo.setType(jsonObject.optString("type"));
            goodsInfo.setGoodsprice(jsonObject.optString("goodsprice"));
            goodsInfo.setTitle(jsonObject.optString("title"));
            goodsInfo.setSaleprice(jsonObject.optString("saleprice"));
            goodsInfo.setLocation(jsonObject.optString("location"));
            goodsInfo.setEurl(jsonObject.optString("eurl"));
            goodsInfo.setPostfee(jsonObject.optString("postfee"));
            goodsInfo.setPost(jsonObject.optString("postfee"));
            goodsInfo.setSell(jsonObject.optString("sell"));
            // sold falls back to sell when empty. For example, sold "" with sell "12" gives sold
            // "12".
            if (!TextUtils.isEmpty(jsonObject.optString("sold"))) {
                goodsInfo.setSold(jsonObject.optString("sold"));
            } else {
                goodsInfo.setSold(jsonObject.optString("sell"));
            }
            goodsInfo.setIsmall(jsonObject.optString("ismall"));
            goodsInfo.setUri(jsonObject.optString("uri"));
            // tid falls back to resourceid when tid is empty.
            if (TextUtils.isEmpty(jsonObject.optString("tid"))) {
                goodsInfo.setTid(jsonObject.optString("resourceid"));
            } else {
                goodsInfo.setTid(jsonObject.optString("tid"));
            }
            goodsInfo.setSdkurl(jsonObject.optString("sdkurl"));
            goodsInfo.setRedkey(jsonObject.optString("redkey"));
            // This value is replaced below whenever the node also has a non-empty picUrl.
            goodsInfo.setPicUrl(jsonObject.optString("tbgoodslink"));
        } else if (jsonObject.optString("type").equals("gameTiger") && !isInner) {
            goodsInfo.setType("gameTiger");
            goodsInfo.setPicUrl(jsonObject.optString("picUrl"));
            goodsInfo.setgId(jsonObject.optString("id"));
            goodsInfo.setPicUrl(jsonObject.optString("picUrl"));
            goodsInfo.setPreDraw(jsonObject.optString("preDraw"));
            goodsInfo.setPreDrawGif(jsonObject.optString("preDrawGif"));
            goodsInfo.setPreDrawGifBackground(jsonObject.optString("preDrawGifBackground"));
            goodsInfo.setUri(jsonObject.optString("uri"));
            goodsInfo.setAwardName(jsonObject.optString("awardName"));
            goodsInfo.setAwardPic(jsonObject.optString("awardPic"));
            goodsInfo.setDrawType(jsonObject.optString("drawType"));
        } else if (jsonObject.optString("type").equals("banner") && !isInner) {
            goodsInfo.setType("banner");
            goodsInfo.setUri(jsonObject.optString("uri"));
            goodsInfo.setTitle(jsonObject.optString("title"));
            goodsInfo.setPicUrl(jsonObject.optString("picUrl"));
            goodsInfo.setgId(jsonObject.optString("id"));
            goodsInfo.setActivityCode(jsonObject.optString("activityCode"));
        } else {
            return null;
        }
        // The shared fields below are filled for every accepted type, after the type-specific
        // branch.
        goodsInfo.setShopId(jsonObject.optString("shopId"));
        goodsInfo.setSellerId(jsonObject.optString("sellerid"));
        goodsInfo.setAppName(jsonObject.optString("appName"));
        goodsInfo.setTagPicUrl(jsonObject.optString("tagPicUrl"));
        goodsInfo.setExpandDetail(jsonObject.optString("expandDetail"));
        goodsInfo.setHasCoupon(jsonObject.optBoolean("hasCoupon"));
        goodsInfo.setSoldText(jsonObject.optString("soldText"));
        goodsInfo.setTagNames(jsonObject.optString("tagNames"));
        goodsInfo.setNick(jsonObject.optString("nick"));
        String url = jsonObject.optString("picUrl");

        // Overrides picUrl only when non-empty. A ztc node with tbgoodslink "a" and no picUrl
        // keeps "a".
        if (!TextUtils.isEmpty(url)) {
            goodsInfo.setPicUrl(url);
        }
        goodsInfo.setDiscount(jsonObject.optString("discount"));
        JSONObject action = jsonObject.optJSONObject("action");
        if (null != action) {
            // Action is an inner class, so it is created through the GoodItem instance it belongs
            // to.
            GoodItem.Action goodAction = goodsInfo.new Action();
            goodAction.setMaterial(action.optString("material"));
            goodAction.setView(action.optString("view"));
            goodAction.setComplete(action.optString("complete"));
            goodAction.setClick(action.optString("click"));
            goodsInfo.setAction(goodAction);
        }
        goodsInfo.setReport(jsonObject.optString("report"));
        goodsInfo.setItemIndex(jsonObject.optString("itemIndex"));
        return goodsInfo;
    }

    /**
     * 将json转成地址列表
     *
     * @throws JSONException
     */
    public static List<Address> resolveAddressList(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException when addressList is missing or is not an array;
        // requestGetAddressList catches it and passes null on.
        JSONArray addressArray = jsonObject.getJSONArray("addressList");
        // An empty array gives null rather than an empty list.
        if (addressArray == null || addressArray.length() == 0) {
            return null;
        }
        List<Address> addressList = new ArrayList<Address>();
        Address address = null;
        for (int i = 0; i < addressArray.length(); i++) {
            address = Address.fromMTOP(addressArray.getJSONObject(i));
            // Entries that fromMTOP returns as null are skipped, so the list can be shorter than
            // the array.
            if (address != null) {
                // For example, status 1 with addressType 1 becomes status 0, while status 1 with
                // addressType 0 is unchanged.
                if (address.getStatus() == 1 && address.getAddressType() == 1) {//地址类型为1时，不作为默认收货地址
                    address.setStatus(0);
                }
                addressList.add(address);
            }
        }
        return addressList;
    }

    /**
     * map、key、value均非空时才放入map
     */
    private static void putMap(Map map, String key, String value) {
        // A null map, key or value is ignored silently; an empty string value is still stored.
        if (map != null && key != null && value != null) {
            map.put(key, value);
        }
    }

    /**
     * In every request above, onFailure receives the delegate's apiId, ret and data unchanged;
     * createOrder also reports an answer that does not parse, as ANDROID_SYS_JSONDATA_PARSE_ERROR.
     */
    public interface RequestCallback<T> {


        /**
         * result can be null, as from loadBanner or requestGetAddressList when parsing yields
         * nothing.
         */
        void onSuccess(T result);

        void onFailure(int responseCode, String responseMsg, String reasons);
    }
}

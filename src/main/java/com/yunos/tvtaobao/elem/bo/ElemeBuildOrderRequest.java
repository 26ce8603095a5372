/*
 * Builds the order-render request that prices a cart before checkout. The constructor flattens the
 * cart's groups into an itemInfo JSON parameter, adds the device id and GPS coordinates as
 * baseInfo, and puts the address and selected coupons into bizInfo. Any extra caller parameters
 * and a track id are added last. resolveResponse maps the whole reply onto BuildOrderResponse with
 * fastjson.
 */
package com.yunos.tvtaobao.elem.bo;

import android.text.TextUtils;

import com.garvotra.user.dclib.ZPDevice;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.zalriria.elem.AddressManager;
import com.yunos.tvtaobao.elem.bo.buildorder.BuildOrderResponse;
import com.yunos.zalriria.elem.bo.entity.CommonFoodAttr;
import com.yunos.zalriria.elem.network.ElemeSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 订单渲染（下单确认）
 */
public class ElemeBuildOrderRequest extends BaseMtopRequest<BuildOrderResponse> {


    public String user_id;
    public String restaurant_id;
    public String geohash;
    public String address_id;

    /**
     * Holds entity lists. entities, entities_with_ingredient, tying_sku_entities and
     * hongpon_entities start as empty lists, while packages and tying_entities start as null.
     */
    public static class ExtraData {

        public List<List<ElemeCartClientResponse.Cart.SubGroupItem>> entities = new ArrayList<List<ElemeCartClientResponse.Cart.SubGroupItem>>();
        public List<Object> entities_with_ingredient = new ArrayList<Object>();
        public List<Object> packages;
        public List<Object> tying_entities;
        public List<Object> tying_sku_entities = new ArrayList<Object>();
        public List<HongponEntity> hongpon_entities = new ArrayList<HongponEntity>();
    }

    /**
     * Starts at -1 and is not changed by the constructor.
     */
    public long paymethod_id = -1;
    public ExtraData extra_data = new ExtraData();

    public ElemeBuildOrderRequest(String userId, String callbackShopId,
                                  String callbackAddressId, ElemeCartClientResponse cartData,
                                  List<ElemeRenderCouponResponse.FavourCouponGroup> couponDataInfo,Map<String, String> params) {
        user_id = userId;
        restaurant_id = callbackShopId;
        address_id = callbackAddressId;
        addParams("storeId", callbackShopId);

        // cartData and its cart must be non-null. When groupObjs is null, only storeId, any caller
        // parameters and track_id are added.
        if (cartData.cart.groupObjs != null) {
            // itemList is created once, outside the group loop, so it collects the items of every
            // group. itemInfo, baseInfo and bizInfo are rebuilt after each group's items are
            // added.
            JSONArray itemList = new JSONArray();
            for (List<ElemeCartClientResponse.Cart.SubGroupItem> group : cartData.cart.groupObjs) {
                for (ElemeCartClientResponse.Cart.SubGroupItem item : group) {
                    JSONObject jsonItem = new JSONObject();
                    // Each item becomes {attrs, buyAmount, itemId, skuId}. attrs is present only
                    // when the item has attributes, each one written as a name/value pair. The
                    // object is appended even if a put fails part way.
                    try {
                        if (item.attrs != null) {
                            JSONArray jsonAttrs = new JSONArray();
                            for (CommonFoodAttr attr : item.attrs) {
                                JSONObject jsonAttr = new JSONObject();
                                try {
                                    jsonAttr.put("name", attr.name);
                                    jsonAttr.put("value", attr.value);
                                    jsonAttrs.put(jsonAttr);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            jsonItem.put("attrs", jsonAttrs);
                        }
                        jsonItem.put("buyAmount", item.quantity);
                        jsonItem.put("itemId", item.tbItemId);
                        jsonItem.put("skuId", item.tbSkuId);
                    } catch (Exception e) {

                    }
                    itemList.put(jsonItem);
                }
                    // Wraps every item gathered so far as {"itemList": [...]}.
                    JSONObject jsonItemInfo = new JSONObject();
                    try {
                        jsonItemInfo.put("itemList", itemList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    addParams("itemInfo", jsonItemInfo.toString());
                JSONObject jsonBaseInfo = new JSONObject();
                try {
                    // Sends the device id plus the latitude and longitude held by the shared
                    // AddressManager.
                    jsonBaseInfo.put("deviceId", ZPDevice.getZpDid(null));
                    jsonBaseInfo.put("gpsLatitude", AddressManager.getInstance().getLatitude());
                    jsonBaseInfo.put("gpsLongitude", AddressManager.getInstance().getLongitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addParams("baseInfo", jsonBaseInfo.toString());
                JSONObject jsonBizInfo = new JSONObject();
                try {
                    // businessType 0 and dinnerwareType -1 are fixed values. addressId is the id
                    // parsed as a long, or 0 when the id is null or empty. The id must be numeric:
                    // Long.valueOf throws NumberFormatException, which the JSONException handler
                    // does not catch.
                    jsonBizInfo.put("businessType", 0);
                    jsonBizInfo.put("dinnerwareType", -1);
                    if(!TextUtils.isEmpty(callbackAddressId)){
                        jsonBizInfo.put("addressId", Long.valueOf(address_id));
                    }else{
                        jsonBizInfo.put("addressId", 0);
                    }
                    // Only coupons flagged beSelected inside a non-empty validCouponList are sent,
                    // using their prepared checkout JSON. Null coupon info leaves couponList out
                    // of bizInfo, while info with nothing selected sends an empty array.
                    if(couponDataInfo != null) {
                        JSONArray couponList = new JSONArray();
                        for (ElemeRenderCouponResponse.FavourCouponGroup fcg : couponDataInfo) {
                            if(fcg.validCouponList != null && fcg.validCouponList.size() > 0) {
                                for(ElemeRenderCouponResponse.FavourCoupon fc : fcg.validCouponList) {
                                    if(fc.beSelected) {
                                        couponList.put(fc.checkOutCouponJson);
                                    }
                                }
                            }
                        }
                        jsonBizInfo.put("couponList", couponList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addParams("bizInfo", jsonBizInfo.toString());
            }
        }
        // Caller entries are added after the built parameters and keep their keys as given.
        if(params != null){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                addParams(entry.getKey(), entry.getValue());
            }
        }
        // The track id is the current value of the shared session's request id.
        addParams("track_id", ElemeSession.getInstance().getXElemeRequestID().getValue());
    }


    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.order.render";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    /**
     * fastjson parses the reply's string form into BuildOrderResponse field by field.
     */
    @Override
    protected BuildOrderResponse resolveResponse(JSONObject json) throws Exception {
        return com.alibaba.fastjson.JSONObject
                .parseObject(json.toString(), BuildOrderResponse.class);
    }

    @Override
    public boolean getNeedSession() {
        return false;
    }
}

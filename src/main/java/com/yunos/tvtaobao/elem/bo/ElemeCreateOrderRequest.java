/*
 * Builds the order-create request that submits a store's items for checkout. The constructor
 * encodes the items as itemInfo, the device id and GPS coordinates as baseInfo, and the address
 * plus selected coupons as bizInfo. It then adds the caller's submitInfo, a track id and the
 * channel as appkey. Unlike the render request, it takes a flat item list and an address object
 * rather than cart groups and an id string. resolveResponse maps the reply onto
 * ElemeCreateOrderResponse with fastjson.
 */
package com.yunos.tvtaobao.elem.bo;

import android.text.TextUtils;

import com.garvotra.user.dclib.ZPDevice;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.zalriria.elem.AddressManager;
import com.yunos.tvtaobao.elem.bo.buildorder.TakeOutAddressVO;
import com.yunos.zalriria.elem.bo.entity.CommonFoodAttr;
import com.yunos.zalriria.elem.network.ElemeSession;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElemeCreateOrderRequest extends BaseMtopRequest<ElemeCreateOrderResponse> {

    public ElemeCreateOrderRequest(String storeId, TakeOutAddressVO.AddressVO addressVO,
                                   List<ElemeRenderCouponResponse.FavourCouponGroup> couponDataInfo, List<ElemeCartClientResponse.Cart.SubGroupItem> items,
                                   String submitInfo) {
        addParams("storeId", storeId);
        // With null items, only storeId, submitInfo, track_id and appkey are added.
        if (items != null) {
            // itemList grows across the loop, and itemInfo, baseInfo and bizInfo are rebuilt on
            // every pass, each time wrapping all items added so far. Example: for items A then B,
            // the second pass's itemInfo holds [A, B].
            JSONArray itemList = new JSONArray();
            for (ElemeCartClientResponse.Cart.SubGroupItem item : items) {
                JSONObject jsonItem = new JSONObject();
                // Each item becomes {attrs, buyAmount, itemId, skuId}, with attrs only when the
                // item has attributes. The object is appended even if a put fails part way.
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
                JSONObject jsonItemInfo = new JSONObject();
                try {
                    jsonItemInfo.put("itemList", itemList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addParams("itemInfo", jsonItemInfo.toString());
                JSONObject jsonBaseInfo = new JSONObject();
                try {
                    jsonBaseInfo.put("deviceId", ZPDevice.getZpDid(null));
                    jsonBaseInfo.put("gpsLatitude", AddressManager.getInstance().getLatitude());
                    jsonBaseInfo.put("gpsLongitude", AddressManager.getInstance().getLongitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addParams("baseInfo", jsonBaseInfo.toString());
                JSONObject jsonBizInfo = new JSONObject();
                try {
                    jsonBizInfo.put("businessType", 0);
                    jsonBizInfo.put("dinnerwareType", -1);
                    // addressId needs a non-null addressVO with a non-empty id, and is 0
                    // otherwise. A non-numeric id makes Long.valueOf throw NumberFormatException,
                    // which the JSONException handler does not catch.
                    if (addressVO != null && !TextUtils.isEmpty(addressVO.addressId)) {
                        jsonBizInfo.put("addressId", Long.valueOf(addressVO.addressId));
                    } else {
                        jsonBizInfo.put("addressId", 0);
                    }
                    // Only beSelected coupons from non-empty validCouponLists are sent. Null
                    // coupon info leaves couponList out, while info with nothing selected sends an
                    // empty array.
                    if (couponDataInfo != null) {
                        JSONArray couponList = new JSONArray();
                        for (ElemeRenderCouponResponse.FavourCouponGroup fcg : couponDataInfo) {
                            if (fcg.validCouponList != null && fcg.validCouponList.size() > 0) {
                                for (ElemeRenderCouponResponse.FavourCoupon fc : fcg.validCouponList) {
                                    if (fc.beSelected) {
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
        // submitInfo, the track id and appkey sit outside the item loop, so they are added even
        // when items is null.
        addParams("submitInfo", submitInfo);
        addParams("track_id", ElemeSession.getInstance().getXElemeRequestID().getValue());
        // appkey carries the value of Config.getChannel().
        addParams("appkey", Config.getChannel());
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.order.create";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    protected ElemeCreateOrderResponse resolveResponse(JSONObject json) throws Exception {
        return com.alibaba.fastjson.JSONObject.parseObject(json
                .toString(), ElemeCreateOrderResponse.class);
    }

    @Override
    public boolean getNeedSession() {
        return false;
    }

}

/*
 * Fetches the e-card preferential table and converts its data object, which maps each face value
 * to a discount, into ChargeItem entries sorted by ascending face value. Like CouponRateRequest,
 * it returns null when no Handler is attached. With a handler it always returns a list, which is
 * empty when the reply has no data key.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.bean.ChargeItem;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * 通过充值面额来获取折扣比例。
 */

public class CouponRateRequestV2 extends BaseBuild {
    public CouponRateRequestV2(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> stringObjectMap) {
        return String.format("%s%s?user_credentials=%s",Constants.HOST, "/api/v2/trade/ecard/preferential",
                UserInfo.sharedInstance().getUserCredential());
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> stringStringMap) {
        Handler handler = getHandler();
        if(handler == null){
            return null;
        }
        handler.obtainMessage(HttpRequestConstant.CODE_COUPON_RATE_REQUEST);
        ArrayList<ChargeItem> dataArray = new ArrayList<ChargeItem>();
        // Each key of data becomes a face and its value becomes the coupon, so
        // {"50":49.5,"100":98} yields two items. A value that is not numeric makes getAsDouble
        // throw.
        if (jsonElement.getAsJsonObject().has("data")){
            JsonObject dicArray = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
            Iterator<Map.Entry<String, JsonElement>> iterator = dicArray.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, JsonElement>entry = iterator.next();
                ChargeItem chargeItem = new ChargeItem();
                chargeItem.face = entry.getKey();
                chargeItem.coupon = entry.getValue().getAsDouble();
                dataArray.add(chargeItem);
            }
        }

        // Faces are compared as numbers, not strings, so "100" sorts after "50" instead of before
        // it. A face that does not parse as a number makes Double.valueOf throw
        // NumberFormatException during the sort.
        Collections.sort(dataArray, new Comparator<ChargeItem>() {
            @Override
            public int compare(ChargeItem lhs, ChargeItem rhs) {
                double x = Double.valueOf(lhs.face);
                double y = Double.valueOf(rhs.face);
                return (x == y) ? 0 : ((x <  y) ? -1 : 1);
            }
        });

        return dataArray;
    }

    @Override
    public int getRequestCode() {
        return HttpRequestConstant.CODE_COUPON_RATE_REQUEST;
    }
}

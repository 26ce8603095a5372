/*
 * Requests the promotion list for one id and turns the reply's data array into Coupon objects with
 * a single Gson call. The result type depends on the reply: the Integer 1 when the reply is null
 * or has no data key, otherwise an ArrayList that stays empty if data cannot be read as a list.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tv.ott.bean.Coupon;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CouponListRequest extends BaseBuild {
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    public CouponListRequest(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> stringObjectMap) {
        return String.format("%s/api/v2/promotion/lists?id=%s&user_credentials=%s", Constants.HOST, id, UserInfo.sharedInstance().getUserCredential());
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> stringStringMap) {

        // Callers must check for the Integer 1 before casting to a list. A reply that is not a
        // JSON object still throws here, because getAsJsonObject runs outside the try.
        if (jsonElement == null || !jsonElement.getAsJsonObject().has("data")) {
            return 1;//无数据时返回1
        }
        ArrayList<Coupon> totalCoupons = new ArrayList<Coupon>();
        try {
            // getAsJsonArray throws for a data value that is not an array, JSON null included; the
            // catches below swallow it and the empty list is returned.
            JsonArray data = jsonElement.getAsJsonObject().get("data").getAsJsonArray();
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the List<Coupon> type at runtime, so Gson
            // builds Coupon elements rather than generic maps.
            Type listType = new TypeToken<List<Coupon>>() {}.getType();
            List<Coupon> coupons = gson.fromJson(data, listType);
            if (coupons != null) {
                totalCoupons.addAll(coupons);
            }
        } catch (JsonParseException e) {
        } catch (Throwable e) {
        }

        return totalCoupons;
    }

    @Override
    public int getRequestCode() {
        return HttpRequestConstant.CODE_COUPONLIST_REQUEST;
    }
}

/*
 * Fetches the e-card discount rate and reduces the reply to a single Double read from its
 * top-level rate field. parseParam returns null when no Handler is attached and 0.0 when the rate
 * key is absent. Otherwise it returns the number as given, so {"rate":0.95} yields 0.95.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;

import java.util.Map;

public class CouponRateRequest extends BaseBuild {
    public CouponRateRequest(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> stringObjectMap) {
        return String.format("%s%s?user_credentials=%s",Constants.HOST, "/api/v2/coupon/ecard", UserInfo.sharedInstance().getUserCredential());
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> stringStringMap) {
        Handler handler = getHandler();
        if(handler==null){
            return null;
        }

        handler.obtainMessage(HttpRequestConstant.CODE_COUPON_RATE_REQUEST);
        Double rate = null;
        // A rate that is present but not numeric, or a reply that is not a JSON object, makes
        // getAsDouble or getAsJsonObject throw out of this method.
        if (jsonElement.getAsJsonObject().has("rate")){
            rate = new Double(jsonElement.getAsJsonObject().get("rate").getAsDouble());
        } else {
            rate = new Double(0.0d);
        }
        return rate;
    }

    @Override
    public int getRequestCode() {
        return HttpRequestConstant.CODE_COUPON_RATE_REQUEST;
    }
}

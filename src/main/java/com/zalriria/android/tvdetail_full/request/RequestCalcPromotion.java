/*
 * Builds the POST parameters for a benefit-calculation call that prices coupons and allowances for
 * one item. The constructor fills paramMap through addParams, which drops any empty value, so
 * missing arguments simply do not appear in the request. initExt from the base class runs last,
 * after every parameter is set.
 */
package com.zalriria.android.tvdetail_full.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品优惠券请求
 */
public class RequestCalcPromotion extends RequestBkbmBase {
    private static final String API = "mtop.taobao.hermes.coupon.commonBenefitCalculate";
    private static final String API_VERSION = "1.0";

    public RequestCalcPromotion(String sourceEnum,
                                String securityCode,
                                String couponApplyParams,
                                String sellerId,
                                String activityId,
                                String itemId,
                                int buyNum,
                                String skuInfo,
                                String couponUuid,
                                String allowanceId,
                                String scene
    ) {
        this.apiName = API;
        this.apiVersion = API_VERSION;

        // This call needs no login but does need auth, the opposite of the delivery request.
        needLogin = false;
        isPost = true;
        needAuth = true;

        paramMap = new HashMap();

        //特殊场景下 sourceEnum 为空时传固定值
        if ("recommend_entry".equals(scene) || "lottery".equals(scene) || "dianqianbao".equals(scene)) {
            addParams("sourceEnum", TextUtils.isEmpty(sourceEnum) ? "LYG" : sourceEnum);
        } else {
            addParams("sourceEnum", sourceEnum);
        }

        // When both values are present, every object in the couponApplyParams array gets
        // securityCode added, e.g. [{"a":1}] becomes [{"a":1,"securityCode":code}]. Entries that
        // are not objects are kept as they are, and if the text is not a JSON array the parameter
        // is left out entirely.
        if (!TextUtils.isEmpty(couponApplyParams)
                && !TextUtils.isEmpty(securityCode)) {// 安全码
            try {
                JSONArray jsonArray = new JSONArray(couponApplyParams);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        jsonObject.put("securityCode", securityCode);
                    }
                }
                addParams("couponApplyParams", jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            addParams("couponApplyParams", couponApplyParams);
        }

        addParams("sellerId", sellerId);
        addParams("activityId", activityId);
        addParams("itemId", itemId);
        // buyNum is always sent because its string form is never empty, e.g. 0 becomes "0".
        addParams("buyNum", "" + buyNum);
        addParams("skuInfo", skuInfo);

        addParams("couponUuid", couponUuid);
        addParams("allowanceId", allowanceId);
        addParams("scene", scene);
        addParams("priority", "DTLJ");
        initExt();
    }

    /**
     * Both key and value must be non-empty, and a repeated key overwrites the earlier value.
     */
    public void addParams(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            paramMap.put(key, value);
        }
    }

}

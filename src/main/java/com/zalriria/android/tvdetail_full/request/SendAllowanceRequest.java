/*
 * Builds the POST parameters for a benefit-delivery call that issues a coupon or allowance for an
 * item. It uses the same addParams pattern as RequestCalcPromotion, so empty values are left out,
 * and adds scene-based fallbacks for activityId and sourceEnum. After initExt it makes sure
 * extHeaders exists and attaches the asac header when one is set.
 */
package com.zalriria.android.tvdetail_full.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.android.tvalibaselib.util.BaseConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendAllowanceRequest extends RequestBkbmBase {

    //API
    public static final String API = "mtop.taobao.hermes.coupon.commonBenefitDeliver";
    public static final String API_VER = "1.0";

    public SendAllowanceRequest(String sourceEnum,
                                String couponApplyParams,
                                String securityCode,
                                String sellerId,
                                String activityId,
                                String awardId,
                                String benefitStockId,
                                String itemId,
                                String skuId,
                                int buyNum,
                                String allowanceId,
                                String couponUuid,
                                String scene,
                                String extParamList
    ) {
        apiName = API;
        apiVersion = API_VER;
        isPost = true;
        needAuth = false;
        // Delivery needs a logged-in user but leaves the auth flag off, the reverse of the
        // calculate request.
        needLogin = true;

        paramMap = new HashMap();


        // An empty activityId becomes "1" only in the dianqianbao scene; in every other scene it
        // is left out.
        if (!TextUtils.isEmpty(activityId)) {
            addParams("activityId", activityId);
        } else if ("dianqianbao".equals(scene)) {
            addParams("activityId", "1");
        }

        //特殊场景下 sourceEnum 为空时传固定值
        if (TextUtils.isEmpty(sourceEnum)) {
            // The result matches RequestCalcPromotion: "LYG" for these scenes only, and no
            // sourceEnum otherwise.
            if ("recommend_entry".equals(scene) || "lottery".equals(scene) || "dianqianbao".equals(scene)) {
                addParams("sourceEnum", "LYG");
            }
        } else {
            addParams("sourceEnum", sourceEnum);
        }

        //优先使用扩展参数列表
        String sendParams = TextUtils.isEmpty(extParamList) ? couponApplyParams : extParamList;
        // A non-empty extParamList replaces couponApplyParams completely, so the two are never
        // merged. Each object element of the chosen array gets securityCode, and a parse failure
        // leaves couponApplyParams out.
        if (!TextUtils.isEmpty(sendParams)
                && !TextUtils.isEmpty(securityCode)) {// 安全码
            try {
                JSONArray jsonArray = new JSONArray(sendParams);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject == null) continue;
                    jsonObject.put("securityCode", securityCode);
                }
                addParams("couponApplyParams", jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            addParams("couponApplyParams", sendParams);
        }

        addParams("sellerId", sellerId);

        //权益发放参数
        addParams("benefitStockId", benefitStockId);
        addParams("awardId", awardId);
        addParams("allowanceId", allowanceId);
        addParams("scene", scene);
        addParams("couponUuid", couponUuid);
        //商品信息
        addParams("itemId", itemId);
        addParams("skuId", skuId);
        // buyNum is always present, with 0 sent as "0".
        addParams("buyNum", "" + buyNum);
        initExt();
        // initExt runs first and may already have created extHeaders, so a new map is made only
        // when it is still null, which keeps anything already put there.
        if (extHeaders == null) {
            extHeaders = new HashMap<>();
        }
        // The header is added whenever BaseConstant.asac is non-null, including when it is an
        // empty string.
        if (BaseConstant.asac != null) {
            extHeaders.put("asac", BaseConstant.asac);
        }

    }

    public void addParams(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            paramMap.put(key, value);
        }
    }
}

/*
 * Builds the parameter map for one MTOP request to the API named in API, at version API_VER. Each
 * constructor fills the parameters through addParams, and the overrides below switch on the
 * session, asac and ecode flags. The response JSON is handed back unchanged.
 */
package com.yunos.tvtaobao.biz.request;

import android.text.TextUtils;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class SendAllowanceRequest extends BaseMtopRequest {
	
	public static final String API =  "mtop.taobao.hermes.coupon.commonBenefitDeliver";
	public static final String API_VER = "1.0";

	/**
	 * activityId falls back to "1" only for scene "dianqianbao". An empty sourceEnum becomes "LYG"
	 * for three scenes and is otherwise left out. For example, an empty sourceEnum with scene
	 * "lottery" sends sourceEnum=LYG, while the same input with scene null sends no sourceEnum
	 * key.
	 */
	public SendAllowanceRequest(String sourceEnum, String couponApplyParams, String asac, String sellId, String activityId, String awardId, String benefitStockId, String itemId, String skuId,
						        int buyNum, String allowanceId, String couponUuid, String scene, String mCouponApplyParams) {
		if (!TextUtils.isEmpty(activityId)) {
			addParams("activityId", activityId);
		} else if("dianqianbao".equals(scene)) {
			addParams("activityId", "1");
		}
		if(TextUtils.isEmpty(sourceEnum)) {
			if("recommend_entry".equals(scene)
					|| "lottery".equals(scene)
					|| "dianqianbao".equals(scene)) {
				addParams("sourceEnum", "LYG");
			}
		} else {
			addParams("sourceEnum", sourceEnum);
		}
		// A non-empty mCouponApplyParams wins over couponApplyParams. For example, "a" and "b"
		// send "a", while "" and "b" send "b".
		if(TextUtils.isEmpty(mCouponApplyParams)) {
			addParams("couponApplyParams", couponApplyParams);
		} else {
			addParams("couponApplyParams", mCouponApplyParams);
		}
		addParams("asac", asac);
		addParams("sellerId", sellId);
		addParams("benefitStockId", benefitStockId);
		// buyNum is sent as its decimal text, so 2 becomes "2".
		addParams("buyNum", "" + buyNum);
		addParams("itemId", itemId);
		addParams("awardId", awardId);
		addParams("skuId", skuId);
		addParams("couponUuid", couponUuid);
		addParams("allowanceId", allowanceId);
		addParams("scene", scene);
	}

	/**
	 * Unlike the fuller constructor, this one sends no sourceEnum, asac or sellerId, and passes
	 * couponApplyParams through with no fallback.
	 */
	public SendAllowanceRequest(String activityId, String awardId, String benefitStockId, String itemId, String skuId,
			int buyNum, String allowanceId, String couponUuid, String scene, String couponApplyParams) {
		if (!TextUtils.isEmpty(activityId)) {
			addParams("activityId", activityId);
		} else if("dianqianbao".equals(scene)) {
			addParams("activityId", "1");
		}
		addParams("benefitStockId", benefitStockId);
		addParams("buyNum", "" + buyNum);
		addParams("itemId", itemId);
		addParams("awardId", awardId);
		addParams("skuId", skuId);
		addParams("allowanceId", allowanceId);
		addParams("scene", scene);
		addParams("couponUuid", couponUuid);
		addParams("couponApplyParams", couponApplyParams);
	}

    @Override
	public boolean getNeedSession() {
		return true;
	}
    
    @Override
    protected boolean needAsac() {
    	return true;
    }
    
    @Override
    public boolean getNeedEcode() {
    	return true;
    }
    
    @Override
    protected String getApi() {
    	return API;
    }
    
    @Override
    protected String getApiVersion() {
    	return API_VER;
    }
    
    @Override
    protected Map<String, String> getAppData() {
    	return null;
    }
    
    /**
     * No parsing happens here; callers receive the whole response object.
     */
    @Override
    protected JSONObject resolveResponse(JSONObject responseJSONObject) throws Exception {
		return responseJSONObject;
	}

}

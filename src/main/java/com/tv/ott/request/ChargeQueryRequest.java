/*
 * Looks up the recharge item for a phone number and face value. Both are sent as query parameters
 * of a POST, together with version=2 and the user's credentials. The matched PhoneQueryResult is
 * posted under code 260.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;

import java.util.Map;

public class ChargeQueryRequest extends BaseBuild {
	private String phoneNumber;
	private String face;
	
	public ChargeQueryRequest(Handler handler) {
		super(handler);
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public void setFace(String face) {
		this.face = face;
	}

	public METHOD getMethod() {
		return METHOD.POST;
	}

	@Override
	public String getRequestUrl(Map<String, Object> params) {
		
		return String.format("%s%s?phone=%s&face=%s&version=2&user_credentials=%s", Constants.HOST,
				"/api/v3/recharge/alibaba/ecard/item/query", phoneNumber, face,
				UserInfo.sharedInstance().getUserCredential());
	}

	@Override
	public int getRequestCode() {
		return 260;
	}

	@Override
	public Object parseParam(JsonElement obj, Map<String, String> header) {
		Gson gson = new Gson();
		// Nothing is caught here, so a response that is not an object fails in BaseBuild.parse as
		// a format error. An absent data node makes Gson return null, and nothing is posted.
		PhoneQueryResult result = gson.fromJson(obj.getAsJsonObject().get("data"), PhoneQueryResult.class);
		return result;
	}
	
	
	/**
	 * Gson fills these fields by exact key name from the data node. Keys with no matching field
	 * are ignored, and fields with no key stay null.
	 */
	public static class PhoneQueryResult{
		public String phone;
		public String itemId;
		public String itemName;
		public String facePrice;
		public String promotionPrice;
		public String showCatName;
	}
}

package com.tv.ott.request.securitycode;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.request.BaseBuild;
import com.tv.ott.request.HttpConstant;

import java.util.Map;

/**
 * Asks whether the user has a payment security code and whether the lock is on: message 144.
 */
public class SecurityCodeStatusRequest extends BaseBuild {

	public SecurityCodeStatusRequest(Handler handler) {
		super(handler);
	}

	@Override
	public int getRequestCode() {
		return 144;
	}

	@Override
	public String getRequestUrl(Map<String, Object> params) {
		return String.format("%s/api/v2/security_code/status?user_credentials=%s", HttpConstant.BaseURL,
				UserInfo.sharedInstance().getUserCredential());
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		// -1: no code set, 0: lock off, 1: lock on; handed on as text.
		return element.getAsJsonObject().get("data").getAsString();
	}
}

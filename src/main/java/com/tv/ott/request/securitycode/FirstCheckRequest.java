package com.tv.ott.request.securitycode;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.request.BaseBuild;
import com.tv.ott.request.HttpConstant;

import java.util.Map;

/**
 * Asks whether this is the user's first payment (the security code hint is offered then): message 149.
 */
public class FirstCheckRequest extends BaseBuild {

	public FirstCheckRequest(Handler handler) {
		super(handler);
	}

	@Override
	public int getRequestCode() {
		return 149;
	}

	@Override
	public String getRequestUrl(Map<String, Object> params) {
		return String.format("%s/api/v2/security_code/first_check?user_credentials=%s", HttpConstant.BaseURL,
				UserInfo.sharedInstance().getUserCredential());
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		// 1 when this is the user's first payment.
		return element.getAsJsonObject().get("data").getAsInt();
	}
}

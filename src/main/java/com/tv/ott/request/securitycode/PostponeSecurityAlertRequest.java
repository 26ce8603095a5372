/*
 * Sends the shared user credential to the postpone_alert path of BaseURL and passes the integer
 * from the answer's data field back through BaseBuild under request code 150.
 */
package com.tv.ott.request.securitycode;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.request.BaseBuild;
import com.tv.ott.request.HttpConstant;

import java.util.Map;

/**
 * Puts off the hint to set a security code: message 150.
 */
public class PostponeSecurityAlertRequest extends BaseBuild {

	public PostponeSecurityAlertRequest(Handler handler) {
		super(handler);
	}

	@Override
	public int getRequestCode() {
		return 150;
	}

	@Override
	public String getRequestUrl(Map<String, Object> params) {
		// The credential is read when the URL is built, so it is the one held by UserInfo at the
		// moment the request runs.
		return String.format("%s/api/v2/security_code/postpone_alert?user_credentials=%s", HttpConstant.BaseURL,
				UserInfo.sharedInstance().getUserCredential());
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		// An answer without a numeric data field throws here instead of giving a value.
		return element.getAsJsonObject().get("data").getAsInt();
	}
}

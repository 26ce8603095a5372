package com.tv.ott.request.securitycode;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.request.BaseBuild;
import com.tv.ott.request.HttpConstant;

import java.util.Map;

/**
 * Reads the state of the payment lock: message 146 with a SecurityCodeStatus.
 */
public class DoSecurityLockRequest extends BaseBuild {

	/** The payment lock: closed is true while the lock is off. */
	public static class SecurityCodeStatus {
		public boolean closed;
	}

	public DoSecurityLockRequest(Handler handler) {
		super(handler);
	}

	@Override
	public int getRequestCode() {
		return 146;
	}

	@Override
	public String getRequestUrl(Map<String, Object> params) {
		return String.format("%s/api/v2/security_code/lock?user_credentials=%s", HttpConstant.BaseURL,
				UserInfo.sharedInstance().getUserCredential());
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		return new Gson().fromJson(element.getAsJsonObject().get("data"), SecurityCodeStatus.class);
	}
}

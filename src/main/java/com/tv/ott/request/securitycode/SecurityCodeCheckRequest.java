package com.tv.ott.request.securitycode;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.request.BaseBuild;
import com.tv.ott.request.HttpConstant;

import java.util.Map;

/**
 * Checks the security code that the user typed: message 145 with 1 when it matches.
 */
public class SecurityCodeCheckRequest extends BaseBuild {

	private String code;

	/** The four digits that the user typed. */
	public void setCode(String code) {
		this.code = code;
	}

	public SecurityCodeCheckRequest(Handler handler) {
		super(handler);
	}

	@Override
	public int getRequestCode() {
		return 145;
	}

	@Override
	public String getRequestUrl(Map<String, Object> params) {
		return String.format("%s/api/v2/security_code/check?user_credentials=%s&code=%s", HttpConstant.BaseURL,
				UserInfo.sharedInstance().getUserCredential(), code);
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		// 1 when the code matches.
		return element.getAsJsonObject().get("data").getAsInt();
	}
}

/*
 * Builds the set call from the code stored in this request and the shared user credential, then
 * turns the answer's data into an int for message 147. setCode has to be called before the request
 * is sent.
 */
package com.tv.ott.request.securitycode;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.request.BaseBuild;
import com.tv.ott.request.HttpConstant;

import java.util.Map;

/**
 * Saves a new security code: message 147 with 1 when saved.
 */
public class SetSecurityCodeRequest extends BaseBuild {

	/**
	 * This is null until setCode runs, and String.format then writes the word null into the URL.
	 */
	private String code;

	/** The new four digits. */
	public void setCode(String code) {
		this.code = code;
	}

	public SetSecurityCodeRequest(Handler handler) {
		super(handler);
	}

	@Override
	public int getRequestCode() {
		return 147;
	}

	@Override
	public String getRequestUrl(Map<String, Object> params) {
		// The code is put into the query exactly as it was given to setCode.
		return String.format("%s/api/v2/security_code/set?user_credentials=%s&code=%s", HttpConstant.BaseURL,
				UserInfo.sharedInstance().getUserCredential(), code);
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		// 1 when the code was saved.
		return element.getAsJsonObject().get("data").getAsInt();
	}
}

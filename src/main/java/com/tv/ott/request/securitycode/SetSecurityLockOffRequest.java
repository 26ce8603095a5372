package com.tv.ott.request.securitycode;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.request.BaseBuild;
import com.tv.ott.request.HttpConstant;

import java.util.Map;

/**
 * Turns the payment lock off or on: message 148 with "1" when done.
 */
public class SetSecurityLockOffRequest extends BaseBuild {

	private boolean statusOff;

	/** true turns the lock off, false turns it on. */
	public void setStatusOff(boolean statusOff) {
		this.statusOff = statusOff;
	}

	public SetSecurityLockOffRequest(Handler handler) {
		super(handler);
	}

	@Override
	public int getRequestCode() {
		return 148;
	}

	@Override
	public String getRequestUrl(Map<String, Object> params) {
		return String.format("%s/api/v2/security_code/lock_off?user_credentials=%s&status_off=%s", HttpConstant.BaseURL,
				UserInfo.sharedInstance().getUserCredential(), statusOff);
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		// 1 when the lock was switched; handed on as text.
		return element.getAsJsonObject().get("data").getAsString();
	}
}

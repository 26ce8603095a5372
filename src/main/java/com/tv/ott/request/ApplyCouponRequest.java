/*
 * Applies a promotion by sending spread_id and the user's credentials as a GET query. The
 * top-level msg string of the response goes to the handler under code 258.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;

import java.util.Map;

public class ApplyCouponRequest extends BaseBuild {
	private String spreadId;

	public void setSpreadId(String spreadId) {
		this.spreadId = spreadId;
	}

	public ApplyCouponRequest(Handler handler) {
		super(handler);
	}

	@Override
	public String getRequestUrl(Map<String, Object> param) {
		return String.format("%s%s?spread_id=%s&user_credentials=%s",Constants.HOST, "/api/v2/promotion/apply", spreadId,
				UserInfo.sharedInstance().getUserCredential());
	}

	@Override
	public Object parseParam(JsonElement obj, Map<String, String> header) {
		String result = null;
		try {
			// Any failure, including an absent msg, leaves result null. BaseBuild.parse then posts
			// nothing for this request.
			result = obj.getAsJsonObject().get("msg").getAsString();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public int getRequestCode() {
		return 258;
	}

}

package com.tv.ott.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.tv.ott.constant.Constants;

/**
 * Reads the cookies that the mall's pages set for HOST (api_user_credentials, _rca_mall_session).
 */
public class CookieUtils {

	/**
	 * Returns the value of the named cookie of HOST, or null when it is not set.
	 */
	public static String obtainUserCredential(String name) {
		String cookies;
		try {
			cookies = CookieManager.getInstance().getCookie(Constants.HOST);
		} catch (Exception e) {
			return null;
		}
		if (TextUtils.isEmpty(cookies)) {
			return null;
		}
		for (String cookie : cookies.split(";")) {
			int eq = cookie.indexOf('=');
			if (eq > 0 && name.equals(cookie.substring(0, eq).trim())) {
				String value = cookie.substring(eq + 1).trim();
				return TextUtils.isEmpty(value) ? null : value;
			}
		}
		return null;
	}
}

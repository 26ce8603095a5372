package com.yunos.tv.newactivity.download;

import java.util.Map;

/**
 * The app store's answer about one app (read with Gson): resultCode 1000 means found, and result
 * holds its fields (apkUrl, appVersion, appVersionNumber, appSize ...).
 */
public class AppDetailInfo {

	/** Told of the answer for a package. */
	public interface IAppDetailCallback {
		void onProgressResult(String packageName, AppDetailInfo appdetail);
	}

	private int resultCode;
	private Map<String, Object> result;

	public int getResultCode() {
		return resultCode;
	}

	public Map<String, Object> getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "AppDetailInfo{resultCode=" + resultCode + ", result=" + result + "}";
	}
}

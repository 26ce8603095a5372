/*
 * Holds the HTTP status code of one request, starting at -1 until it is set; isOK is true only for
 * 200.
 */
package com.yunos.tv.sdk.lib.http;

public class HttpResponse {

	public static int INVALIDATE_RESPOSNE_CODE = -1;
	public static int OK_RESPOSNE_CODE = 200;
	int mResponseCode = INVALIDATE_RESPOSNE_CODE;

	public void setResponseCode(int responseCode) {
		mResponseCode = responseCode;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	public boolean isOK() {
		if (mResponseCode == OK_RESPOSNE_CODE) {
			return true;
		}
		return false;
	}

}

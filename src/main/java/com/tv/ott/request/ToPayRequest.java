/*
 * Requests payment details for the trade id set with setTid, adding the user credential to the
 * URL. parseParam maps the response's "data" onto TradeInfo and then overlays the top-level "msg"
 * and "status". For {"status":1,"msg":"ok","data":{...}} the result has status 1 and errorMsg
 * "ok". Any parse failure is logged, reported through RequestError with the message "格式错误" (format
 * error), and returns null.
 */
package com.tv.ott.request;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tv.ott.bean.TradeInfo;
import com.tv.ott.bean.UserInfo;

import java.util.Map;

public class ToPayRequest extends BaseBuild {
	private String tid;

	public void setTid(String tid) {
		this.tid = tid;
	}

	public ToPayRequest(Handler mHandler) {
		super(mHandler);
	}

	public  String apiUrl(){
		return "/api/v1/trade/to_pay";
	}
	@Override
	public String getRequestUrl(Map<String, Object> map) {
		return String.format("%s%s?tid=%s&user_credentials=%s", HttpConstant.BaseURL, apiUrl(),
				tid,UserInfo.sharedInstance().getUserCredential());
	}

	@Override
	public Object parseParam(JsonElement response, Map<String, String> headers) {
		TradeInfo tInfo = null;
		try {
		JsonElement elem = response.getAsJsonObject().get("data");
		Gson gson = new Gson();
		tInfo = gson.fromJson(elem, TradeInfo.class);
		// A missing or null "data" leaves Gson with nothing to map, so an empty TradeInfo is
		// created to carry msg and status.
		if(tInfo==null){
			tInfo = new TradeInfo();
		}
		if(response.getAsJsonObject().has("msg")) {
			String msg = response.getAsJsonObject().get("msg").getAsString();
			tInfo.errorMsg = msg;
		}
		if(response.getAsJsonObject().has("status")){
			// A non-numeric status throws from getAsInt and takes the error path below, discarding
			// the partly filled TradeInfo.
			tInfo.status = response.getAsJsonObject().get("status").getAsInt();
		}
		}catch (Exception e){
			Log.e("ToPayRequest", "failed to parse pay response", e);
			tInfo = null;
			RequestError("格式错误");
        }
		return tInfo;
	}

	@Override
	public int getRequestCode() {
		return 49;
	}

}

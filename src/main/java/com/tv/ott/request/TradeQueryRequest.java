/*
 * Queries one trade by its id and turns the JSON reply into a TradeCreateResult. The result holds
 * the numeric status, the matching TradeQueryResult and an optional sub-message from an error
 * response. Call setTradeId before getRequestUrl, because the id is read only when the URL is
 * built. Parsing catches every exception and still returns the object, so callers always get a
 * result, though it may be partly filled.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;

import java.util.Map;

public class TradeQueryRequest extends BaseBuild {
	private String tradeId;
	/**
	 * Maps server status codes to a name and a Chinese display text. The constants are not listed
	 * in code order (5 comes before 3 and 4), which does not matter because lookup goes by value.
	 */
	public enum TradeQueryResult {
		ResultWAITCREATEOUTTRADE(1, "WAITCREATEOUTTRADE", "等待创建淘宝订单"), //等待创建淘宝订单
		ResultCREATEOUTTRADEERROR(2, "CREATEOUTTRADEERROR", "创建淘宝订单失败"), //创建淘宝订单失败
		ResultCREATEOUTTRADESUCCESS(5, "CREATEOUTTRADESUCCESS", "创建淘宝订单成功"), //创建淘宝订单成功
		ResultJOINJUHUASUANSUCCESS(3, "JOINJUHUASUANSUCCESS", "聚划算参团成功"), //聚划算参团成功
		ResultJOINJUHUASUANFAILED (4, "JOINJUHUASUANFAILED", "聚划算参团失败"), //聚划算参团失败
		ResultALIPAYINVALIDRESPONSE(6, "ALIPAYINVALIDRESPONSE", "支付宝接口调用返回结果非法，可能结果被篡改"), //支付宝接口调用返回结果非法，可能结果被篡改
		ResultALIAPYREQUIREPAYREQUESTSUCCESS(7, "ALIAPYREQUIREPAYREQUESTSUCCESS", "支付宝申请支付成功"), //支付宝申请支付成功
		ResultALIAPYREQUIREPAYREQUESTFAILED (8, "ALIAPYREQUIREPAYREQUESTFAILED", "支付宝申请支付失败"), //支付宝申请支付失败
		ResultTOPSESSIONEXPIRED(9, "TOPSESSIONEXPIRED", "用户的top session已经过期了，无法使用TOP平台下单"),//用户的top session已经过期了，无法使用TOP平台下单
		ResultAPPLYFORAREFUND(10, "APPLYFORAREFUND", "已经申请退款"),//已经申请退款
		ResultUnknown(0, "Unknown", "未知错误");//未知错误


		private int value;
		private String name;
		private String displayName;

		private TradeQueryResult(int v, String s, String d) {
			value = v;
			name = s;
			displayName = d;
		}
	}

	public static class TradeCreateResult {
		public TradeQueryResult result;
		public int status;
		public String submsg;
	}

	/**
	 * Scans the constants and returns the first whose value matches. For example, 5 gives
	 * ResultCREATEOUTTRADESUCCESS, while an unlisted code such as 42 falls through to
	 * ResultUnknown, the same constant that 0 gives.
	 */
	public static TradeQueryResult getResult(int value) {
		for(TradeQueryResult r : TradeQueryResult.values()) {
			if(r.value == value) {
				return r;
			}
		}
		return TradeQueryResult.ResultUnknown;
	}

	public TradeQueryRequest(Handler handler) {
		super(handler);
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}


	@Override
	public String getRequestUrl(Map<String, Object> map) {
		StringBuffer sb = new StringBuffer(HttpConstant.BaseURL);
		// The id and credential are appended without URL encoding, and a tradeId that was never
		// set is appended as the text "null".
		sb.append("/api/v1/trade/query?id=").append(tradeId).append("&user_credentials=").append(UserInfo.sharedInstance().getUserCredential());
		return  sb.toString();
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> map) {
		TradeCreateResult r = new TradeCreateResult();
		try {
			// If status is missing or not a number, the catch below returns r with result null and
			// status 0.
			int status = element.getAsJsonObject().get("status").getAsInt();
			// The msg value is read and not kept, but a missing msg still throws here, before
			// result and status are set.
			element.getAsJsonObject().get("msg").getAsString();
			r.result = getResult(status);
			r.status = status;
			// The sub-message is taken only when data is a JSON object. If that object lacks
			// error_response or sub_msg, the throw leaves result and status set and submsg null.
			if(element.getAsJsonObject().get("data") != null && element.getAsJsonObject().get("data").isJsonObject()) {
				r.submsg = element.getAsJsonObject().get("data").getAsJsonObject().get("error_response").getAsJsonObject().get("sub_msg").getAsString();
			} else {
				r.submsg = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned even after a caught exception, so this method never returns null.
		return r;
	}

	@Override
	public int getRequestCode() {
		return 55;
	}
}

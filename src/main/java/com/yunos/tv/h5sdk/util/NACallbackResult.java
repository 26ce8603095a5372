package com.yunos.tv.h5sdk.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The answer handed back to a page for a native call: a code (0 for success) and, on success, the
 * call's result (JSON when it is JSON, else text), as {"code":..,"data":..}.
 */
public class NACallbackResult {

	public static final int CODE_SUCCESS = 0;
	public static final int CODE_FAIL = 1;
	public static final int CODE_PARAM_ERR = 2;
	public static final int CODE_NO_INVOKE_METHOD = 3;
	public static final int CODE_NO_LOGINUSER = 4;

	public static final NACallbackResult RET_FAIL = new NACallbackResult(CODE_FAIL, null);
	public static final NACallbackResult RET_PARAM_ERR = new NACallbackResult(CODE_PARAM_ERR, null);
	public static final NACallbackResult RET_NO_INVOKE_METHOD = new NACallbackResult(CODE_NO_INVOKE_METHOD, null);
	public static final NACallbackResult RET_NO_LOGINUSER = new NACallbackResult(CODE_NO_LOGINUSER, null);

	private final int code;
	private final String data;

	public NACallbackResult(String data) {
		this(CODE_SUCCESS, data);
	}

	private NACallbackResult(int code, String data) {
		this.code = code;
		this.data = data;
	}

	public String toJsonString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("code", code);
			if (data != null) {
				Object value;
				try {
					value = new JSONTokener(data).nextValue();
				} catch (JSONException e) {
					value = data;
				}
				obj.put("data", value instanceof JSONObject || value instanceof org.json.JSONArray ? value : data);
			}
		} catch (JSONException e) {
			// only non-finite numbers fail here
		}
		return obj.toString();
	}
}

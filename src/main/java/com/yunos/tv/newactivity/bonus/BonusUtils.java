package com.yunos.tv.newactivity.bonus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Helpers of the bonus requests.
 */
public class BonusUtils {

	/** Puts each top-level field of the JSON object into the parameters, as text; bad JSON adds nothing. */
	public static void decodeJSONObject(String json, Map<String, String> param) {
		try {
			JSONObject obj = new JSONObject(json);
			for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
				String key = keys.next();
				param.put(key, String.valueOf(obj.get(key)));
			}
		} catch (JSONException e) {
			// not a JSON object
		}
	}
}

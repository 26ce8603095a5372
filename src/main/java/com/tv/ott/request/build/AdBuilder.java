/*
 * Builds the ad request URL from fixed constants and turns the object under the response's
 * Constants.APP_KEY member into a flat String-to-String map. The request parameters are ignored,
 * so every call yields the same URL.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AdBuilder extends BaseBuild {

	public AdBuilder(Handler handler) {
		super(handler);
	}

	@Override
	public String getRequestUrl(Map<String, Object> param) {
		return Constants.HOST + Constants.AD_URL + Constants.APP_KEY;
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		JsonObject object;
		Map<String, String> map = new HashMap<String, String>();
		try {
			// Any failure here, such as a missing APP_KEY member or a value that getAsString
			// rejects, is caught and printed, so the caller gets the map filled up to that point,
			// possibly empty.
			object = element.getAsJsonObject();
			JsonObject dataObject = object.get(Constants.APP_KEY).getAsJsonObject();
			if (dataObject != null) {
				Set<Entry<String, JsonElement>> set = dataObject.entrySet();
				Iterator<Map.Entry<String, JsonElement>> iterator = set.iterator();
				while (iterator.hasNext()) {
					Entry<String, JsonElement> entry = iterator.next();
					map.put(entry.getKey(), entry.getValue().getAsString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	public int getRequestCode() {
		return 24;
	}
	
}

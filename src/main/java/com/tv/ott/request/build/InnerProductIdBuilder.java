/*
 * Builds a URL that appends the id parameter to the INNER_PRODUCT_ID path and returns the tid
 * string found under the response's data object.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.Map;

public class InnerProductIdBuilder extends BaseBuild {

	public InnerProductIdBuilder(Handler handler) {
		super(handler);
	}

	@Override
	public String getRequestUrl(Map<String, Object> param) {
		String url = "";
		url = Constants.HOST + Constants.INNER_PRODUCT_ID + param.get("id");
		return url;
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		// Nothing is caught here, so a missing data or tid member throws to the caller.
		JsonElement dataeElement = element.getAsJsonObject().get("data");
		return dataeElement.getAsJsonObject().get("tid").getAsString();
	}

	@Override
	public int getRequestCode() {
		return 17;
	}

}

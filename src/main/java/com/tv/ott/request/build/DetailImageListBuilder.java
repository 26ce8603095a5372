/*
 * Builds an image-list URL by appending the id parameter and decodes the response's data array
 * into a list of strings.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.List;
import java.util.Map;

public class DetailImageListBuilder  extends BaseBuild{

	public DetailImageListBuilder(Handler handler) {
		super(handler);
	}

	@Override
	public String getRequestUrl(Map<String, Object> param) {
		// The parameter map must be non-null here, as it is read without a guard.
		return Constants.HOST+Constants.IMAGE_LIST_URL + param.get("id");
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		// Remains null when data is absent or decoding fails, so callers must handle null as well
		// as an empty list.
		List<String> list = null;
		Gson gson = new Gson();
		try {
			if(element.getAsJsonObject().has("data")){
				list = gson.fromJson(element.getAsJsonObject().get("data"), new TypeToken<List<String>>(){}.getType());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public int getRequestCode() {
		return 33;
	}

}

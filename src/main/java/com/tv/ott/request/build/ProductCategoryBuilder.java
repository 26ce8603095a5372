/*
 * Requests one category by id and returns a map that holds the parsed category under parent and
 * its child list under child_category.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.tv.ott.bean.CategoryDO;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductCategoryBuilder extends BaseBuild {

	public ProductCategoryBuilder(Handler handler) {
		super(handler);
	}

	@Override
	public String getRequestUrl(Map<String, Object> param) {
		String id = "";
		// Without an id the URL ends with the bare category path.
		if(param != null && param.containsKey("id")){
			id = (String) param.get("id");
		}

		StringBuilder url = new StringBuilder();
		url.append(Constants.HOST+Constants.PRODUCT_CATEGORY_STRING).append(id);
		
		return url.toString();
	}
	
	@Override
	public Object parseParam(JsonElement jsonElement, Map<String, String> headers) {
		// Keys are added only for the sections present in the response, so callers can get a map
		// with two, one or no entries.
		Map<String, Object> map = new HashMap<String, Object>();
		Gson gson = new Gson();
		
		// A response without data makes the next line throw, and nothing here catches it.
		jsonElement = jsonElement.getAsJsonObject().get("data");
		if(jsonElement.getAsJsonObject().has("category")){
			jsonElement.getAsJsonObject().get("category").getAsJsonObject();
			CategoryDO parentCategoryDO = gson.fromJson(jsonElement.getAsJsonObject().get("category"), CategoryDO.class);
			map.put("parent", parentCategoryDO);
		}
		
		if (jsonElement.getAsJsonObject().has("child_categories")) {
			List<CategoryDO> categoryList = gson.fromJson(jsonElement.getAsJsonObject().get("child_categories"), new TypeToken<List<CategoryDO>>(){}.getType());
			map.put("child_category", categoryList);
		}
		
		return map;
	}
	
	@Override
	public int getRequestCode() {
		// Request code 4, which the beta subclass overrides.
		return 4;
	}
}

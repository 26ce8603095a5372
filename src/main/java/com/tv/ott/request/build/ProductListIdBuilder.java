/*
 * Requests the item id list for a category and maps each data entry to a ProductIdDO that holds
 * its item_id $oid and tid strings.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.bean.ProductIdDO;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductListIdBuilder extends BaseBuild {

	public ProductListIdBuilder(Handler handler) {
		super(handler);
	}

	@Override
	public String getRequestUrl(Map<String, Object> param) {
		String id = "";
		String childId = "";
		if (param != null) {
			if (param.containsKey("id")) {
				id = (String) param.get("id");
			}
			if (param.containsKey("child_id")) {
				childId = (String) param.get("child_id");
			}
		}

		StringBuilder url = new StringBuilder();
		// The child id is appended first, and then every ## in the whole URL, including the
		// appended part, is replaced by the id. Missing keys become empty strings.
		url.append(Constants.HOST+Constants.PRODUCT_ID_LIST_STRING).append(childId);

		return url.toString().replace("##", id);
	}

	@Override
	public Object parseParam(JsonElement jsonElement,
			Map<String, String> headers) {

		
		List<ProductIdDO> productIdList = new ArrayList<ProductIdDO>();
		JsonArray array = jsonElement.getAsJsonObject().get("data")
				.getAsJsonArray();
		// Every entry must have item_id.$oid and tid. A missing one throws, and no partial list is
		// returned.
		for (int i = 0; i < array.size(); i++) {
			JsonObject object = array.get(i).getAsJsonObject();
			ProductIdDO bean = new ProductIdDO();
			bean.oid = object.get("item_id").getAsJsonObject().get("$oid")
					.getAsString();
			bean.tid = object.get("tid").getAsString();
			productIdList.add(bean);
		}

		return productIdList;
	}

	@Override
	public int getRequestCode() {
		return 5;
	}
}

/*
 * Requests the same detail URL template as ProductBuild but parses less: the itemInfoModel fields
 * plus a SkuItemInfo built from the first apiStack entry's embedded JSON. Nothing here catches
 * exceptions, so a missing key in the response propagates out of parseParam.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tv.ott.bean.APIStack;
import com.tv.ott.bean.ProductDetail;
import com.tv.ott.bean.SkuItemInfo;
import com.tv.ott.bean.UnitControl;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;
import com.tv.ott.util.MyLog;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ProductInfoBuilder extends BaseBuild {
	private final String TAG = ProductInfoBuilder.class.getName();

	public ProductInfoBuilder(Handler handler) {
		super(handler);
		
	}

	@Override
	public String getRequestUrl(Map<String, Object> param) {
		String id = "";
		// With a null map the id stays empty. A map without id gives null, and replace then
		// throws.
		if(param != null){
			id = (String) param.get("id");
		}
		StringBuilder url = new StringBuilder();
		url.append(Constants.PRODUCT_DETAIL_STRING.replace("##", id));
		// Logs the built URL with the class name as the tag.
		MyLog.Logi(TAG, "----into[getRequestUrl]:"+ url.toString());
		return url.toString();
	}

	@Override
	public Object parseParam(JsonElement jsonElement, Map<String, String> headers) {
		Gson gson = new Gson();
		ProductDetail p = new ProductDetail();
		jsonElement = jsonElement.getAsJsonObject().get("data");
		JsonElement mJsonElement = jsonElement.getAsJsonObject().get("itemInfoModel");
		p = gson.fromJson(mJsonElement, ProductDetail.class);
		
		mJsonElement = jsonElement.getAsJsonObject().get("apiStack");
		Type t = new TypeToken<List<APIStack>>() {}.getType();
		List<APIStack> mApiStacks = gson.fromJson(mJsonElement, t);
		// The apiStack value is JSON inside a string, so only the first entry is parsed a second
		// time by parseSkuModel.
		String apiStackJson = mApiStacks.get(0).value;

		SkuItemInfo m = parseSkuModel(gson, apiStackJson);
		p.skuItemInfo = m;
		return p;
	}

	@Override
	public int getRequestCode() {
		// Shares request code 2 with ProductBuild.
		return 2;
	}

	/**
	 * Unlike the fuller parser, this one reads jhs only when featureMap holds it, and it reads
	 * no prices, delivery or guarantees.
	 */
	private SkuItemInfo parseSkuModel(Gson gson, String json) {
		JsonParser parser = new JsonParser();
		JsonElement element = parser.parse(json);
		// data, data.itemInfoModel and data.itemControl.unitControl are required, and a missing
		// one throws.
		JsonElement mjsonElement = element.getAsJsonObject().get("data");

		SkuItemInfo skuItem = gson.fromJson(
				mjsonElement.getAsJsonObject().get("itemInfoModel"), SkuItemInfo.class);

		// Both checks must pass before jhs is read, and each of its three fields is copied only
		// when present.
		if(mjsonElement.getAsJsonObject().has("featureMap")
				&& mjsonElement.getAsJsonObject().get("featureMap").getAsJsonObject().has("jhs")){
			JsonObject mJsonObject2 = mjsonElement.getAsJsonObject().get("featureMap").getAsJsonObject().get("jhs").getAsJsonObject();
			if(mJsonObject2.has("limitNum")){
				skuItem.limitCount = mJsonObject2.get("limitNum")
						.getAsString();
			}
			if(mJsonObject2.has("discount")){
				skuItem.discount = mJsonObject2.get("discount")
						.getAsString();
			}

			if(mJsonObject2.has("timeTip")){
				skuItem.timeTips = mJsonObject2.get("timeTip")
						.getAsString();
			}

		}


		JsonElement mJsonElement = mjsonElement.getAsJsonObject()
				.get("itemControl").getAsJsonObject().get("unitControl");
		UnitControl u = gson.fromJson(mJsonElement, UnitControl.class);
		skuItem.unitControl = u;
		return skuItem;
	}
}

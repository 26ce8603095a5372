/*
 * Requests one page of the current user's favourites and flattens each returned item into a
 * FavouriteDO inside a Favourites holder. The page number comes from the parameter map, which must
 * be non-null. Parsing reads nested members by name and collects results into a local list before
 * copying them over.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.bean.FavouriteDO;
import com.tv.ott.bean.Favourites;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavouriteListBuilder extends BaseBuild {

	public FavouriteListBuilder(Handler handler) {
		super(handler);
	}

	@Override
	public String getRequestUrl(Map<String, Object> param) {
		return Constants.HOST + Constants.FAVOURITE_LIST + UserInfo.sharedInstance().getUserCredential() + "&page=" + param.get("page");
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		Favourites favourites = new Favourites();
		List<FavouriteDO> favouriteList = null;
		Gson gson = new Gson();
		try {
			JsonObject dataJsonObject = element.getAsJsonObject().get("data").getAsJsonObject();
			if(dataJsonObject.has("items")){
				// Items are staged in a local list and copied only after the loop, so one
				// malformed item leaves favourites.list empty and also skips latest and total,
				// because the catch jumps past them.
				favouriteList = new ArrayList<FavouriteDO>();
				JsonArray itemArray = dataJsonObject.get("items").getAsJsonArray();
				for(int i = 0; i < itemArray.size(); i++){
					JsonObject object = itemArray.get(i).getAsJsonObject();
					JsonObject infoJsonObject = object.get("info").getAsJsonObject();
					FavouriteDO bean = new FavouriteDO();
					// The id is taken from the nested _id object's $oid member; price, discount
					// and title come from the item's info object.
					bean.oid = object.get("_id").getAsJsonObject().get("$oid").getAsString();
					bean.picUrl = object.get("pic_url").getAsString();
					bean.tid = object.get("tid").getAsString();
					bean.price = infoJsonObject.get("price").getAsString();
					bean.discount = infoJsonObject.get("discount").getAsString();
					bean.title = infoJsonObject.get("title").getAsString();
					favouriteList.add(bean);
				}
				favourites.list.addAll(favouriteList);
			}
			favourites.latest = dataJsonObject.get("latest").getAsInt();
			favourites.total = dataJsonObject.get("total").getAsInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return favourites;
	}

	@Override
	public int getRequestCode() {
		return 23;
	}

}

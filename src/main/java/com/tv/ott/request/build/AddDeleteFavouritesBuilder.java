/*
 * Builds the URL that adds or removes one favourite for the current user, picking the endpoint
 * from a flag set beforehand, and reads back whether the server reported a first use.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.Map;

public class AddDeleteFavouritesBuilder extends BaseBuild {
	
	/**
	 * add favourite status
	 */
	private boolean isFav;
	/**
	 * Call before getRequestUrl; true selects the ADD_FAVOURITE endpoint, and false, the default,
	 * selects DEL_FAVOURITE.
	 */
	public void setFavStatue(boolean isFav){
		this.isFav = isFav;
	}

	public AddDeleteFavouritesBuilder(Handler handler) {
		super(handler);
	}

	@Override
	public String getRequestUrl(Map<String, Object> param) {
		String id = "";
		if(param!=null){
			id = (String) param.get("id"); 
		}
		if(isFav){
			return Constants.HOST + Constants.ADD_FAVOURITE + UserInfo.sharedInstance().getUserCredential() + "&id=" + id;
		}
		return Constants.HOST + Constants.DEL_FAVOURITE + UserInfo.sharedInstance().getUserCredential() + "&id=" + id;
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		// Stays false when data is absent or any lookup fails, since the exception is caught and
		// printed.
		Boolean firstused = false;
		try {
			int status = element.getAsJsonObject().get("status").getAsInt();
			if(element.getAsJsonObject().has("data")){
				firstused = element.getAsJsonObject().get("data").getAsJsonObject().get("first_use").getAsBoolean();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return firstused;
	}

	@Override
	public int getRequestCode() {
		return 22;
	}

}

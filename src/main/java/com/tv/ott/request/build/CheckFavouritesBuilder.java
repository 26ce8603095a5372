/*
 * Builds the favourite-check URL for the current user and an optional item id, and maps the
 * response's integer data to a Boolean.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.Map;

public class CheckFavouritesBuilder extends BaseBuild{

	public CheckFavouritesBuilder(Handler handler) {
		super(handler);
	}

	@Override
	public String getRequestUrl(Map<String, Object> param) {
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(Constants.HOST+Constants.CHECK_FAVOURITES).append(UserInfo.sharedInstance().getUserCredential());
		// With no parameter map, the id query part is left off entirely.
		if(param!=null){
			sbBuffer.append("&id="+param.get("id"));
		}
		return sbBuffer.toString();
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		// Any nonzero data counts as favourited; with no try block, a missing or non-numeric data
		// member throws to the caller.
		int status = element.getAsJsonObject().get("data").getAsInt();
		return (status!=0)?true:false;
	}

	@Override
	public int getRequestCode() {
		return 21;
	}
	
}

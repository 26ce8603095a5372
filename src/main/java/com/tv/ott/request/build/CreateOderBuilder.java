/*
 * Builds the order-creation URL for the current user and parses the response into a CreateOrderDO,
 * either an error carrier or the decoded data object.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tv.ott.bean.CreateOrderDO;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.Map;

public class CreateOderBuilder extends BaseBuild {

	public CreateOderBuilder(Handler handler) {
		super(handler);
	}

	@Override
	public String getRequestUrl(Map<String, Object> param) {
		return Constants.HOST + Constants.CREATE_STRING + UserInfo.sharedInstance().getUserCredential();
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		Gson gson = new Gson();
		CreateOrderDO bean;
		int status = element.getAsJsonObject().get("status").getAsInt();
		// A nonzero status fills only status and errorMsg, taken from msg; status 0 lets Gson map
		// data directly. No exceptions are caught, so malformed JSON reaches the caller.
		if(status!=0){
			bean = new CreateOrderDO();
			bean.status = status;
			bean.errorMsg = element.getAsJsonObject().get("msg").getAsString();
		}else{
			bean = gson.fromJson(element.getAsJsonObject().get("data"), CreateOrderDO.class);
		}
		return bean;
	}

	@Override
	public int getRequestCode() {
		return 16;
	}

}

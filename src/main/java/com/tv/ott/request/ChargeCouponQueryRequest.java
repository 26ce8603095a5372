/*
 * Asks whether recharging the given face value earns cashback for the current user. A
 * ChargeCouponQueryResult is posted under code 265.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;

import java.util.Map;

public class ChargeCouponQueryRequest extends BaseBuild {
	private String face;

	public void setFace(String face) {
		this.face = face;
	}

	public ChargeCouponQueryRequest(Handler handler) {
		super(handler);
	}

	@Override
	public String getRequestUrl(Map<String, Object> params) {
		return String.format(Constants.HOST + "/api/v3/recharge/cashback?face=%s&user_credentials=%s", face,
				UserInfo.sharedInstance().getUserCredential());
	}

    @Override
	public Object parseParam(JsonElement obj, Map<String, String> header) {
    	ChargeCouponQueryResult result = null;
    	Gson gson = new Gson();
    	// Gson fills the result from the data node, and success marks a parse that completed. A
    	// missing data node makes fromJson return null, so setting success throws and the catch
    	// yields success false. A null element returns null, so nothing is posted.
    	if(obj != null){
        	try {
        		JsonElement dataObj = obj.getAsJsonObject().get("data");
        		result = gson.fromJson(dataObj, ChargeCouponQueryResult.class);
        		result.success = true;
        	} catch (Exception e) {		
        		result = new ChargeCouponQueryResult();
        		result.success = false;
        	}  		
    	}
    	return result;
	}
	
	public int getRequestCode() {
		return 265;
	}
	
	/**
	 * Gson matches these fields to data keys by name: cashback, limit_reached and amounts. success
	 * is set by parseParam, not read from the response.
	 */
	public class ChargeCouponQueryResult{
		public boolean success;
		public boolean cashback;
		public boolean limit_reached;
		public double amounts;
	}


}

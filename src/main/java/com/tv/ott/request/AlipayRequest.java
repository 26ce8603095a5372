/*
 * Starts an Alipay payment for an order, in two stages when needCallToPayAPI is true. apiUrl and
 * getRequestUrl both switch on innerId. Before it is set, the request targets to_pay with tid=id.
 * After parseParam saves the response's data.trade_id into innerId, the same object is resubmitted
 * and targets the pay path with id=innerId. The pay response becomes an AlipayRequestResult with a
 * success flag and an error message, posted under code 34. With the flag off, the bare pay URL is
 * requested with no query string, and its response is read the same way.
 */
package com.tv.ott.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;

import java.util.Map;

public class AlipayRequest extends BaseBuild {
	private String id;
	private String innerId;
	private Context context;
	private boolean needCallToPayAPI = true;

	public enum PaymentStatus {
		PaymentStatusUnknown,
		PaymentStatusSuccess,
		PaymentStatusWaitConfirm
	}
	
	public AlipayRequest(Handler handler) {
		super(handler);
	}

	public void setNeedCallToPayAPI(boolean needCallToPayAPI) {
		this.needCallToPayAPI = needCallToPayAPI;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The returned path changes once parseParam has stored a trade_id in innerId. When the flag is
	 * off, the pay path is returned regardless of innerId.
	 */
	public String apiUrl(){
		if(needCallToPayAPI){
			if(TextUtils.isEmpty(innerId)){
				return  "/api/v1/trade/to_pay";
			} else {
				return "/api/v2/alipay/pay";
			}
		} else {
			return "/api/v2/alipay/pay";
		}
	}
	
    @Override
	public String getRequestUrl(Map<String, Object> params) {
		if(needCallToPayAPI){
			if(!TextUtils.isEmpty(innerId)){
				return String.format("%s%s?id=%s&user_credentials=%s",HttpConstant.BaseURL,apiUrl(),innerId,UserInfo.sharedInstance().getUserCredential());
			} else{
				return String.format("%s%s?tid=%s&user_credentials=%s",HttpConstant.BaseURL,apiUrl(),id,UserInfo.sharedInstance().getUserCredential());
			}
		}else{
			return String.format("%s%s",HttpConstant.BaseURL,apiUrl());
		}
	}
	
    @Override
	public Object parseParam(JsonElement obj, Map<String, String> header) {
    	if(needCallToPayAPI){
    		// First stage: the method returns null when a trade_id was found, so nothing is posted
    		// and only the resubmitted pay request reports back. An empty trade_id posts a failed
    		// result instead.
    		if(TextUtils.isEmpty(innerId)){
    			AlipayRequestResult result = null;
        		try {
        			innerId = obj.getAsJsonObject().get("data").getAsJsonObject().get("trade_id").getAsString();  
        		} catch (Exception e) {	
    				// a missing trade_id is handled in the finally block
    			} finally {
    				if(TextUtils.isEmpty(innerId)){
    					result = new AlipayRequestResult();
    					return result;
    				} else {
    					// This resubmits the same object straight away from inside parsing, with
    					// no delay. The second call takes the pay branch because innerId is now
    					// set.
    					Request.getInstance(context).requestData(null, 0, null, this);
    				}
    			}
    			return result;
    		}else{
        		try {
        			AlipayRequestResult result = new AlipayRequestResult();
            		// success is true only when data.status equals "T", and an absent status
            		// leaves it false. An empty error_msg is replaced by "unknow", while an absent
            		// error_msg leaves the field null.
            		if (obj.getAsJsonObject().get("data").getAsJsonObject().has("status")) {
    					String status=obj.getAsJsonObject().get("data").getAsJsonObject().get("status").getAsString();
    					result.success = "T".equals(status);
					}
            		if (obj.getAsJsonObject().get("data").getAsJsonObject().has("error_msg")) {
            			String error=obj.getAsJsonObject().get("data").getAsJsonObject().get("error_msg").getAsString();
    					if(TextUtils.isEmpty(error)){
    						error="unknow";
    					}
						result.error_msg=error;
					}
        			return result;
        		} catch (Exception e) {
        			e.printStackTrace();
        		}		
    		}
    	}else{
    		try {
    			AlipayRequestResult result = new AlipayRequestResult();
        		if (obj.getAsJsonObject().get("data").getAsJsonObject().has("status")) {
					String status=obj.getAsJsonObject().get("data").getAsJsonObject().get("status").getAsString();
					result.success = "T".equals(status);
				}
        		if (obj.getAsJsonObject().get("data").getAsJsonObject().has("error_msg")) {
        			String error=obj.getAsJsonObject().get("data").getAsJsonObject().get("error_msg").getAsString();
					if(TextUtils.isEmpty(error)){
						error="unknow";
					}
					result.error_msg=error;
				}
    			return result;
    		} catch (Exception e) {
    			e.printStackTrace();
    		}		
    	}
    	
    	// Reached only when parsing threw; a failed result is posted to the handler.
    	return new AlipayRequestResult();
	}
	
	/**
	 * This is a non-static inner class, so each instance is tied to an AlipayRequest. success
	 * starts false and is set only from a "T" status.
	 */
	public class AlipayRequestResult{
		
		public boolean success;
		
		public String error_msg;

		public AlipayRequestResult(){
			success=false;
		}
	}

    @Override
	public int getRequestCode() {
		return 34;
	}
	

}

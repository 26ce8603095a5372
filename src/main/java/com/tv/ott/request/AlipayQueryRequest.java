/*
 * Queries the payment status of an order, in two stages when needCallToPayApi is true. If innerId
 * is not set yet, the first request goes to to_pay with tid=id. parseParam stores the returned
 * data.trade_id in innerId and requests this same object again after 500 ms, which now calls
 * pay_query with id=innerId. That later response, or any response when the flag is off, is turned
 * into an AlipayResult from its data node and posted under code 33.
 */
package com.tv.ott.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;

import java.util.Map;

public class AlipayQueryRequest extends BaseBuild {
	private String id;
	private String innerId;
	private Context context;
	private boolean needCallToPayApi = true;
	//查询次数总计5次
	private int queryCount = 5;

	public AlipayQueryRequest(Handler handler) {
		super(handler);
	}

	public void setNeedCallToPayApi(boolean needCallToPayApi) {
		this.needCallToPayApi = needCallToPayApi;
	}	
	
	public String apiUrl(){
		return "/api/v2/alipay/pay_query";
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	public void setId(String id) {
		this.id = id;
	}

    @Override
	public String getRequestUrl(Map<String, Object> params) {
		if(needCallToPayApi){
			if(!TextUtils.isEmpty(innerId)){
				return String.format("%s%s?id=%s&user_credentials=%s",HttpConstant.BaseURL,apiUrl(),innerId,UserInfo.sharedInstance().getUserCredential());
			} else{
				return String.format("%s%s?tid=%s&user_credentials=%s",HttpConstant.BaseURL,"/api/v1/trade/to_pay",id,UserInfo.sharedInstance().getUserCredential());
			}
		}else{
			return String.format("%s%s",HttpConstant.BaseURL,apiUrl());
		}
	}

    @Override
	public Object parseParam(JsonElement obj, Map<String, String> header) {
    	AlipayResult result = null;
    	// In the first stage, result stays null when a trade_id was found, so BaseBuild.parse
    	// posts nothing and only the follow-up query reports back. An empty trade_id posts an
    	// empty AlipayResult instead.
    	if(needCallToPayApi && TextUtils.isEmpty(innerId)){
    		try {
    			innerId = obj.getAsJsonObject().get("data").getAsJsonObject().get("trade_id").getAsString();  
    		} catch (Exception e) {	
				// a missing trade_id is handled in the finally block
			} finally {
				if(TextUtils.isEmpty(innerId)){
					result = new AlipayResult();
					return result;
				} else {
					queryCount--;
					if (this.getHandler() != null) {
						// With a handler, the follow-up runs on the handler's thread after 500 ms.
						// Without one, it is issued at once. Both paths use the context given to
						// setContext.
						this.getHandler().postDelayed(new Runnable() {
							public void run() {
								Request.getInstance(context).requestData(null, 0, null, AlipayQueryRequest.this);
							}
						}, 500);
					} else {
						Request.getInstance(context).requestData(null, 0, null, this);
					}
				}
			}
    	}else{
    		try {
    			obj = obj.getAsJsonObject().get("data");
    			result = AlipayResult.createFromJson(obj);
    		} catch (Exception e) {
    			e.printStackTrace();
    			result = new AlipayResult();
    		}		
    	}
    	return result;
	}
	
	public int getRequestCode() {
		return 33;
	}
	
	
}

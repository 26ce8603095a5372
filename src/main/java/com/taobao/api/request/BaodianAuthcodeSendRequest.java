/*
 * Builds the call taobao.baodian.authcode.send, whose only field is the token from an earlier
 * request. getTextParams() sends it under the key token and then appends any user-defined
 * parameters. check() fails when the token is empty, and replies are read as
 * BaodianAuthcodeSendResponse.
 */
package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.RequestCheckUtils;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianAuthcodeSendResponse;

import java.util.Map;

public class BaodianAuthcodeSendRequest extends BaseTaobaoRequest<BaodianAuthcodeSendResponse> {
	
	

	/** 
	* 第一次请求获取的token
	 */
	private String token;

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return this.token;
	}

	public String getApiMethodName() {
		return "taobao.baodian.authcode.send";
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("token", this.token);
		// User-defined parameters go in last, after the named key.
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<BaodianAuthcodeSendResponse> getResponseClass() {
		return BaodianAuthcodeSendResponse.class;
	}

	public void check() throws ApiRuleException {
		
		RequestCheckUtils.checkNotEmpty(token, "token");
		
	}
	

}

/*
 * Builds the call taobao.baodian.authcode.check from two strings, an SMS code and a token. A
 * caller sets both fields, and check() rejects either one when it is empty. getTextParams() turns
 * them into the authcode and token entries of the text parameter map, with any user-defined
 * parameters added after them. getResponseClass() ties the call to BaodianAuthcodeCheckResponse.
 */
package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.RequestCheckUtils;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianAuthcodeCheckResponse;

import java.util.Map;

public class BaodianAuthcodeCheckRequest extends BaseTaobaoRequest<BaodianAuthcodeCheckResponse> {
	
	

	/** 
	* 短信验证码
	 */
	private String authcode;

	/** 
	* 多次请求的token
	 */
	private String token;

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public String getAuthcode() {
		return this.authcode;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return this.token;
	}

	public String getApiMethodName() {
		return "taobao.baodian.authcode.check";
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("authcode", this.authcode);
		txtParams.put("token", this.token);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<BaodianAuthcodeCheckResponse> getResponseClass() {
		return BaodianAuthcodeCheckResponse.class;
	}

	public void check() throws ApiRuleException {
		
		// Both fields are required, and authcode is tested before token.
		RequestCheckUtils.checkNotEmpty(authcode, "authcode");
		RequestCheckUtils.checkNotEmpty(token, "token");
		
	}
	

}

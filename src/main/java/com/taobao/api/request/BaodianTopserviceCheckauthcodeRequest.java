package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianTopserviceCheckauthcodeResponse;

import java.util.Map;

/**
 * TOP API taobao.baodian.topservice.checkauthcode. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class BaodianTopserviceCheckauthcodeRequest extends BaseTaobaoRequest<BaodianTopserviceCheckauthcodeResponse> {

	private String authCode;

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getAuthCode() {
		return this.authCode;
	}

	public String getApiMethodName() {
		return "taobao.baodian.topservice.checkauthcode";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("auth_code", this.authCode);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<BaodianTopserviceCheckauthcodeResponse> getResponseClass() {
		return BaodianTopserviceCheckauthcodeResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.DeActivitySecuritytokenApplyResponse;

import java.util.Map;

/**
 * TOP API taobao.de.activity.securitytoken.apply. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class DeActivitySecuritytokenApplyRequest extends BaseTaobaoRequest<DeActivitySecuritytokenApplyResponse> {

	private String eventKey;

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	public String getEventKey() {
		return this.eventKey;
	}

	public String getApiMethodName() {
		return "taobao.de.activity.securitytoken.apply";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("event_key", this.eventKey);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<DeActivitySecuritytokenApplyResponse> getResponseClass() {
		return DeActivitySecuritytokenApplyResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.DegUserGamegiftQueryResponse;

import java.util.Map;

/**
 * TOP API taobao.deg.user.gamegift.query. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class DegUserGamegiftQueryRequest extends BaseTaobaoRequest<DegUserGamegiftQueryResponse> {

	private Long status;

	public void setStatus(Long status) {
		this.status = status;
	}

	public Long getStatus() {
		return this.status;
	}

	public String getApiMethodName() {
		return "taobao.deg.user.gamegift.query";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("status", this.status);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<DegUserGamegiftQueryResponse> getResponseClass() {
		return DegUserGamegiftQueryResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

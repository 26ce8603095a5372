package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianTopserviceGetvfromtairResponse;

import java.util.Map;

/**
 * TOP API taobao.baodian.topservice.getvfromtair. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class BaodianTopserviceGetvfromtairRequest extends BaseTaobaoRequest<BaodianTopserviceGetvfromtairResponse> {

	private String key;

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return this.key;
	}

	public String getApiMethodName() {
		return "taobao.baodian.topservice.getvfromtair";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("key", this.key);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<BaodianTopserviceGetvfromtairResponse> getResponseClass() {
		return BaodianTopserviceGetvfromtairResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

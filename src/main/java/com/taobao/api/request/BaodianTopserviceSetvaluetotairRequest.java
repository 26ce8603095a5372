package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianTopserviceSetvaluetotairResponse;

import java.util.Map;

/**
 * TOP API taobao.baodian.topservice.setvaluetotair. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class BaodianTopserviceSetvaluetotairRequest extends BaseTaobaoRequest<BaodianTopserviceSetvaluetotairResponse> {

	private String key;

	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return this.key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	public String getApiMethodName() {
		return "taobao.baodian.topservice.setvaluetotair";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("key", this.key);
		txtParams.put("value", this.value);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<BaodianTopserviceSetvaluetotairResponse> getResponseClass() {
		return BaodianTopserviceSetvaluetotairResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

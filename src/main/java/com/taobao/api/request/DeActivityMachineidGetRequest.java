package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.DeActivityMachineidGetResponse;

import java.util.Map;

/**
 * TOP API taobao.de.activity.machineid.get. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class DeActivityMachineidGetRequest extends BaseTaobaoRequest<DeActivityMachineidGetResponse> {

	public String getApiMethodName() {
		return "taobao.de.activity.machineid.get";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<DeActivityMachineidGetResponse> getResponseClass() {
		return DeActivityMachineidGetResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianTopserviceSendloadauthcodeResponse;

import java.util.Map;

/**
 * TOP API taobao.baodian.topservice.sendloadauthcode. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class BaodianTopserviceSendloadauthcodeRequest extends BaseTaobaoRequest<BaodianTopserviceSendloadauthcodeResponse> {

	public String getApiMethodName() {
		return "taobao.baodian.topservice.sendloadauthcode";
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

	public Class<BaodianTopserviceSendloadauthcodeResponse> getResponseClass() {
		return BaodianTopserviceSendloadauthcodeResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

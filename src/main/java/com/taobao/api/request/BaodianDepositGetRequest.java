/*
 * Builds the call taobao.baodian.deposit.get, which has no fields of its own. Its parameter map
 * holds only user-defined parameters, and is empty when none are set. check() has nothing to
 * verify, and replies are read as BaodianDepositGetResponse.
 */
package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianDepositGetResponse;

import java.util.Map;

public class BaodianDepositGetRequest extends BaseTaobaoRequest<BaodianDepositGetResponse> {
	
	
	public String getApiMethodName() {
		return "taobao.baodian.deposit.get";
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<BaodianDepositGetResponse> getResponseClass() {
		return BaodianDepositGetResponse.class;
	}

	public void check() throws ApiRuleException {
		
		
	}
	

}

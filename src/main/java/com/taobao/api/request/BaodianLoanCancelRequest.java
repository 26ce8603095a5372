/*
 * Builds the call taobao.baodian.loan.cancel, which carries no fields of its own. Its parameter
 * map holds only user-defined parameters, or nothing, and check() verifies nothing. Replies are
 * read as BaodianLoanCancelResponse.
 */
package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianLoanCancelResponse;

import java.util.Map;

public class BaodianLoanCancelRequest extends BaseTaobaoRequest<BaodianLoanCancelResponse> {
	
	
	public String getApiMethodName() {
		return "taobao.baodian.loan.cancel";
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<BaodianLoanCancelResponse> getResponseClass() {
		return BaodianLoanCancelResponse.class;
	}

	public void check() throws ApiRuleException {
		
		
	}
	

}

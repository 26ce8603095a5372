/*
 * Builds the call taobao.baodian.chage.consume.promotion.get, which carries one consume token
 * under the key consume_token plus any user-defined parameters, and reads the reply as
 * BaodianChageConsumePromotionGetResponse.
 */
package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianChageConsumePromotionGetResponse;

import java.util.Map;

public class BaodianChageConsumePromotionGetRequest extends BaseTaobaoRequest<BaodianChageConsumePromotionGetResponse> {
	
	

	/** 
	* 计费的key
	 */
	private String consumeToken;

	public void setConsumeToken(String consumeToken) {
		this.consumeToken = consumeToken;
	}

	public String getConsumeToken() {
		return this.consumeToken;
	}

	public String getApiMethodName() {
		return "taobao.baodian.chage.consume.promotion.get";
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("consume_token", this.consumeToken);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<BaodianChageConsumePromotionGetResponse> getResponseClass() {
		return BaodianChageConsumePromotionGetResponse.class;
	}

	/**
	 * No field is checked here, so a request whose consumeToken is still null passes check() and
	 * its parameter map is still built.
	 */
	public void check() throws ApiRuleException {
		
		
	}
	

}

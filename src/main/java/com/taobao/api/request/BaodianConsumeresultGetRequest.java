/*
 * Builds the call taobao.baodian.consumeresult.get, which carries one required consume token under
 * the key consume_token. check() fails when the token is empty, getTextParams() adds any
 * user-defined parameters after it, and the reply type is BaodianConsumeresultGetResponse.
 */
package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.RequestCheckUtils;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianConsumeresultGetResponse;

import java.util.Map;

public class BaodianConsumeresultGetRequest extends BaseTaobaoRequest<BaodianConsumeresultGetResponse> {
	
	

	/** 
	* 从消费码生成接口里拿到的key，这个是具备唯一性的
	 */
	private String consumeToken;

	public void setConsumeToken(String consumeToken) {
		this.consumeToken = consumeToken;
	}

	public String getConsumeToken() {
		return this.consumeToken;
	}

	public String getApiMethodName() {
		return "taobao.baodian.consumeresult.get";
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("consume_token", this.consumeToken);
		// The null test skips the merge when no user-defined parameters were ever set.
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<BaodianConsumeresultGetResponse> getResponseClass() {
		return BaodianConsumeresultGetResponse.class;
	}

	public void check() throws ApiRuleException {
		
		RequestCheckUtils.checkNotEmpty(consumeToken, "consumeToken");
		
	}
	

}

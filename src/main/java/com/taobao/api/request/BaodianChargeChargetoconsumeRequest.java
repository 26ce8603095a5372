/*
 * Builds the call taobao.baodian.charge.chargetoconsume from an amount, a consume token and a
 * free-text other message. getTextParams() maps them to amount, consume_token and other_msg, in
 * that order, and then adds user-defined parameters. check() requires the first two and leaves
 * otherMsg optional. The reply type is BaodianChargeChargetoconsumeResponse.
 */
package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.RequestCheckUtils;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianChargeChargetoconsumeResponse;

import java.util.Map;

public class BaodianChargeChargetoconsumeRequest extends BaseTaobaoRequest<BaodianChargeChargetoconsumeResponse> {
	
	

	/** 
	* 计费数量
	 */
	private Long amount;

	/** 
	* 计费Key
	 */
	private String consumeToken;

	/** 
	* 其它信息
	 */
	private String otherMsg;

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	public Long getAmount() {
		return this.amount;
	}

	public void setConsumeToken(String consumeToken) {
		this.consumeToken = consumeToken;
	}

	public String getConsumeToken() {
		return this.consumeToken;
	}

	public void setOtherMsg(String otherMsg) {
		this.otherMsg = otherMsg;
	}

	public String getOtherMsg() {
		return this.otherMsg;
	}

	public String getApiMethodName() {
		return "taobao.baodian.charge.chargetoconsume";
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		// Keys here are snake-case literals, while the Java fields use camel case, so the map
		// keys, not the field names, are what getTextParams exposes.
		txtParams.put("amount", this.amount);
		txtParams.put("consume_token", this.consumeToken);
		txtParams.put("other_msg", this.otherMsg);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<BaodianChargeChargetoconsumeResponse> getResponseClass() {
		return BaodianChargeChargetoconsumeResponse.class;
	}

	public void check() throws ApiRuleException {
		
		// Only amount and consumeToken are required; an unset otherMsg is still put into the map
		// as null.
		RequestCheckUtils.checkNotEmpty(amount, "amount");
		RequestCheckUtils.checkNotEmpty(consumeToken, "consumeToken");
		
	}
	

}

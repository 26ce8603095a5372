/*
 * Builds the call taobao.baodian.consume.enable from a consume token and a device IMEI.
 * getTextParams() writes them to consume_token and imei and then appends user-defined parameters.
 * check() requires only the token, so the IMEI may be left unset. Replies are read as
 * BaodianConsumeEnableResponse.
 */
package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.RequestCheckUtils;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianConsumeEnableResponse;

import java.util.Map;

public class BaodianConsumeEnableRequest extends BaseTaobaoRequest<BaodianConsumeEnableResponse> {
	
	

	/** 
	* 每一次要计费前回去将这个key通过SDK传递给业务服务端，业务服务端需要颁发这个key给手机终端
	 */
	private String consumeToken;

	/** 
	* 移动终端唯一标识由IMEI两部分构成第一部分为15、16位数字第二部分为双卡双待设备的第二张卡IMEI
	 */
	private String imei;

	public void setConsumeToken(String consumeToken) {
		this.consumeToken = consumeToken;
	}

	public String getConsumeToken() {
		return this.consumeToken;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImei() {
		return this.imei;
	}

	public String getApiMethodName() {
		return "taobao.baodian.consume.enable";
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("consume_token", this.consumeToken);
		txtParams.put("imei", this.imei);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	/**
	 * Pairs this request with its reply type for the caller that parses the response.
	 */
	public Class<BaodianConsumeEnableResponse> getResponseClass() {
		return BaodianConsumeEnableResponse.class;
	}

	public void check() throws ApiRuleException {
		
		// imei is not checked, so a null IMEI is still put into the parameter map.
		RequestCheckUtils.checkNotEmpty(consumeToken, "consumeToken");
		
	}
	

}

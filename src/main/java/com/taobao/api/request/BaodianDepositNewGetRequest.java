/*
 * Builds the call taobao.baodian.deposit.new.get from a device model and a uuid string.
 * getTextParams() writes them to device_model and uuid and then merges user-defined parameters.
 * Both fields are optional, since check() tests nothing. Replies are read as
 * BaodianDepositNewGetResponse, the same class the sdk-version variant uses.
 */
package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianDepositNewGetResponse;

import java.util.Map;

public class BaodianDepositNewGetRequest extends BaseTaobaoRequest<BaodianDepositNewGetResponse> {
	
	

	/** 
	* 设备型号即系统版本
	 */
	private String deviceModel;

	/** 
	* 系统自带的uuid+Mac地址按照顺序拼装，采用MD5加密系统底层提供
	 */
	private String uuid;

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceModel() {
		return this.deviceModel;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return this.uuid;
	}

	public String getApiMethodName() {
		return "taobao.baodian.deposit.new.get";
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("device_model", this.deviceModel);
		txtParams.put("uuid", this.uuid);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<BaodianDepositNewGetResponse> getResponseClass() {
		return BaodianDepositNewGetResponse.class;
	}

	/**
	 * With no checks, an unset deviceModel or uuid is placed into the map as null.
	 */
	public void check() throws ApiRuleException {
		
		
	}
	

}

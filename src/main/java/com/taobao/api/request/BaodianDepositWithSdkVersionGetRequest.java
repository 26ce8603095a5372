/*
 * Builds the call taobao.baodian.deposit.get.with.sdkversion from the device model and uuid fields
 * of the plain deposit request plus an SDK version, sent as device_model, uuid and sdk_version. It
 * declares BaodianDepositNewGetResponse as its reply type, so both deposit requests share one
 * response class. check() verifies nothing, which leaves all three fields optional.
 */
package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianDepositNewGetResponse;

import java.util.Map;

public class BaodianDepositWithSdkVersionGetRequest extends BaseTaobaoRequest<BaodianDepositNewGetResponse> {
	
	

	/** 
	* 设备型号即系统版本
	 */
	private String deviceModel;

	/** 
	* 系统自带的uuid+Mac地址按照顺序拼装，采用MD5加密系统底层提供
	 */
	private String uuid;
	
	/**
	 * sdk版本
	 */
	private String sdkVersion;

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
	
	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getApiMethodName() {
		return "taobao.baodian.deposit.get.with.sdkversion";
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("device_model", this.deviceModel);
		txtParams.put("uuid", this.uuid);
		// sdk_version is the only key this request adds to the deposit.new.get parameter set.
		txtParams.put("sdk_version", this.sdkVersion);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	/**
	 * Returns the shared response class, so changing that class affects both deposit requests.
	 */
	public Class<BaodianDepositNewGetResponse> getResponseClass() {
		return BaodianDepositNewGetResponse.class;
	}

	public void check() throws ApiRuleException {
		
		
	}
	

}

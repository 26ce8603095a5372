package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianServerSdkConfigGetResponse;

import java.util.Map;

/**
 * TOP API taobao.baodian.server.sdk.config.get. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class BaodianServerSdkConfigGetRequest extends BaseTaobaoRequest<BaodianServerSdkConfigGetResponse> {

	private String appkey;

	private String channel;

	private String sdkVer;

	private Long type;

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getAppkey() {
		return this.appkey;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannel() {
		return this.channel;
	}

	public void setSdkVer(String sdkVer) {
		this.sdkVer = sdkVer;
	}

	public String getSdkVer() {
		return this.sdkVer;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Long getType() {
		return this.type;
	}

	public String getApiMethodName() {
		return "taobao.baodian.server.sdk.config.get";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("appkey", this.appkey);
		txtParams.put("channel", this.channel);
		txtParams.put("sdk_ver", this.sdkVer);
		txtParams.put("type", this.type);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<BaodianServerSdkConfigGetResponse> getResponseClass() {
		return BaodianServerSdkConfigGetResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

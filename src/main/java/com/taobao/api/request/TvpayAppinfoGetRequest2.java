package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.TvpayAppinfoGetResponse;

import java.util.Map;

/**
 * TOP API taobao.tvpay.appinfo.get. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class TvpayAppinfoGetRequest2 extends BaseTaobaoRequest<TvpayAppinfoGetResponse> {

	private String clientVersion;

	private String deviceId;

	private String from;

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getClientVersion() {
		return this.clientVersion;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return this.from;
	}

	public String getApiMethodName() {
		return "taobao.tvpay.appinfo.get";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("client_version", this.clientVersion);
		txtParams.put("device_id", this.deviceId);
		txtParams.put("from", this.from);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<TvpayAppinfoGetResponse> getResponseClass() {
		return TvpayAppinfoGetResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

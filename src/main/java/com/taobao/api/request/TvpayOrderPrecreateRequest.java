package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.TvpayOrderPrecreateResponse;

import java.util.Map;

/**
 * TOP API taobao.tvpay.order.precreate. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class TvpayOrderPrecreateRequest extends BaseTaobaoRequest<TvpayOrderPrecreateResponse> {

	private String data;

	private String deviceId;

	private String from;

	public void setData(String data) {
		this.data = data;
	}

	public String getData() {
		return this.data;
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
		return "taobao.tvpay.order.precreate";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("data", this.data);
		txtParams.put("device_id", this.deviceId);
		txtParams.put("from", this.from);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<TvpayOrderPrecreateResponse> getResponseClass() {
		return TvpayOrderPrecreateResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.TvpayRenewalThreadCreateResponse;

import java.util.Map;

/**
 * TOP API taobao.tvpay.renewal.thread.create. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class TvpayRenewalThreadCreateRequest extends BaseTaobaoRequest<TvpayRenewalThreadCreateResponse> {

	private String description;

	private String deviceId;

	private String from;

	private String interval;

	private String priceList;

	private String refOrderNo;

	private String subject;

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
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

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getInterval() {
		return this.interval;
	}

	public void setPriceList(String priceList) {
		this.priceList = priceList;
	}

	public String getPriceList() {
		return this.priceList;
	}

	public void setRefOrderNo(String refOrderNo) {
		this.refOrderNo = refOrderNo;
	}

	public String getRefOrderNo() {
		return this.refOrderNo;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return this.subject;
	}

	public String getApiMethodName() {
		return "taobao.tvpay.renewal.thread.create";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("description", this.description);
		txtParams.put("device_id", this.deviceId);
		txtParams.put("from", this.from);
		txtParams.put("interval", this.interval);
		txtParams.put("price_list", this.priceList);
		txtParams.put("ref_order_no", this.refOrderNo);
		txtParams.put("subject", this.subject);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<TvpayRenewalThreadCreateResponse> getResponseClass() {
		return TvpayRenewalThreadCreateResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.TvpayOrderQueryResponse;

import java.util.Map;

/**
 * TOP API taobao.tvpay.order.query. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class TvpayOrderQueryRequest extends BaseTaobaoRequest<TvpayOrderQueryResponse> {

	private String bizOrderId;

	private String deviceId;

	private String from;

	private Boolean isTao;

	private String orderNo;

	private String orderType;

	private String outOrderNo;

	public void setBizOrderId(String bizOrderId) {
		this.bizOrderId = bizOrderId;
	}

	public String getBizOrderId() {
		return this.bizOrderId;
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

	public void setIsTao(Boolean isTao) {
		this.isTao = isTao;
	}

	public Boolean getIsTao() {
		return this.isTao;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderNo() {
		return this.orderNo;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderType() {
		return this.orderType;
	}

	public void setOutOrderNo(String outOrderNo) {
		this.outOrderNo = outOrderNo;
	}

	public String getOutOrderNo() {
		return this.outOrderNo;
	}

	public String getApiMethodName() {
		return "taobao.tvpay.order.query";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("biz_order_id", this.bizOrderId);
		txtParams.put("device_id", this.deviceId);
		txtParams.put("from", this.from);
		txtParams.put("is_tao", this.isTao);
		txtParams.put("order_no", this.orderNo);
		txtParams.put("order_type", this.orderType);
		txtParams.put("out_order_no", this.outOrderNo);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<TvpayOrderQueryResponse> getResponseClass() {
		return TvpayOrderQueryResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

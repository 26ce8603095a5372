package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.DegGameStoreViBillingPurchasePayResponse;

import java.util.Map;

/**
 * TOP API taobao.deg.game.store.vi.billing.purchase.pay. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class DegGameStoreViBillingPurchasePayRequest extends BaseTaobaoRequest<DegGameStoreViBillingPurchasePayResponse> {

	private String device;

	private String orderId;

	private String payment;

	private String paymentParams;

	public void setDevice(String device) {
		this.device = device;
	}

	public String getDevice() {
		return this.device;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getPayment() {
		return this.payment;
	}

	public void setPaymentParams(String paymentParams) {
		this.paymentParams = paymentParams;
	}

	public String getPaymentParams() {
		return this.paymentParams;
	}

	public String getApiMethodName() {
		return "taobao.deg.game.store.vi.billing.purchase.pay";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("device", this.device);
		txtParams.put("order_id", this.orderId);
		txtParams.put("payment", this.payment);
		txtParams.put("payment_params", this.paymentParams);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<DegGameStoreViBillingPurchasePayResponse> getResponseClass() {
		return DegGameStoreViBillingPurchasePayResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

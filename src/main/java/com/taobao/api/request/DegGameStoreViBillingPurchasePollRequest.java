package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.DegGameStoreViBillingPurchasePollResponse;

import java.util.Map;

/**
 * TOP API taobao.deg.game.store.vi.billing.purchase.poll. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class DegGameStoreViBillingPurchasePollRequest extends BaseTaobaoRequest<DegGameStoreViBillingPurchasePollResponse> {

	private String device;

	private String orderId;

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

	public String getApiMethodName() {
		return "taobao.deg.game.store.vi.billing.purchase.poll";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("device", this.device);
		txtParams.put("order_id", this.orderId);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<DegGameStoreViBillingPurchasePollResponse> getResponseClass() {
		return DegGameStoreViBillingPurchasePollResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

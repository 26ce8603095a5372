package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.DegGameStoreViBillingPurchaseResponse;

import java.util.Map;

/**
 * TOP API taobao.deg.game.store.vi.billing.purchase. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class DegGameStoreViBillingPurchaseRequest extends BaseTaobaoRequest<DegGameStoreViBillingPurchaseResponse> {

	private String device;

	private Long price;

	private String productId;

	private Long quantity;

	public void setDevice(String device) {
		this.device = device;
	}

	public String getDevice() {
		return this.device;
	}

	public void setPrice(Long price) {
		this.price = price;
	}

	public Long getPrice() {
		return this.price;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return this.productId;
	}

	public void setQuantity(Long quantity) {
		this.quantity = quantity;
	}

	public Long getQuantity() {
		return this.quantity;
	}

	public String getApiMethodName() {
		return "taobao.deg.game.store.vi.billing.purchase";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("device", this.device);
		txtParams.put("price", this.price);
		txtParams.put("product_id", this.productId);
		txtParams.put("quantity", this.quantity);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<DegGameStoreViBillingPurchaseResponse> getResponseClass() {
		return DegGameStoreViBillingPurchaseResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

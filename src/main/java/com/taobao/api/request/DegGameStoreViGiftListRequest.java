package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.DegGameStoreViGiftListResponse;

import java.util.Map;

/**
 * TOP API taobao.deg.game.store.vi.gift.list. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class DegGameStoreViGiftListRequest extends BaseTaobaoRequest<DegGameStoreViGiftListResponse> {

	private String device;

	public void setDevice(String device) {
		this.device = device;
	}

	public String getDevice() {
		return this.device;
	}

	public String getApiMethodName() {
		return "taobao.deg.game.store.vi.gift.list";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("device", this.device);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<DegGameStoreViGiftListResponse> getResponseClass() {
		return DegGameStoreViGiftListResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.DegGameStoreViGiftTakeResponse;

import java.util.Map;

/**
 * TOP API taobao.deg.game.store.vi.gift.take. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class DegGameStoreViGiftTakeRequest extends BaseTaobaoRequest<DegGameStoreViGiftTakeResponse> {

	private String device;

	private Long giftId;

	public void setDevice(String device) {
		this.device = device;
	}

	public String getDevice() {
		return this.device;
	}

	public void setGiftId(Long giftId) {
		this.giftId = giftId;
	}

	public Long getGiftId() {
		return this.giftId;
	}

	public String getApiMethodName() {
		return "taobao.deg.game.store.vi.gift.take";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("device", this.device);
		txtParams.put("gift_id", this.giftId);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<DegGameStoreViGiftTakeResponse> getResponseClass() {
		return DegGameStoreViGiftTakeResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

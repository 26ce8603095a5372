package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.DeActivityDeliveryAddrConfirmResponse;

import java.util.Map;

/**
 * TOP API taobao.de.activity.delivery.addr.confirm. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class DeActivityDeliveryAddrConfirmRequest extends BaseTaobaoRequest<DeActivityDeliveryAddrConfirmResponse> {

	private String addressSign;

	private String serialNumber;

	public void setAddressSign(String addressSign) {
		this.addressSign = addressSign;
	}

	public String getAddressSign() {
		return this.addressSign;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public String getApiMethodName() {
		return "taobao.de.activity.delivery.addr.confirm";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("address_sign", this.addressSign);
		txtParams.put("serial_number", this.serialNumber);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<DeActivityDeliveryAddrConfirmResponse> getResponseClass() {
		return DeActivityDeliveryAddrConfirmResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

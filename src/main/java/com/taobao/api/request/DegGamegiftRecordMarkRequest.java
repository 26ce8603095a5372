package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.DegGamegiftRecordMarkResponse;

import java.util.Map;

/**
 * TOP API taobao.deg.gamegift.record.mark. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class DegGamegiftRecordMarkRequest extends BaseTaobaoRequest<DegGamegiftRecordMarkResponse> {

	private String extOrderId;

	private Long recordId;

	public void setExtOrderId(String extOrderId) {
		this.extOrderId = extOrderId;
	}

	public String getExtOrderId() {
		return this.extOrderId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public Long getRecordId() {
		return this.recordId;
	}

	public String getApiMethodName() {
		return "taobao.deg.gamegift.record.mark";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("ext_order_id", this.extOrderId);
		txtParams.put("record_id", this.recordId);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<DegGamegiftRecordMarkResponse> getResponseClass() {
		return DegGamegiftRecordMarkResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.DegGatewayDataReportResponse;

import java.util.Map;

/**
 * TOP API taobao.deg.gateway.data.report. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class DegGatewayDataReportRequest extends BaseTaobaoRequest<DegGatewayDataReportResponse> {

	private String bizType;

	private String channel;

	private String jsonMsg;

	private String sdkType;

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getBizType() {
		return this.bizType;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannel() {
		return this.channel;
	}

	public void setJsonMsg(String jsonMsg) {
		this.jsonMsg = jsonMsg;
	}

	public String getJsonMsg() {
		return this.jsonMsg;
	}

	public void setSdkType(String sdkType) {
		this.sdkType = sdkType;
	}

	public String getSdkType() {
		return this.sdkType;
	}

	public String getApiMethodName() {
		return "taobao.deg.gateway.data.report";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("biz_type", this.bizType);
		txtParams.put("channel", this.channel);
		txtParams.put("json_msg", this.jsonMsg);
		txtParams.put("sdk_type", this.sdkType);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<DegGatewayDataReportResponse> getResponseClass() {
		return DegGatewayDataReportResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

/*
 * Builds the call taobao.baodian.common.consume from six strings that describe one consume action:
 * client IP, consume token, consume type, IMEI, other message and phone number. getTextParams()
 * writes each of them to its snake-case key in field order and then merges user-defined
 * parameters. check() requires only consumeToken and consumeType, so the other four may be null.
 * The reply class is BaodianCommonConsumeResponse.
 */
package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.RequestCheckUtils;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianCommonConsumeResponse;

import java.util.Map;

public class BaodianCommonConsumeRequest extends BaseTaobaoRequest<BaodianCommonConsumeResponse> {
	
	

	/** 
	* 客户端IP
	 */
	private String clientIp;

	/** 
	* 从消费码生成接口中获取的key
	 */
	private String consumeToken;

	/** 
	* 该字段用来唯一标识一次计费道具购买行为
	 */
	private String consumeType;

	/** 
	* 移动终端唯一标识由IMEI两部分构成第一部分为15、16位数字第二部分为双卡双待设备的第二张卡IMEI
	 */
	private String imei;

	/** 
	* 开发者通道非 define_as_channel的consume_type必须设置，该字段将返回到服务端
	 */
	private String otherMsg;

	/** 
	* 用户的手机号
	 */
	private String phoneNum;

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getClientIp() {
		return this.clientIp;
	}

	public void setConsumeToken(String consumeToken) {
		this.consumeToken = consumeToken;
	}

	public String getConsumeToken() {
		return this.consumeToken;
	}

	public void setConsumeType(String consumeType) {
		this.consumeType = consumeType;
	}

	public String getConsumeType() {
		return this.consumeType;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImei() {
		return this.imei;
	}

	public void setOtherMsg(String otherMsg) {
		this.otherMsg = otherMsg;
	}

	public String getOtherMsg() {
		return this.otherMsg;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPhoneNum() {
		return this.phoneNum;
	}

	public String getApiMethodName() {
		return "taobao.baodian.common.consume";
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		// Each key is written as a literal, so renaming a Java field leaves the key that is sent
		// unchanged.
		txtParams.put("client_ip", this.clientIp);
		txtParams.put("consume_token", this.consumeToken);
		txtParams.put("consume_type", this.consumeType);
		txtParams.put("imei", this.imei);
		txtParams.put("other_msg", this.otherMsg);
		txtParams.put("phone_num", this.phoneNum);
		// User-defined parameters are merged after the six named keys, so a user entry with the
		// same key is written over the named one.
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<BaodianCommonConsumeResponse> getResponseClass() {
		return BaodianCommonConsumeResponse.class;
	}

	public void check() throws ApiRuleException {
		
		// Only these two are required, tested in this order; clientIp, imei, otherMsg and phoneNum
		// are put into the map as set, including null.
		RequestCheckUtils.checkNotEmpty(consumeToken, "consumeToken");
		RequestCheckUtils.checkNotEmpty(consumeType, "consumeType");
		
	}
	

}

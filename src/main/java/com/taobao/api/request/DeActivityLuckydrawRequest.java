/*
 * Models one call to the taobao.de.activity.luckydraw gateway method as a request object. A caller
 * fills the ten fields through the setters. getTextParams then copies them into a TaobaoHashMap
 * under snake-case keys, followed by any user-defined udfParams. Alongside these, getApiMethodName
 * and getResponseClass fix which method is called and which response type it pairs with. State
 * lives only in this instance's fields and the inherited udfParams.
 */
package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.DeActivityLuckydrawResponse;

import java.util.Map;

/**
 * TOP API taobao.de.activity.luckydraw. Written from its caller, TopServiceAccessor: the fields are the ones it sets.
 */
public class DeActivityLuckydrawRequest extends BaseTaobaoRequest<DeActivityLuckydrawResponse> {

	private String behaviorKey;

	private String channel;

	private String confirmKey;

	private String deviceModel;

	private String distribChannel;

	private String eventKey;

	private String machineId;

	private String market;

	/**
	 * sequenceId is the only Long field; the rest are Strings.
	 */
	private Long sequenceId;

	private String uuid;

	public void setBehaviorKey(String behaviorKey) {
		this.behaviorKey = behaviorKey;
	}

	public String getBehaviorKey() {
		return this.behaviorKey;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannel() {
		return this.channel;
	}

	public void setConfirmKey(String confirmKey) {
		this.confirmKey = confirmKey;
	}

	public String getConfirmKey() {
		return this.confirmKey;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceModel() {
		return this.deviceModel;
	}

	public void setDistribChannel(String distribChannel) {
		this.distribChannel = distribChannel;
	}

	public String getDistribChannel() {
		return this.distribChannel;
	}

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	public String getEventKey() {
		return this.eventKey;
	}

	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}

	public String getMachineId() {
		return this.machineId;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getMarket() {
		return this.market;
	}

	public void setSequenceId(Long sequenceId) {
		this.sequenceId = sequenceId;
	}

	public Long getSequenceId() {
		return this.sequenceId;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return this.uuid;
	}

	/**
	 * Returns the same constant for every instance, so the field values never change which gateway
	 * method is named.
	 */
	public String getApiMethodName() {
		return "taobao.de.activity.luckydraw";
	}

	/**
	 * The fields go out in snake case; unset ones are left out. udfParams comes last.
	 */
	public Map<String, String> getTextParams() {
		// A new map is built on each call, so a field changed after one call appears in the next
		// call's result.
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("behavior_key", this.behaviorKey);
		txtParams.put("channel", this.channel);
		txtParams.put("confirm_key", this.confirmKey);
		txtParams.put("device_model", this.deviceModel);
		txtParams.put("distrib_channel", this.distribChannel);
		txtParams.put("event_key", this.eventKey);
		txtParams.put("machine_id", this.machineId);
		txtParams.put("market", this.market);
		txtParams.put("sequence_id", this.sequenceId);
		txtParams.put("uuid", this.uuid);
		// The null check keeps putAll from receiving a null map, since HashMap's putAll throws on
		// null.
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	/**
	 * Matches the type argument given to BaseTaobaoRequest, tying this request to
	 * DeActivityLuckydrawResponse.
	 */
	public Class<DeActivityLuckydrawResponse> getResponseClass() {
		return DeActivityLuckydrawResponse.class;
	}

	/**
	 * No field is required: the caller leaves some unset and the gateway answers for them.
	 */
	public void check() throws ApiRuleException {
	}

}

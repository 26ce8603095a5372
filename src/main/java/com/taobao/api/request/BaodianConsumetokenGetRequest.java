/*
 * Builds the call taobao.baodian.consumetoken.get from seven order fields: amount, app order id,
 * app key of the calling app, notify URL, option, SDK version and title. getTextParams() writes
 * each one to its snake-case key in that order and then merges user-defined parameters. check()
 * requires six of them, and option alone is optional. The reply class is
 * BaodianConsumetokenGetResponse.
 */
package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.RequestCheckUtils;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.BaodianConsumetokenGetResponse;

import java.util.Map;

public class BaodianConsumetokenGetRequest extends BaseTaobaoRequest<BaodianConsumetokenGetResponse> {
	
	

	/** 
	* 金额
	 */
	private Long amount;

	/** 
	* 第三方应用传递的私有参数订单id
	 */
	private String appOrderId;

	/** 
	* CP应用的appkey
	 */
	private String cpAppKey;

	/** 
	* 第三方回调的URI链接
	 */
	private String notifyUrl;

	/** 
	* 第三方选项
	 */
	private Long option;

	/** 
	* 版本号
	 */
	private String sdkVer;

	/** 
	* 标题
	 */
	private String title;

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	public Long getAmount() {
		return this.amount;
	}

	public void setAppOrderId(String appOrderId) {
		this.appOrderId = appOrderId;
	}

	public String getAppOrderId() {
		return this.appOrderId;
	}

	public void setCpAppKey(String cpAppKey) {
		this.cpAppKey = cpAppKey;
	}

	public String getCpAppKey() {
		return this.cpAppKey;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getNotifyUrl() {
		return this.notifyUrl;
	}

	public void setOption(Long option) {
		this.option = option;
	}

	public Long getOption() {
		return this.option;
	}

	public void setSdkVer(String sdkVer) {
		this.sdkVer = sdkVer;
	}

	public String getSdkVer() {
		return this.sdkVer;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public String getApiMethodName() {
		return "taobao.baodian.consumetoken.get";
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		// amount and option are Long values placed directly; the other five values are strings.
		txtParams.put("amount", this.amount);
		txtParams.put("app_order_id", this.appOrderId);
		txtParams.put("cp_app_key", this.cpAppKey);
		txtParams.put("notify_url", this.notifyUrl);
		// option is put into the map even when null, since check() never tests it.
		txtParams.put("option", this.option);
		txtParams.put("sdk_ver", this.sdkVer);
		txtParams.put("title", this.title);
		// User-defined parameters are merged last, after all seven named keys.
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<BaodianConsumetokenGetResponse> getResponseClass() {
		return BaodianConsumetokenGetResponse.class;
	}

	public void check() throws ApiRuleException {
		
		// Six fields are required and checked from amount to title in field order, skipping
		// option; a field counts as missing when checkNotEmpty rejects it.
		RequestCheckUtils.checkNotEmpty(amount, "amount");
		RequestCheckUtils.checkNotEmpty(appOrderId, "appOrderId");
		RequestCheckUtils.checkNotEmpty(cpAppKey, "cpAppKey");
		RequestCheckUtils.checkNotEmpty(notifyUrl, "notifyUrl");
		RequestCheckUtils.checkNotEmpty(sdkVer, "sdkVer");
		RequestCheckUtils.checkNotEmpty(title, "title");
		
	}
	

}

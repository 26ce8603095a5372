/*
 * Plain holder for a coin charge reply: the redirect URL, the two order ids and the pay info are
 * each stored and returned by their own setter and getter, with no checks or defaults, so any
 * field never set reads as null.
 */
package com.de.aligame.core.tv.models.mtop;

/**
 * 游戏币充值成功与否回包，会有订单号
 *
 */
public class MtopCoinChargeOrder {
	private String redirectUrl;
	private String tbOrderId;
	private String alipayOrderId;
	private String payInfo;
	
	public String getRedirectUrl() {
		return redirectUrl;
	}
	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getTbOrderId() {
		return tbOrderId;
	}
	public void setTbOrderId(String tbOrderId) {
		this.tbOrderId = tbOrderId;
	}
	public String getAlipayOrderId() {
		return alipayOrderId;
	}
	public void setAlipayOrderId(String alipayOrderId) {
		this.alipayOrderId = alipayOrderId;
	}
	/**
	 * @return the payInfo
	 */
	public String getPayInfo() {
		return payInfo;
	}
	/**
	 * @param payInfo the payInfo to set
	 */
	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}
}

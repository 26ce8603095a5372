/*
 * Groups a trade's shipping addresses with its delivery fee data.
 */
package com.tv.ott.bean;

import java.util.List;

public class TradeShippingAddrDO{
	
	public String tradeId;
	public TradeDeliveryFeeDO tradeDeliveryFeeDO;
	public List<ShippingAddressDO> shippingList;
	public String failReason;
	
	
	/**
	 * Gives "0" when there is no fee data.
	 */
	public String getDeliveryFee() {
		return tradeDeliveryFeeDO != null ? tradeDeliveryFeeDO.getDeliveryFee() : "0";
	}
	
}

/*
 * Delivery fee options for a trade, read by Gson.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TradeDeliveryFeeDO implements Serializable {
	private static final long serialVersionUID = 1L;
	public String selectedId;
	public String realPay;
	public String failReason;
	public String itemPay;
	@SerializedName("options")
	public List<DeliveryFeeDO> deliveryList;
	
	/**
	 * Walks the options in order and stops at the first whose optionId, or else id, equals
	 * selectedId ignoring case; its value wins over fare. A null list, a null selectedId, no
	 * match, or both value and fare missing give "0", and "0.00" is also returned as "0".
	 */
	public String getDeliveryFee() {
		String fee = "0";
		if (deliveryList != null) {
			for (DeliveryFeeDO item : deliveryList) {
				if (item.optionId != null
						&& item.optionId.equalsIgnoreCase(selectedId)) {
					if (item.value == null) {
						fee = item.fare == null ? "0" : item.fare;
					} else {
						fee = item.value;
					}
					break;
				}
				if (item.id != null && item.id.equalsIgnoreCase(selectedId)) {
					if (item.value == null) {
						fee = item.fare == null ? "0" : item.fare;
					} else {
						fee = item.value;
					}
					break;
				}
			}
		}
		
		if (fee.equalsIgnoreCase("0.00")) {
			fee = "0";
		}
		return fee;
	}
}

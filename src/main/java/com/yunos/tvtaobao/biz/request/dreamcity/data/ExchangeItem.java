/*
 * Binds one exchangeable reward from JSON and serves it to the game's exchange interface. Several
 * getters return a field under a different meaning: getCost gives costText, getPrice gives cost,
 * getDesc gives caption and getExt gives desc.
 */
package com.yunos.tvtaobao.biz.request.dreamcity.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.garvotra.game.dreamcity.core.data.model.IExchangeItem;

import java.util.HashMap;
import java.util.Map;

public class ExchangeItem implements IExchangeItem {
	@JSONField(name = "benefitType")
	public String benefitType;
	/**
	 * Reads the JSON key "constIconUrl".
	 */
	@JSONField(name = "constIconUrl")
	public String costIcon;
	@JSONField(name = "costBenefitName")
	public String costBenefitName;
	@JSONField(name = "costText")
	public String costText;
	@JSONField(name = "desc")
	public String desc;
	@JSONField(name = "picUrl")
	public String benefitImage;
	@JSONField(name = "cost")
	public String cost;
	@JSONField(name = "title")
	public String benefitName;
	@JSONField(name = "caption")
	public String caption;
	@JSONField(name = "exchangeTimesText")
	public String exchangeTimesText;
	@JSONField(name = "isAddress")
	public boolean needAddress; // 是否需要地址
	@JSONField(name = "exchangeStatus")
	public String exchangeStatus; // 兑换状态: CAN_EXCHANGE, 可兑换
	@JSONField(name = "businessType")
	public String businessType; // 业务类型: LOTTERY_POOL = 奖池
	@JSONField(name = "exchangeId")
	public String exchangeId;
	@JSONField(name = "groupId")
	public String groupId;
	@JSONField(name = "btnText")
	public String btnText;
	@JSONField(name = "btnDisabled")
	public boolean btnDisabled;
	@JSONField(name = "shopId")
	public String shopId;

	@Override
	public String getBenefitType() {
		return benefitType;
	}

	@Override
	public String getIconUrl() {
		return benefitImage;
	}

	@Override
	public String getTitle() {
		return benefitName;
	}

	@Override
	public String getTitleExt() {
		return exchangeTimesText;
	}

	@Override
	public String getCost() {
		return costText;
	}

	@Override
	public String getCostIcon() {
		return costIcon;
	}

	@Override
	public String getCostName() {
		return costBenefitName;
	}

	@Override
	public String getDesc() {
		return caption;
	}

	@Override
	public String getPrice() {
		return cost;
	}

	@Override
	public String getExt() {
		return desc;
	}

	@Override
	public boolean needAddress() {
		return needAddress;
	}

	@Override
	public String getStatus() {
		return exchangeStatus;
	}

	/**
	 * Exchangeable only when the button is enabled and the status is exactly "CAN_EXCHANGE"; a
	 * null status gives false.
	 */
	@Override
	public boolean isValid() {
		return !btnDisabled && "CAN_EXCHANGE".equals(exchangeStatus);
	}

	@Override
	public boolean isLottery() {
		// Compared case-sensitively; a null businessType is not a lottery.
		return "LOTTERY_POOL".equals(businessType);
	}

	@Override
	public String getBtnText() {
		return btnText;
	}

	/**
	 * exchangeId is sent under the key bonus_id, next to groupId; both may be null.
	 */
	@Override
	public Map<String, String> getParams() {
		Map<String,String> params = new HashMap<>();
		params.put("groupId",groupId);
		params.put("bonus_id",exchangeId);
		return params;
	}

	@Override
	public String getShopId() {
		return shopId;
	}

	@Override
	public String getItemId() {
		// Only lottery-pool items report an item id, reusing exchangeId; all others return null.
		return isLottery() ? exchangeId : null;
	}

	@Override
	public String getSellerId() {
		// No seller id is mapped from the JSON, so this is always null.
		return null;
	}
}

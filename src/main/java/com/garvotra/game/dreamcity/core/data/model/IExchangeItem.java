/*
 * Describes an item offered for exchange: display texts and icons, its cost and price as strings,
 * item, seller and shop ids, extra parameters, and lottery, validity and address flags.
 */
package com.garvotra.game.dreamcity.core.data.model;

import java.util.Map;

public interface IExchangeItem {

    String getIconUrl();

    String getCost();

    String getCostIcon();

    String getCostName();

    String getTitle();

    String getPrice();

    String getDesc();

    String getTitleExt();

    String getExt();

    String getItemId();

    String getSellerId();

    String getShopId();

    String getBenefitType();

    Map<String, String> getParams();

    String getBtnText();

    String getStatus();

    boolean isLottery();

    boolean isValid();

    boolean needAddress();
}

/*
 * Describes a bonus through getters only: shop details, icon, benefit value, a string-to-string
 * parameter map and two boolean checks.
 */
package com.garvotra.game.dreamcity.core.data.model;

import java.util.Map;

public interface IBonus {

    String getActivityId();

    String getShopName();

    Map<String,String> getParams();

    String getIcon();

    String getBenefitValue();

    String getDescription();

    String getShopLogo();

    String getTaskId();

    String getShopId();

    String getReport();

    boolean isPopUp();

    boolean isBonus();
}

/*
 * Holds one brand bonus as parsed from JSON and exposes it through the game's bonus interface,
 * renaming a few fields on the way.
 */
package com.yunos.tvtaobao.biz.request.dreamcity.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.garvotra.game.dreamcity.core.data.model.IBonus;

import java.util.HashMap;
import java.util.Map;

public class BrandBoost implements IBonus{

    @JSONField(name = "shopId")
    public String shopId;
    @JSONField(name = "shopName")
    public String shopName;
    @JSONField(name = "shopLogo")
    public String shopLogo;
    @JSONField(name = "activityId")
    public String activityId;
    @JSONField(name = "missionId")
    public String missionId;
    @JSONField(name = "isPopUp")
    public String isPopUp;
    @JSONField(name = "benefitAmount")
    public String benefitAmount;
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "benefitImage")
    public String benefitImage;
    @JSONField(name = "report")
    public String report;

    /**
     * A bonus needs shopId, shopName and description all non-null; any other field may be missing.
     */
    @Override
    public boolean isBonus() {
        return shopId != null && shopName != null && description != null;
    }

    @Override
    public String getShopLogo() {
        return shopLogo;
    }

    @Override
    public String getShopId() {
        return shopId;
    }

    /**
     * The task id reported to the game is the missionId field.
     */
    @Override
    public String getTaskId() {
        return missionId;
    }

    @Override
    public String getActivityId() {
        return activityId;
    }

    /**
     * Builds a fresh map on every call holding only shopId, which may be null.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String,String> param = new HashMap<>();
        param.put("shopId", shopId);
        return param;
    }

    @Override
    public String getBenefitValue() {
        return benefitAmount;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * The icon is the benefit image, not the shop logo.
     */
    @Override
    public String getIcon() {
        return benefitImage;
    }

    @Override
    public String getShopName() {
        return shopName;
    }

    @Override
    public boolean isPopUp() {
        // Only the exact lowercase string "true" enables the pop-up; null, "TRUE" or "1" give
        // false.
        return "true".equals(isPopUp);
    }

    @Override
    public String getReport() {
        return report;
    }
}

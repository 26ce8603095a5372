/*
 * Top-level result of loading the entry page, decoded from JSON and adapted to LoadEntryResult.
 * Scene config, rewards, bonus and user info are returned as the very objects that were decoded.
 * Tasks and exchange items are copied into fresh lists typed by their interfaces, and the user's
 * point balance is rendered as a string. Nulls pass through whenever the matching JSON part is
 * absent.
 */
package com.yunos.zalriria.biz.request.dreamcity.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.garvotra.game.dreamcity.core.data.model.IBonus;
import com.garvotra.game.dreamcity.core.data.model.IExchangeItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.LoadEntryResult;
import com.garvotra.game.dreamcity.core.data.model.RewardListResponse;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.garvotra.game.dreamcity.core.data.model.UserInfo;

import com.yunos.tvtaobao.biz.request.dreamcity.data.BrandBoost;
import com.yunos.tvtaobao.biz.request.dreamcity.data.ExchangeItem;

import java.util.ArrayList;
import java.util.List;

public class LoadEntryResponse implements LoadEntryResult {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "pageName")
    public String pageName;

    @JSONField(name = "activity")
    public SceneConfig activityInfo;

    @JSONField(name = "missions")
    public List<MissionItem> missions;

    @JSONField(name = "awards")
    public RewardsInfo rewards;

    @JSONField(name = "brandboost")
    public BrandBoost brandBoost;

    @JSONField(name = "user")
    public UserInfo userInfo;

    @JSONField(name = "exchangeList")
    public ExchangeList exchanges;

    @Override
    public SceneConfig getSceneConfig() {
        return activityInfo;
    }

    /**
     * Copying into a new ArrayList turns List<MissionItem> into List<ITaskItem>, which a plain
     * cast cannot do because generics are invariant. Changes to the returned list leave missions
     * untouched.
     */
    @Override
    public List<ITaskItem> getTasks() {
        return missions == null ? null : new ArrayList<ITaskItem>(missions);
    }

    @Override
    public RewardListResponse getRewards() {
        return rewards;
    }

    @Override
    public IBonus getBonus() {
        return brandBoost;
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public List<IExchangeItem> getExchanges() {
        // Returns null when either the exchangeList object or its item list is missing. An empty
        // item list gives an empty copy.
        if (exchanges == null || exchanges.exchanges == null) {
            return null;
        }
        return new ArrayList<IExchangeItem>(exchanges.exchanges);
    }

    @Override
    public String getPoints() {
        // Null only when the whole exchangeList object is absent. A present object without
        // myPowerCount keeps the long default and yields "0".
        if (exchanges == null) {
            return null;
        }
        // String concatenation renders the long, e.g. 120 becomes "120".
        return "" + exchanges.points;
    }

    /**
     * Nested JSON object under "exchangeList" pairing the point balance with the exchangeable item
     * list that getExchanges and getPoints read.
     */
    public static class ExchangeList {
        // 当前用户剩余的点数
        @JSONField(name = "myPowerCount")
        public long points;
        // 可兑换的商品列表
        @JSONField(name = "dcAwardVOList")
        public List<ExchangeItem> exchanges;
    }
}

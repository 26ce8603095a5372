/*
 * Bundles what one entry load returns: user info, points, task and exchange lists, bonus, scene
 * config and rewards.
 */
package com.garvotra.game.dreamcity.core.data.model;

import java.util.List;

public interface LoadEntryResult {

    UserInfo getUserInfo();

    /**
     * Points come back as a String, not a number.
     */
    String getPoints();

    List<ITaskItem> getTasks();

    List<IExchangeItem> getExchanges();

    IBonus getBonus();

    SceneConfig getSceneConfig();

    RewardListResponse getRewards();
}

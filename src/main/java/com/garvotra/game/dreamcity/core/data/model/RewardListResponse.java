package com.garvotra.game.dreamcity.core.data.model;

import com.garvotra.game.dreamcity.core.data.RewardManager;

import java.util.List;

/**
 * Page info uses RewardManager's own type, so this model depends on that class.
 */
public interface RewardListResponse {
    List<IRewardItem> getRewardList();
    RewardManager.RewardPageInfo getPageInfo();
}

package com.garvotra.game.dreamcity.core.data.model;

/**
 * Most completion callbacks take success from isSuccess(). getTask and the reward getters may
 * return null.
 */
public interface ITaskResult {
    boolean isSuccess();

    String getResultMessage();

    ITaskItem getTask();

    <T> T getExtraData();

    String getRewardsUnit();

    String getRewards();

    String getRewardsName();

    String getIcon();
}

/*
 * Describes a task shown to the user: its type, display text, images, jump link, reward request
 * details and completion state.
 */
package com.garvotra.game.dreamcity.core.lego.data.model;

import java.util.Map;

public interface ITaskViewData  {
    String taskId();

    TaskType getType();

    boolean needsInteraction();

    boolean canGetReward();

    String getTitle();

    String getDescription();

    String getJumpUrl();

    String getIconUrl();

    String getRewardIcon();

    String getRewardExt();

    int dwellingTime();

    boolean isMultiple();

    boolean isOpen();

    boolean isCurrentPage();

    Map<String, String> getParams();

    /**
     * These three members match the argument types of RequestDelegateSL.requestMtop.
     */
    String rewardApiName();

    Map<String, String> rewardApiParams();

    String rewardApiVersion();

    String getSceneValue();

    void setCustomSceneValue(String sceneValue);

    /**
     * 已完成
     */
    boolean isCompleted();

    /**
     * Kinds of task returned by getType, each naming the user action the task asks for.
     */
    enum TaskType {
        PAGE_VIEW,//浏览页面
        SHOP_VISIT,//逛店
        VIDEO_VIEW,//浏览视频
        SHOP_FOLLOW, //关注店铺
        ITEM_VISIT,  // 进宝贝 ITEM_VISIT
        ITEM_CART,   // 加购
        ITEM_FAV, // 收藏
        UNKNOWN // 未知类型
    }
}

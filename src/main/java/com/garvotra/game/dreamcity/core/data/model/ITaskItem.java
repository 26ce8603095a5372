package com.garvotra.game.dreamcity.core.data.model;

import java.util.Map;

public interface ITaskItem {

    /**
     * check if the task is opened, that is, can be performed
     * @return true opened, false not open
     */
    boolean isOpen();

    /**
     * check if the task is finished
     * @return true if done, otherwise false
     */
    boolean isDone();

    String getIconUrl();

    String getTitle();

    String getDescription();

    String getBrief();

    /**
     * @return the button showing words
     */
    String getBtnText();

    String getDeskTopIcon();

    String getRewardIcon();

    String getRewardExt();

    String getSceneValue();

    String getJumpUrl();

    TaskType getType();

    IExchange getExchangeInfo();

    String taskId();

    String getReport();

    /**
     * @return the extra data, without a declared type; the caller picks the type
     */
    <T> T getExtraData();

    void setCustomSceneValue(String sceneValue);

    Map<String, String> getParams();

    /**
     * The time is an int with no unit in the signature, so implementations and callers must agree
     * on the unit.
     */
    int dwellingTime();

    /**
     * Holds the identifiers of the exchange that a task points to. getExchangeInfo returns it.
     */
    interface IExchange {
        String getActivityId();
        String getGroupId();
        String getExchangeId();
        String getBenefitName();
        String getBenefitValue();
    }

    enum TaskType {
        CHECKIN, // 签到任务
        POINT_EXCHANGE, // 兑换任务
        EASTER_EGG, // 彩蛋任务
        SHOP_VISIT, // 店铺浏览
        VIDEO_VIEW, // 活动视频
        SHOP_FOLLOW, // 店铺关注
        ITEM_VISIT, // 商品浏览
        ITEM_CART, // 加入购物车
        ITEM_FAV,   // 加入收藏
        QR_MOBILE, // 遥控器任务
        UNKNOWN // 其他未知任务
    }
}

/*
 * Mutable task model whose public fields are assigned directly. They hold a task's identifiers,
 * display texts, jump link, state flags, reward API name, version and parameters, and a JSON
 * report object. needInteraction and canDrawRewards start false; every other field keeps the Java
 * default (null or false) until it is set.
 */
package com.zalriria.android.venueprotocol.tasks.model;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class LegoTaskItem {

    /**
     * 是否需要完成前置交互
     */
    public boolean needInteraction = false;

    public String sceneValue;

    public String taskId;

    public String taskType;

    /**
     * 是否是当前页面的任务
     */
    public boolean currentPage;

    /**
     * 任务持续时间
     */
    public String taskDuration;
    /**
     * 是否已完成
     */
    public boolean complete;

    public String description;
    /**
     * 右侧按钮文案
     */
    public String btnText;

    public String icon;
    /**
     * 活动ID
     */
    public String activityId;

    public boolean allowMultiple;

    public String title;

    /**
     * 是否已开启任务
     */
    public boolean taskOpen;

    // 点击下的跳转链接
    public String jumpUrl;

    /**
     * 领取奖励API
     */
    public String rewardApiName;

    /**
     * 领取奖励API版本
     */
    public String rewardApiVersion;

    /**
     * 领取奖励API参数
     */
    public Map<String,String> rewardApiParams;

    /**
     * Returns null in every case rather than rewardApiParams, so callers must check for null
     * before using the map.
     */
    public Map<String,String> getParams(){
        return null;
    }


    /**
     * 是否可以领取了
     */
    public boolean canDrawRewards = false;
    /**
     * 任务埋点
     */
    public JSONObject report;

}

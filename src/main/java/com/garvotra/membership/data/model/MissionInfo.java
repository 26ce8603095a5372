/*
 * One mission as parsed by fastjson from the mission list, plus fields the client fills in itself.
 * activityId, missionId and forceLogin have no JSONField name and so bind by their own names; the
 * transient fields hold runtime state such as the last check result and an error message.
 */
package com.garvotra.membership.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class MissionInfo {

    /**
     * Values expected in missionType.
     */
    public static final String TYPE_VIEWSHOP     = "VISIT_SHOP";
    public static final String TYPE_VIEWITEM     = "VISIT_ITEM_DETAIL";
    public static final String TYPE_MOBILE_QR    = "VISIT_MOBILE_PAGE";
    public static final String TYPE_ITEMCART     = "SHOP_CART";
    public static final String TYPE_FOLLOWSHOP   = "FOLLOW_SHOP";

    /**
     * 当前任务的完成情况,true表示任务完成
     */
    @JSONField(name = "missionComplete")
    public boolean complete;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "rightDesc")
    public String rightDesc;
    @JSONField(name = "leftDesc")
    public String leftDesc;
    @JSONField(name = "picUrl")
    public String logoUrl;
    @JSONField(name = "targetUrl")
    public String jumpUri;
    @JSONField(name = "tbdm")
    public String tbdm;
    @JSONField(name = "missionType")
    public String missionType;
    @JSONField(name = "report")
    public String report;
    @JSONField(name = "needLogin")
    public boolean needLogin;
    @JSONField(name = "sceneValue")
    public String sceneValue;
    @JSONField(name = "visitTime")
    public int dwellTime = 10; // 停留时长，默认为10

    public transient MissionCheckResult checkResult;

    public String activityId;
    public String missionId;
    public boolean forceLogin;
    public transient String customSceneValue;
    public transient String errorMsg;
}

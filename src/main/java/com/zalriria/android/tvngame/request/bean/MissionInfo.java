/*
 * Describes one mission as parsed by fastjson: its type, display texts and image, target link,
 * login flags, report strings and completion state. The type is compared with the TYPE_ constants.
 * Fields marked transient hold client-side state carried alongside the parsed data: a button, a
 * custom scene value, an error message and a completion-check result.
 */
package com.zalriria.android.tvngame.request.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 任务信息
 */
public class MissionInfo {

    /**
     * 扫码
     */
    public static final String TYPE_MOBILE_QR = "VISIT_MOBILE_PAGE";

    /**
     * 浏览宝贝
     */
    public static final String TYPE_VIEWITEM = "VISIT_ITEM_DETAIL";

    /**
     * 关注店铺
     */
    public static final String TYPE_FOLLOWSHOP = "FOLLOW_SHOP";

    /**
     * 加购
     */
    public static final String TYPE_ITEMCART = "SHOP_CART";

    /**
     * 浏览店铺
     */
    public static final String TYPE_VIEWSHOP = "VISIT_SHOP";

    /**
     * Holds one of the TYPE_ constants above; for example, VISIT_SHOP means browsing a shop.
     */
    @JSONField(name = "missionType")
    public String missionType;

    public String activityId;

    @JSONField(name = "title")
    public String title;

    public String missionId;

    public transient ButtonCell button;

    public boolean forceLogin;

    public transient String customSceneValue;

    @JSONField(name = "picUrl")
    public String logoUrl;

    @JSONField(name = "leftDesc")
    public String leftDesc;

    @JSONField(name = "rightDesc")
    public String rightDesc;

    @JSONField(name = "targetUrl")
    public String jumpUri;

    @JSONField(name = "needLogin")
    public boolean needLogin;

    @JSONField(name = "scanReport")
    public String scanReport;

    @JSONField(name = "sceneValue")
    public String sceneValue;

    @JSONField(name = "report")
    public String report;

    @JSONField(name = "tbdm")
    public String tbdm;

    @JSONField(name = "missionComplete")
    public boolean complete;

    /**
     * 需要几秒任务真正完成
     *
     */
    @JSONField(name = "visitTime")
    public int dwellTime = 10;

    /**
     * Transient, so Java serialization skips it, like the other client-side fields here.
     */
    public transient String errorMsg;

    /**
     * Holds the MissionCheckResult for this mission.
     */
    public transient MissionCheckResult checkResult;

}

/*
 * Gathers the launch parameters for a video page and turns them into request maps. Outside this
 * class, an instance comes from buildParameter, which sets only configId, or from getFromIntent.
 * getFromIntent reads a Bundle of extras, then hands the filled model to DLNAUtil.handleDLNA.
 * Other fields are filled later through setters. Each getRequest...Params method builds a fresh
 * map from whichever identifiers are non-empty and adds boolean flags such as useQrcode.
 * isFromMarket and needQueryPic are stored raw and interpreted by their is... methods, and PK mode
 * is derived from linkPKInfo.
 */
package com.zalriria.android.tvvideokit.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalriria.android.tvmedia.model.LinkPKInfo;
import com.zalriria.android.tvvideokit.utils.DLNAUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TVParameter {

    /**
     * 样式表的ID
     */
    private String configId;
    /**
     * 活动的ID
     */
    private String activityId;
    /**
     * 视频的ID
     */
    private String videoId;
    /**
     * 视频的类型
     */
    private String videoType;
    /**
     * 卖家的ID
     */
    private String sellerId;
    /**
     * 进站ID
     */
    private String stationId;
    /**
     * 渠道ID
     */
    private String channelId;
    /**
     * 渠道名称
     */
    private String channelName;

    /**
     * Sent as sourceVideoType in the cash float, red card and video maps when non-empty, but never
     * in the list map.
     */
    private String sourceVideoType;

    /**
     * Always added as a Boolean to the float, video and list maps, whether true or false. The red
     * card map leaves it out.
     */
    private boolean useQrcode;
    private long videoListCacheTime;
    private String lastVideoId;
    private String lastVideoType;

    private String videoMode;
    private String videoPlayUrl;
    /**
     * Source for getTinyDuckPath; while it is null, that method returns null.
     */
    private TVActivityInfo.Style style;
    private String qrCodeUrl;

    /** 视频跳播参数 */
    private int videoJumpToSdkWaitMs;
    private int videoJumpToSdkCountdownMs;
    private int videoJumpWarmUpMs;

    /** 当前商店的ID，视频只会限制在此商店流转 */
    private String fromShopId;
    /** PK参数，为空认为是非PK */
    private LinkPKInfo linkPKInfo;

    private String videoListVersion;
    private String videoListApi;
    private Map<String, String> videoListParams;
    /** 是否来自插播模式 **/
    private int isFromMarket; // 0否 1是

    /**
     * There is no setter. getFromIntent assigns it from the landscape extra, and otherwise it
     * stays false.
     */
    private boolean isMarketLandscape;

    /**
     * 外部输入的信息
     */
    private Map<String, String> outerRequestParams;
    /**
     * 上一次外部输入信息
     */
    private Map<String, String> lastOuterRequestParams;

    /**
     * 是否需要查询图片
     */
    private String needQueryPic;

    /**
     * Filled from the videoStyleId extra in getFromIntent, or later through setVideoStyleId.
     */
    private String videoStyleId;

    private TVVideoItem videoItem;
    /**
     * Starts at 0 and changes only through setOwnedScore.
     */
    private int ownedScore = 0;
    //展示列表的类型，0：默认有已领取的商品，隐藏有未领取的商品，即详情页入口进来的情况。1：都展示，优惠券和资格领取站进入
    private int displayGoodsStatus = -1;
    // 首页环境
    private String homePageEnv;

    /** 跳广告链接 */
    private TVActivityInfo.ScanQRConfig scanQRConfig;

    private String benefitCardListRequestParam;
    private String pageModelId;
    private String videoListCacheApi;
    private String videoListCacheVersion;
    private Map<String, String> videoListCacheParams;

    /**
     * True only when the keepLive extra is exactly "1". A missing extra reads as "0" and gives
     * false.
     */
    private boolean keepLive;

    /**
     * Delegates to style and returns null when no style has been set.
     */
    public String getTinyDuckPath() {
        if (style != null) {
            return style.getTinyDuckPath();
        }
        return null;
    }

    /**
     * Stored by reference. getADJumpAction reads the action key from this map.
     */
    public void setOuterRequestParams(Map<String, String> outerRequestParams) {
        this.outerRequestParams = outerRequestParams;
    }

    public String getHomePageEnv() {
        return homePageEnv;
    }

    public void setHomePageEnv(String homePageEnv) {
        this.homePageEnv = homePageEnv;
    }

    public String getVideoListApi() {
        return videoListApi;
    }

    public void setVideoListApi(String videoListApi) {
        this.videoListApi = videoListApi;
    }

    public long getVideoListCacheTime() {
        return videoListCacheTime;
    }

    public void setVideoListCacheTime(long videoListCacheTime) {
        this.videoListCacheTime = videoListCacheTime;
    }

    public String getVideoListVersion() {
        return videoListVersion;
    }

    public void setVideoListVersion(String videoListVersion) {
        this.videoListVersion = videoListVersion;
    }

    public Map<String, String> getVideoListParams() {
        return videoListParams;
    }

    public void setVideoListParams(Map<String, String> videoListParams) {
        this.videoListParams = videoListParams;
    }

    /**
     * The field starts at -1 until this is called, which is outside the 0 and 1 described on the
     * field.
     */
    public void setDisplayGoodsStatus(int displayGoodsStatus) {
        this.displayGoodsStatus = displayGoodsStatus;
    }

    public int getDisplayGoodsStatus() {
        return displayGoodsStatus;
    }

    /**
     * Returns the map given to setOuterRequestParams, or null if none was set.
     */
    public Map<String, String> getOuterRequestParams() {
        return outerRequestParams;
    }

    public Map<String, String> getLastOuterRequestParams() {
        return lastOuterRequestParams;
    }

    public void setLastOuterRequestParams(Map<String, String> lastOuterRequestParams) {
        this.lastOuterRequestParams = lastOuterRequestParams;
    }

    public TVActivityInfo.ScanQRConfig getScanQRConfig() {
        return scanQRConfig;
    }

    public void setScanQRConfig(TVActivityInfo.ScanQRConfig scanQRConfig) {
        this.scanQRConfig = scanQRConfig;
    }

    /**
     * Private, so code outside this class must use buildParameter or getFromIntent.
     */
    private TVParameter() {

    }

    /**
     * Every field except configId keeps its default: null references, false flags, 0 for numbers,
     * and -1 for displayGoodsStatus.
     */
    public static TVParameter buildParameter(String configId) {
        TVParameter parameter = new TVParameter();
        parameter.configId = configId;
        return parameter;
    }

    /**
     * With null extras, it returns a default-filled model at once, and DLNAUtil.handleDLNA is not
     * called.
     */
    public static TVParameter getFromIntent(Bundle extras) {
        TVParameter model = new TVParameter();
        if (extras == null) {
            return model;
        }
        // scene wins. configId is read only when scene is null or empty. Example: scene "" and
        // configId "c7" give configId "c7".
        model.configId = extras.getString("scene");
        if (TextUtils.isEmpty(model.configId)) {
            model.configId = extras.getString("configId");
        }
        model.activityId = extras.getString("activityId");
        model.videoId = extras.getString("videoId");
        model.videoType = extras.getString("videoType");
        model.sellerId = extras.getString("sellerId");
        // The fromShopVideo extra fills fromShopId; the extra key and the field name differ.
        model.fromShopId = extras.getString("fromShopVideo");
        // getString with default "0" means a missing landscape key gives false. Only the exact
        // string "1" gives true, so "true" or "01" also give false.
        model.isMarketLandscape = "1".equals(extras.getString("landscape", "0"));
        // Parse failures such as "abc" are caught and printed, leaving isFromMarket at 0. A value
        // like "2" parses and is stored, yet isFromMarket() still returns false because it checks
        // for exactly 1.
        try {
            String isFromMarketStr = extras.getString("isFromMarket");
            if (isFromMarketStr != null && !TextUtils.isEmpty(isFromMarketStr)) {
                model.isFromMarket = Integer.parseInt(isFromMarketStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        model.videoStyleId = extras.getString("videoStyleId");

        model.keepLive = "1".equals(extras.getString("keepLive", "0"));

        // Runs last, after all the bundle fields above are set, and receives both the model and
        // the raw extras.
        DLNAUtil.handleDLNA(model, extras);

        return model;
    }

    public TVVideoItem getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(TVVideoItem videoItem) {
        this.videoItem = videoItem;
    }

    public boolean isMarketLandscape() {
        return isMarketLandscape;
    }

    /**
     * Each call builds a new HashMap holding only the non-empty ones of activityId, videoId,
     * videoType, sourceVideoType and homePageEnv, plus useQrcode always. homePageEnv goes under
     * the key homepageEnv, with a lower-case p. Example: activityId "a1", the rest null and
     * useQrcode false give {activityId=a1, useQrcode=false}.
     */
    public Map<String, Serializable> getRequestCashFloatParams() {
        Map<String, Serializable> map = new HashMap<>();
        if (!TextUtils.isEmpty(activityId)) {
            map.put("activityId", activityId);
        }
        if (!TextUtils.isEmpty(videoId)) {
            map.put("videoId", videoId);
        }
        if (!TextUtils.isEmpty(videoType)) {
            map.put("videoType", videoType);
        }
        if (!TextUtils.isEmpty(sourceVideoType)) {
            map.put("sourceVideoType", sourceVideoType);
        }
        if (!TextUtils.isEmpty(homePageEnv)) {
            map.put("homepageEnv", homePageEnv);
        }
        map.put("useQrcode", useQrcode);
        return map;
    }

    /**
     * Same keys as the float map plus sellerId, but without useQrcode, so the result is an empty
     * map when no identifier is set.
     */
    public Map<String, Serializable> getRequestCashRedCardParams() {
        Map<String, Serializable> map = new HashMap<>();
        if (!TextUtils.isEmpty(activityId)) {
            map.put("activityId", activityId);
        }
        if (!TextUtils.isEmpty(videoId)) {
            map.put("videoId", videoId);
        }
        if (!TextUtils.isEmpty(videoType)) {
            map.put("videoType", videoType);
        }
        if (!TextUtils.isEmpty(sourceVideoType)) {
            map.put("sourceVideoType", sourceVideoType);
        }
        if (!TextUtils.isEmpty(homePageEnv)) {
            map.put("homepageEnv", homePageEnv);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            map.put("sellerId", sellerId);
        }
        return map;
    }

    /**
     * 获取视频的标记参数
     */
    public Map<String, Serializable> getRequestVideoParams() {
        // Most fields are tested with ViewsUtil.isEmpty, while sourceVideoType is tested with
        // TextUtils.isEmpty. isPk and useQrcode are always added, so this map is never empty.
        Map<String, Serializable> map = new HashMap<>();
        if (!ViewsUtil.isEmpty(configId)) {
            map.put("configId", configId);
        }
        if (!ViewsUtil.isEmpty(stationId)) {
            map.put("stationId", stationId);
        }
        if (!ViewsUtil.isEmpty(activityId)) {
            map.put("activityId", activityId);
        }
        if (!ViewsUtil.isEmpty(videoId)) {
            map.put("videoId", videoId);
        }
        if (!ViewsUtil.isEmpty(videoType)) {
            map.put("videoType", videoType);
        }
        if (!TextUtils.isEmpty(sourceVideoType)) {
            map.put("sourceVideoType", sourceVideoType);
        }
        if (!ViewsUtil.isEmpty(sellerId)) {
            map.put("sellerId", sellerId);
        }
        if (!ViewsUtil.isEmpty(channelId)) {
            map.put("channelId", channelId);
        }
        if (!ViewsUtil.isEmpty(homePageEnv)) {
            map.put("homepageEnv", homePageEnv);
        }
        // isPk matches isPKMode(): it is true exactly when linkPKInfo is non-null.
        if (linkPKInfo != null) {
            map.put("isPk", true);
        } else {
            map.put("isPk", false);
        }
        map.put("useQrcode", useQrcode);
        return map;
    }

    /**
     * Unlike getRequestVideoParams, this leaves out videoId, videoType, sourceVideoType and isPk,
     * and tests every field with TextUtils.isEmpty. useQrcode is always added.
     */
    public Map<String, Serializable> getRequestVideoParamsForList() {
        Map<String, Serializable> map = new HashMap<>();
        if (!TextUtils.isEmpty(configId)) {
            map.put("configId", configId);
        }
        if (!TextUtils.isEmpty(stationId)) {
            map.put("stationId", stationId);
        }
        if (!TextUtils.isEmpty(activityId)) {
            map.put("activityId", activityId);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            map.put("sellerId", sellerId);
        }
        if (!TextUtils.isEmpty(channelId)) {
            map.put("channelId", channelId);
        }
        if (!TextUtils.isEmpty(homePageEnv)) {
            map.put("homepageEnv", homePageEnv);
        }
        map.put("useQrcode", useQrcode);
        return map;
    }

    public String getConfigId() {
        return configId;
    }

    public void setUseQrcode(boolean useQrcode) {
        this.useQrcode = useQrcode;
    }

    public boolean isUseQrcode() {
        return useQrcode;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getSourceVideoType() {
        return sourceVideoType;
    }

    public void setSourceVideoType(String sourceVideoType) {
        this.sourceVideoType = sourceVideoType;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getLastVideoId() {
        return lastVideoId;
    }

    public void setLastVideoId(String lastVideoId) {
        this.lastVideoId = lastVideoId;
    }

    public String getLastVideoType() {
        return lastVideoType;
    }

    public void setLastVideoType(String lastVideoType) {
        this.lastVideoType = lastVideoType;
    }

    public int getOwnedScore() {
        return ownedScore;
    }

    public void setOwnedScore(int ownedScore) {
        this.ownedScore = ownedScore;
    }

    public String getVideoMode() {
        return videoMode;
    }

    public void setVideoMode(String videoMode) {
        this.videoMode = videoMode;
    }

    public String getVideoPlayUrl() {
        return videoPlayUrl;
    }

    public void setVideoPlayUrl(String videoPlayUrl) {
        this.videoPlayUrl = videoPlayUrl;
    }

    public TVActivityInfo.Style getStyle() {
        return style;
    }

    public void setStyle(TVActivityInfo.Style style) {
        this.style = style;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public int getVideoJumpToSdkWaitMs() {
        return videoJumpToSdkWaitMs;
    }

    public void setVideoJumpToSdkWaitMs(int videoJumpToSdkWaitMs) {
        this.videoJumpToSdkWaitMs = videoJumpToSdkWaitMs;
    }

    public int getVideoJumpToSdkCountdownMs() {
        return videoJumpToSdkCountdownMs;
    }

    public void setVideoJumpToSdkCountdownMs(int videoJumpToSdkCountdownMs) {
        this.videoJumpToSdkCountdownMs = videoJumpToSdkCountdownMs;
    }

    public int getVideoJumpWarmUpMs() {
        return videoJumpWarmUpMs;
    }

    public void setVideoJumpWarmUpMs(int videoJumpWarmUpMs) {
        this.videoJumpWarmUpMs = videoJumpWarmUpMs;
    }

    public String getFromShopId() {
        return fromShopId;
    }

    public void setFromShopId(String fromShopId) {
        this.fromShopId = fromShopId;
    }

    public LinkPKInfo getLinkPKInfo() {
        return linkPKInfo;
    }

    public void setLinkPKInfo(LinkPKInfo linkPKInfo) {
        this.linkPKInfo = linkPKInfo;
    }

    /**
     * PK mode has no flag of its own. It is derived from linkPKInfo, so setLinkPKInfo(null) turns
     * it off.
     */
    public boolean isPKMode() {
        return linkPKInfo != null;
    }

    /**
     * Returns "" when outerRequestParams is null or empty. It returns null when the map has
     * entries but no action key, so callers must handle both.
     */
    public String getADJumpAction() {
        if (outerRequestParams == null || outerRequestParams.isEmpty()) {
            return "";
        }
        return outerRequestParams.get("action");
    }

    /**
     * Stores the boolean in the int field as 1 or 0.
     */
    public void setFromMarket(boolean fromMarket) {
        isFromMarket = fromMarket ? 1 : 0;
    }

    /**
     * True only for the value 1; 0 or any other parsed number gives false.
     */
    public boolean isFromMarket() {
        if (isFromMarket == 1) {
            return true;
        } else {
            return false;
        }
    }

    public String getNeedQueryPic() {
        return needQueryPic;
    }

    /**
     * Case-sensitive match on exactly "true": null, "", "TRUE" and "1" all give false.
     */
    public boolean isNeedQueryPic() {
        if (TextUtils.isEmpty(needQueryPic)) {
            return false;
        } else {
            return "true".equals(needQueryPic);
        }
    }

    public void setNeedQueryPic(String needQueryPic) {
        this.needQueryPic = needQueryPic;
    }

    public String getBenefitCardListRequestParam() {
        return benefitCardListRequestParam;
    }

    public void setBenefitCardListRequestParam(String benefitCardListRequestParam) {
        this.benefitCardListRequestParam = benefitCardListRequestParam;
    }

    public String getPageModelId() {
        return pageModelId;
    }

    public void setPageModelId(String pageModelId) {
        this.pageModelId = pageModelId;
    }

    public String getVideoListCacheApi() {
        return videoListCacheApi;
    }

    public void setVideoListCacheApi(String videoListCacheApi) {
        this.videoListCacheApi = videoListCacheApi;
    }

    public String getVideoListCacheVersion() {
        return videoListCacheVersion;
    }

    public void setVideoListCacheVersion(String videoListCacheVersion) {
        this.videoListCacheVersion = videoListCacheVersion;
    }

    /**
     * Stored and returned by reference, like the other map fields.
     */
    public Map<String, String> getVideoListCacheParams() {
        return videoListCacheParams;
    }

    public void setVideoListCacheParams(Map<String, String> videoListCacheParams) {
        this.videoListCacheParams = videoListCacheParams;
    }

    public String getVideoStyleId() {
        return videoStyleId;
    }

    public void setVideoStyleId(String videoStyleId) {
        this.videoStyleId = videoStyleId;
    }

    public void setKeepLive(boolean keepLive) {
        this.keepLive = keepLive;
    }

    /**
     * Holds the keepLive value read in getFromIntent, unless setKeepLive changed it later.
     */
    public boolean isKeepLive() {
        return keepLive;
    }
}

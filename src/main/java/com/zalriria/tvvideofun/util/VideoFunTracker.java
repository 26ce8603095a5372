/*
 * Sends analytics events through TVTracker for a video playback screen and its shop, item-detail
 * and rule pages. start registers a new instance as the page tracker for a context. Every other
 * static method looks that instance up with get, returns quietly when get yields null, and then
 * reads or updates its fields. Setters for the activity, scene type and video rebuild
 * commonParamsMap, a shared parameter set attached to most events. Shop, item, play and report
 * setters change fields that are read directly when events are sent. enterDetailPage sets a flag
 * that decides which page exitVideoPage reports, so enter and exit calls must be paired.
 */
package com.zalriria.tvvideofun.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvmeson.tracker.ITrackerCache;
import com.zalriria.android.tvmeson.tracker.TrackerPageCache;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmeson.tracker.TrackerData;
import com.zalriria.tvvideofun.beans.net.TVMarketingInfoReport;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频打点
 */

public class VideoFunTracker extends TrackerPageCache implements ITrackerCache {

    public static final String ACTIVITY_VIDEO = "activity_video";
    public static final String HOME_ACTIVITY_VIDEO = "home_activity_video";
    /**
     * This is sent as the scenes parameter. It stays ACTIVITY_VIDEO unless setSceneType receives
     * exactly "home".
     */
    private String scenes = ACTIVITY_VIDEO;
    /**
     * These page names go to onPageEnter and onPageExit. PAGE_VIDEOPLAY is also the page given to
     * every click, expose, video and custom event below.
     */
    public static final String PAGE_VIDEOPLAY = "Page_VideoPlay";
    public static final String PAGE_SHOP = "Page_Shop";
    public static final String PAGE_TBDETAIL = "Page_TbDetail";
    public static final String PAGE_RULE = "page_rule";

    /**
     * These defaults are reported by vvBegin and vvEnd until the matching setter replaces them.
     * The setters store any string as given.
     */
    private String playTrigger = "3";
    private String playType = "1";
    private String playCode = "200";
    /**
     * Only vvEnd reports this value. getPlayTimes returns 0 instead of this value when no tracker
     * is found.
     */
    private int playTimes = 1;
    /**
     * Set by setMarketReport and attached only to the video-play and shop branches of
     * exitVideoPage, never to the detail exit.
     */
    private String pageReport;
    /**
     * True from enterDetailPage until the next enterVideoPage or exitVideoPage. While true,
     * exitVideoPage takes its detail-page branch.
     */
    private boolean isDetailPage = false;
    private String shopId;
    private String sellerId;
    /**
     * Holds the ids that setShopInfo shifts out of shopId and sellerId. They are sent with the
     * detail page enter and exit events.
     */
    private String preShopId;
    private String preSellerId;
    private String itemId;
    private String activityId;
    private String currentVideoId;
    private String currentVideoType;
    private String sceneId;
    /**
     * Supplies the fixed report strings for the rule, coupon, point-card, new-guide and
     * integral-down events. When it is null, those events send an empty report.
     */
    private TVMarketingInfoReport infoReport;

    /**
     * This field initializer runs before the instance initializer below because it comes first in
     * the class. That ordering is what makes the map exist when setCommonDataMap fills it; moving
     * the block above this field would leave the map null at that point.
     */
    private Map<String, String> commonParamsMap = new HashMap<>();

    {
        // Fills the map at construction, so events carry all six keys even before any setter runs.
        // Fields not yet set appear as null values.
        setCommonDataMap();
    }

    public static void start(Context context) {
        // Each call hands TVTracker a new instance with default field values and a freshly built
        // parameter map.
        TVTracker.get().startPageTracker(context, new VideoFunTracker());
    }

    public static void stop(Context context) {
        TVTracker.get().stopPageTracker(context);
    }

    /**
     * A null context is logged and yields null. Otherwise, whatever TVTracker holds for the
     * context is cast to this type. Every method below checks for a null result before doing
     * anything.
     */
    public static VideoFunTracker get(Context context) {
        if (context == null) {
            Log.e("VideoFunTracker", "context is null");
            return null;
        }
        VideoFunTracker tracker = (VideoFunTracker) TVTracker.get().getTrackerPageByPage(context);
        return tracker;
    }


    public static void setSceneType(Context context, String sceneType) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // The comparison is called on the constant, so a null sceneType falls through to
        // ACTIVITY_VIDEO without throwing.
        if ("home".equals(sceneType)) {
            tracker.scenes = HOME_ACTIVITY_VIDEO;
        } else {
            tracker.scenes = ACTIVITY_VIDEO;
        }
        // The map stores field values as they were at build time and does not follow later field
        // changes. It must therefore be rebuilt after any change to a field it carries.
        tracker.setCommonDataMap();
    }

    public static void setActivityId(Context context,String activityId,String sceneId){
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        tracker.activityId = activityId;
        tracker.sceneId = sceneId;
        tracker.setCommonDataMap();
    }

    public static void setVideoId(Context context,String videoId,String mediaType){
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        tracker.currentVideoId = videoId;
        // Starts from "shortvideo" and switches to "live" only when TVLiveChecker.isLiveMedia
        // accepts mediaType. Any other value leaves "shortvideo".
        tracker.currentVideoType = "shortvideo";
        if (TVLiveChecker.isLiveMedia(mediaType)){
            tracker.currentVideoType = "live";
        }
        tracker.setCommonDataMap();
    }

    public static void setMarketReport(Context context,String reportString,TVMarketingInfoReport infoReport){
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // No rebuild of the map is needed here, because neither pageReport nor infoReport is in
        // commonParamsMap.
        tracker.pageReport = reportString;
        tracker.infoReport = infoReport;
    }

    private void setCommonDataMap(){
        // Clearing first drops the previous values. All six keys are then put back on every call,
        // with null for any field still unset.
        commonParamsMap.clear();
        // outer_biz_type is a fixed value; the other five entries come from fields.
        commonParamsMap.put("outer_biz_type","WATCH_VIDEOS_EARN_RED");
        commonParamsMap.put("outer_biz_id",activityId);
        commonParamsMap.put("scenes",scenes);
        commonParamsMap.put("video_id",currentVideoId);
        commonParamsMap.put("video_type",currentVideoType);
        commonParamsMap.put("scene_id",sceneId);
    }

    public static void setShopInfo(Context context,String shopId,String sellerId){
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // The current ids move to the pre fields before being replaced. For example, calls with
        // shop A and then shop B leave pre at A and current at B; calling with B again makes pre B
        // as well.
        tracker.preShopId = tracker.shopId;
        tracker.preSellerId = tracker.sellerId;
        tracker.shopId = shopId;
        tracker.sellerId = sellerId;
    }

    public static void setItemId(Context context,String itemId) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // The detail branch of exitVideoPage resets this to an empty string.
        tracker.itemId = itemId;
    }

    public static void setPlayTrigger(Context context, String playTrigger) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        tracker.playTrigger = playTrigger;
    }

    public static void setPlayType(Context context, String playType) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        tracker.playType = playType;
    }

    public static void setPlayCode(Context context, String playCode) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        tracker.playCode = playCode;
    }

    public static void setPlayTimes(Context context, int playTimes) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        tracker.playTimes = playTimes;
    }

    public static int getPlayTimes(Context context) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return 0;
        return tracker.playTimes;
    }

    public static void enterVideoPage(Context context) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // A null or empty shopId reports the video-play page; any other value reports the shop
        // page. Only scenes is attached on entry, not commonParamsMap.
        if (TextUtils.isEmpty(tracker.shopId)) {
            TVTracker.onPageEnter(VideoFunTracker.PAGE_VIDEOPLAY)
                    .withData("scenes", tracker.scenes)
                    .send();
        } else {
            TVTracker.onPageEnter(VideoFunTracker.PAGE_SHOP)
                    .withData("scenes", tracker.scenes)
                    .send();
        }

        // Coming back to the video page ends detail-page state. A later exitVideoPage then reports
        // the video or shop page instead.
        tracker.isDetailPage = false;
    }

    public static void enterDetailPage(Context context) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        tracker.isDetailPage = true;
        // Only the previous shop ids are sent on entry. The current shop, seller and item ids are
        // added on exit.
        TVTracker.onPageEnter(VideoFunTracker.PAGE_TBDETAIL)
                .withData(tracker.commonParamsMap)
                .withData("pre_seller_id", tracker.preSellerId)
                .withData("pre_shop_id", tracker.preShopId)
                .send();
    }

    public static void exitVideoPage(Context context) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // The detail check comes first, so a non-empty shopId does not stop a detail exit. For
        // example, with shopId "s1", calling enterDetailPage and then exiting reports
        // PAGE_TBDETAIL. A second exit without re-entering reports PAGE_SHOP, because the flag is
        // cleared below.
        if (tracker.isDetailPage) {
            TVTracker.onPageExit(VideoFunTracker.PAGE_TBDETAIL)
                    .withData(tracker.commonParamsMap)
                    .withData("pre_seller_id", tracker.preSellerId)
                    .withData("pre_shop_id", tracker.preShopId)
                    .withData("seller_id", tracker.sellerId)
                    .withData("shop_id", tracker.shopId)
                    .withData("item_id", tracker.itemId)
                    .send();
            // Clearing the flag and itemId lets the next exit reach the video or shop branch. It
            // also keeps the old item id out of later shop exits.
            tracker.isDetailPage = false;
            tracker.itemId = "";
        } else if (TextUtils.isEmpty(tracker.shopId)) {
            TVTracker.onPageExit(VideoFunTracker.PAGE_VIDEOPLAY)
                    .withReport(tracker.pageReport)
                    .withData(tracker.commonParamsMap)
                    .send();
        } else {
            TVTracker.onPageExit(VideoFunTracker.PAGE_SHOP)
                    .withReport(tracker.pageReport)
                    .withData("seller_id", tracker.sellerId)
                    .withData("shop_id", tracker.shopId)
                    .withData("item_id", tracker.itemId)
                    .withData(tracker.commonParamsMap)
                    .send();
        }

    }

    /**
     * 点击 规则按钮
     */
    public static void clickRule(Context context) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // The report is the header rule string when infoReport is present, and an empty string
        // otherwise.
        TVTracker.onClick()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("click_rule")
                .withReport(tracker.infoReport == null ? "" : tracker.infoReport.getHeaderRule())
                .withData(tracker.commonParamsMap)
                .send();
    }

    /**
     * 点击 优惠券按钮
     */
    public static void clickCoupon(Context context) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // Follows the same pattern as clickRule, except the report is the coupon header string.
        TVTracker.onClick()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("click_coupon")
                .withReport(tracker.infoReport == null ? "" : tracker.infoReport.getHeaderMycard())
                .withData(tracker.commonParamsMap)
                .send();
    }


    /**
     * 曝光 ”领取按钮“
     */
    public static void exposeIntegralRecive(Context context) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // In both exposure and click, button_name is added next to the common parameters, and the
        // report comes from the point-card button string.
        TVTracker.onExpose()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("expose_integral_recive")
                .withReport(tracker.infoReport == null ? "" : tracker.infoReport.getPointcardBtn())
                .withData(tracker.commonParamsMap)
                .withData("button_name","领取")
                .send();
    }

    /**
     * 点击 ”领取按钮“
     */
    public static void clickIntegralRecive(Context context) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onClick()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("click_integral_recive")
                .withReport(tracker.infoReport == null ? "" : tracker.infoReport.getPointcardBtn())
                .withData("button_name","领取")
                .withData(tracker.commonParamsMap)
                .send();
    }

    /**
     * 点击积分卡
     */
    public static void clickIntegralLongClickRecive(Context context) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onClick()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("click_integral_longclick_recive")
                .withReport(tracker.infoReport == null ? "" : tracker.infoReport.getPointcardLongclick())
                .withData(tracker.commonParamsMap)
                .send();
    }

    /**
     * 曝光 ”列表里的兑换按钮“
     */
    public static void exposeExchange(Context context,String report) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // From here on, events taking a report parameter pass the caller's string through
        // unchanged instead of reading infoReport.
        TVTracker.onExpose()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("expose_exchange")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .send();
    }


    /**
     * 点击 ”列表里的兑换按钮“
     */
    public static void clickExchange(Context context,String report) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onClick()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("click_exchange")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .send();
    }

    /**
     * 曝光 “兑换确认弹框”
     */
    public static void exposeExchangeConfirm(Context context,String report) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onExpose()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("expose_exchange_confirm", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withData("bind_ctl_name","exchangeConfirm")
                .send();
    }

    /**
     * 点击 “兑换确认-确认”
     */
    public static void clickExchangeConfirmConfirm(Context context,String report) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onClick()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("click_exchangeconfirm_confirm", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withData("button_name","确认")
                .withData("bind_ctl_name","exchangeConfirmConfirm")
                .send();
    }

    /**
     * 点击 “兑换确认-取消”
     */
    public static void clickExchangeConfirmCancel(Context context,String report) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onClick()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("click_exchangeconfirm_cancel", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withData("button_name","取消")
                .withData("bind_ctl_name","exchangeConfirmCancel")
                .send();
    }

    /**
     * 点击 “去看看”
     */
    public static void clickDetailGo(Context context,String report) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onClick()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("click_detailgo")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .send();
    }

    /**
     * 添加购物车
     */
    public static void clickAddcart(Context context,String report) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onClick()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("click_addcart")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .send();
    }

    public static void clickLogin(Context context) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // Carries fixed button_type, button_name and action_type values beside the common
        // parameters, and no report.
        TVTracker.onClick()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("login")
                .withData(tracker.commonParamsMap)
                .withData("button_type","login")
                .withData("button_name","点击登录")
                .withData("action_type","login")
                .send();
    }

    public static void clickLoginOut(Context context) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onClick()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("logout")
                .withData(tracker.commonParamsMap)
                .withData("button_type","logout")
                .withData("button_name","点击退登")
                .withData("action_type","logout")
                .send();
    }

    /**
     * 曝光 “新人红包-引导&换肩”
     */
    public static void exposeNewGuide(Context context) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // Uses infoReport's new-guide string; exposeIntegralDown below uses its how-to-use string,
        // both with the same null fallback.
        TVTracker.onExpose()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("expose_newguid")
                .withReport(tracker.infoReport == null ? "" : tracker.infoReport.getNewguid())
                .withData(tracker.commonParamsMap)
                .send();
    }

    /**
     * 曝光 “领取积分-引导下载”
     */
    public static void exposeIntegralDown(Context context) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onExpose()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("expose_integral_down")
                .withReport(tracker.infoReport == null ? "" : tracker.infoReport.getHowtouse())
                .withData(tracker.commonParamsMap)
                .send();
    }


    /**
     * 曝光 “领取积分-提示框”
     */
    public static void exposeIntegralSucceed(Context context,String report) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onExpose()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("expose_integralsucceed")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .send();
    }

    /**
     * 曝光 “领取积分-失败的提示框”
     */
    public static void exposeIntegralFailed(Context context,String report) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onExpose()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("expose_integralfailed")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .send();
    }


    /**
     * 曝光 “兑换-提示框”
     */
    public static void exposeExchangeSucceed(Context context,String report) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onExpose()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("expose_exchangesucceed")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .send();
    }

    /**
     * 曝光  “兑换失败的提示框”
     */
    public static void exposeExchangeFailed(Context context,String report) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onExpose()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("expose_exchangefailed")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .send();
    }


    /**
     * 曝光  “商品列表”
     */
    public static void exposeShopItemList(Context context,String report) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // Unlike the other expose events, this one sets no args1; only the page, report and common
        // parameters are sent.
        TVTracker.onExpose()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .send();
    }


    /**
     * 展现 “领取积分-提示框”
     */
    public static void exposeIntegralReciveSucceed(Context context,String report) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onExpose()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("expose_integral_recive_succeed")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .send();
    }

    /**
     * 展现 “领取积分-失败的提示框”
     */
    public static void exposeIntegralReciveFailed(Context context,String report) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onExpose()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("expose_integral_recive_failed")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .send();
    }

    /**
     * 下一个视频开始展示的时候
     */
    public static void exposeVideo(Context context,String report){
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onExpose()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("expose_video")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .send();
    }

    /**
     * 视频列表展开时
     */
    public static void exposeVideoList(Context context,String report){
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onExpose()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("expose_videoList")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .send();
    }


    /**
     * 视频列表展开时，点击列表商品时
     */
    public static void clickVideoList(Context context,String report){
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onClick()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("click_videoList")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .send();
    }


    /**
     * 视频开始播放
     */
    public static void vvBegin(Context context,String report) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // Sends the current play trigger, type and code, so the matching setters must run before
        // this call to take effect.
        TVTracker.onCustomVideoBegin()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("vvbegin")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withData("play_trigger", tracker.playTrigger)
                .withData("play_type", tracker.playType)
                .withData("play_codes", tracker.playCode)
                .send();
    }

    /**
     * 视频播放结束
     */
    public static void vvEnd(Context context,String report, boolean isEnd, long duration) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // Adds the completion flag, the duration exactly as the caller gives it, and playTimes to
        // the same fields sent by vvBegin.
        TVTracker.onCustomVideoEnd()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("vvend")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withData("play_trigger", tracker.playTrigger)
                .withData("play_type", tracker.playType)
                .withData("play_codes", tracker.playCode)
                .withData("complete", isEnd)
                .withData("duration_time", duration)
                .withData("play_times", tracker.playTimes)
                .send();
    }

    public static void clickIntoShop(Context context,String report) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onClick()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("click_intoshop")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .send();
    }


    public static void slfPageStayTime(Context context, long time) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // Sends the current shop and seller ids, which are null if setShopInfo has never run on
        // this tracker.
        TVTracker.onCustom()
                .withPage(VideoFunTracker.PAGE_VIDEOPLAY)
                .withArgs1("slf_page_stay_time")
                .withData(tracker.commonParamsMap)
                .withData("duration_time", time)
                .withData("shop_id",tracker.shopId)
                .withData("seller_id",tracker.sellerId)
                .send();
    }

    /**
     * page_rule
     */
    public static void enterPageRule(Context context) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        // Rule-page entry and exit carry only the common parameters, with no report or shop data.
        TVTracker.onPageEnter(VideoFunTracker.PAGE_RULE)
                .withData(tracker.commonParamsMap)
                .send();
    }

    /**
     * page_rule
     */
    public static void exitPageRule(Context context) {
        VideoFunTracker tracker = get(context);
        if (tracker == null) return;
        TVTracker.onPageExit(VideoFunTracker.PAGE_RULE)
                .withData(tracker.commonParamsMap)
                .send();
    }
}

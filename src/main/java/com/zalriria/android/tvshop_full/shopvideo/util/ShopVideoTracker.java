/*
 * Collects the shared analytics parameters for a full-screen shop video page and sends page-enter,
 * page-exit, exposure, click and video-play events through TVTracker. start registers one instance
 * with TVTracker for a Context, and get fetches it back. Every other static helper looks the
 * instance up through get and does nothing when get returns null. Setters store ids on the
 * instance and rebuild commonParamsMap, which every event except the shop page enter attaches, so
 * ids must be set before the events that need them. Page tracking follows a fixed order:
 * enterShopPage, then an optional enterDetailPage that closes the shop page first, then exitPage,
 * which closes whichever page is still open.
 */
package com.zalriria.android.tvshop_full.shopvideo.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmeson.tracker.TrackerPageCache;

import java.util.HashMap;
import java.util.Map;

public class ShopVideoTracker extends TrackerPageCache {

    /**
     * Page name for the shop events, and also the key getPageSPMCnt matches to pick the shop
     * spm-cnt value. Later helpers write the same value directly as the literal "Page_Shop".
     */
    private static final String PAGE_SHOP = "Page_Shop";
    /**
     * getPageSPMCnt maps this name to its own spm-cnt value, so a detail page entered under this
     * name gets that value instead of the fallback.
     */
    public static final String Page_TbDetail = "Page_TbDetail";

    /**
     * Always written as the scenes entry of commonParamsMap, whatever else is set.
     */
    public static final String SCENES_CODE = "full_screen";
    /**
     * This id and the ones after it, up to isPKMode, are read only by setCommonDataMap. Changing
     * them without rebuilding the map would leave events sending stale values.
     */
    private String videoId;
    /**
     * Holds either "live" or "shortvideo", which setVideoId chooses from the video URL.
     */
    private String videoType;
    private String activityId;
    private String shopId;
    private String sellerId;
    private String safeId;
    private boolean isPKMode;
    /**
     * Set to empty in the constructor and on each enterShopPage. It is only stored and returned,
     * never attached to an event.
     */
    private String lastTrackerItemId;

    /**
     * The play fields are sent only by vvBegin and vvEnd and are read at send time rather than
     * placed in commonParamsMap, so their setters need no map rebuild.
     */
    private String playTrigger = "3";
    private String playType = "1";
    private String playCode = "200";
    /**
     * Defaults to 1, but getPlayTimes returns 0 rather than this default when no tracker is found.
     */
    private int playTimes = 1;

    /**
     * Rebuilt from scratch by setCommonDataMap. Until the matching setters run, it holds null
     * values, which HashMap allows.
     */
    private Map<String, String> commonParamsMap = new HashMap<>();

    /**
     * Report sent with the shop page exit; it stays empty until setPageReport runs.
     */
    private String shopPageReport = "";

    /**
     * Becomes true once the shop page exit has been sent. enterDetailPage and exitPage use it to
     * decide which page is still open.
     */
    private boolean hasExitPage = false;

    /**
     * Name and report of the open detail page. enterDetailPage stores them, and exitDetailPage
     * clears them to empty after it sends the exit.
     */
    private String lastTrackPageName;
    private String lastTrackPageReport;

    /**
     * Must run before any other helper for the same context, because every helper finds the
     * instance through get.
     */
    public static void start(Context context) {
        if (context == null) {
            Log.e("ShopVideoTracker", "context is null");
            return;
        }
        TVTracker.get().startPageTracker(context, new ShopVideoTracker());
    }

    public static void stop(Context context) {
        if (context == null) {
            Log.e("ShopVideoTracker", "context is null");
            return;
        }
        TVTracker.get().stopPageTracker(context);
    }

    /**
     * Casts whatever page tracker TVTracker holds for this context. It returns null after logging
     * when the context is null.
     */
    public static ShopVideoTracker get(Context context) {
        if (context == null) {
            Log.e("ShopVideoTracker", "context is null");
            return null;
        }
        return (ShopVideoTracker) TVTracker.get().getTrackerPageByPage(context);
    }

    /**
     * Starts lastTrackerItemId as empty, so getLastItemId returns "" rather than null before
     * setLastItemId runs.
     */
    public ShopVideoTracker() {
        lastTrackerItemId = "";
    }

    //======设置公共参数================================================================================
    public static void setActivityId(Context context, String activityId) {
        // Like every setter that feeds the common map, it stores the value and then rebuilds the
        // whole map, so the change reaches only events sent afterwards.
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.activityId = activityId;
        tracker.setCommonDataMap();
    }

    public static void setVideoId(Context context, String videoId, String videoUrl) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.videoId = videoId;
        // If TVLiveChecker.isLiveMedia accepts the URL the type is "live"; for any URL it rejects,
        // the type is "shortvideo".
        tracker.videoType = TVLiveChecker.isLiveMedia(videoUrl) ? "live" : "shortvideo";
        tracker.setCommonDataMap();
    }

    public static void setPageReport(Context context, String shopPageReport) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Kept for exitShopPage and also handed to the inherited withReport of this page tracker.
        tracker.shopPageReport = shopPageReport;
        tracker.withReport(shopPageReport);
    }

    public static void setShopId(Context context, String shopId, String sellerId) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.shopId = shopId;
        tracker.sellerId = sellerId;
        tracker.setCommonDataMap();
    }

    public static void setSafeId(Context context, String tksafeId) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.safeId = tksafeId;
        tracker.setCommonDataMap();
    }

    public static void setVideoPKMode(Context context, boolean isPKMode) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.isPKMode = isPKMode;
        tracker.setCommonDataMap();
    }

    public static void setLastItemId(Context context, String lastItemId) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Does not rebuild commonParamsMap, because the last item id is never part of it.
        tracker.lastTrackerItemId = lastItemId;
    }

    public static String getLastItemId(Context context) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            // Returns an empty string rather than null when no tracker is found.
            return "";
        }
        return tracker.lastTrackerItemId;
    }

    private void setCommonDataMap() {
        // Clearing first makes optional keys drop out when their field becomes empty. For example,
        // after setActivityId with "", neither outer_biz key is sent any more.
        commonParamsMap.clear();
        // The two outer_biz keys appear together, and only when activityId is non-empty.
        if (!TextUtils.isEmpty(activityId)) {
            commonParamsMap.put("outer_biz_type", "WATCH_VIDEOS_EARN_RED");
            commonParamsMap.put("outer_biz_id", activityId);
        }
        commonParamsMap.put("scenes", SCENES_CODE);
        // These entries are put even when their field is null, unlike activityId and safeId, which
        // are skipped when empty.
        commonParamsMap.put("video_id", videoId);
        commonParamsMap.put("video_type", videoType);
        if (!TextUtils.isEmpty(safeId)) {
            commonParamsMap.put("tksafeid", safeId);
        }
        commonParamsMap.put("shop_id", shopId);
        commonParamsMap.put("seller_id", sellerId);
        // String.valueOf gives "true" or "false", so the flag is always present.
        commonParamsMap.put("video_pk_mode", String.valueOf(isPKMode));
    }

    //CustomVideo公参的修改
    public static void setPlayTrigger(Context context, String playTrigger) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Affects only later vvBegin and vvEnd calls, since no other event reads the play fields.
        tracker.playTrigger = playTrigger;
    }

    public static void setPlayType(Context context, String playType) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.playType = playType;
    }

    public static void setPlayCode(Context context, String playCode) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.playCode = playCode;
    }

    public static void setPlayTimes(Context context, int playTimes) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.playTimes = playTimes;
    }

    public static int getPlayTimes(Context context) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            // Returns 0 when no tracker is found, which differs from the stored default of 1.
            return 0;
        }
        return tracker.playTimes;
    }

    //======进出页========================================================================================

    public static void enterShopPage(Context context) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Entering the shop resets the item id and marks the shop page as open again, so a later
        // exitPage sends the shop exit.
        tracker.lastTrackerItemId = "";
        tracker.hasExitPage = false;
        // Unlike the shop exit, this enter event carries no report and no common data.
        TVTracker.onPageEnter(PAGE_SHOP)
                .send();
    }

    public static void exitShopPage(Context context) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Set before sending, so that enterDetailPage and exitPage treat the shop page as already
        // closed.
        tracker.hasExitPage = true;
        // Hands the shop spm-cnt value to TVTracker as next-page properties before the exit event
        // is sent.
        TVTracker.onUpdateNextPageProperties(getPageSPMCnt(PAGE_SHOP));
        TVTracker.onPageExit(PAGE_SHOP)
                .withReport(tracker.shopPageReport)
                .withData(tracker.commonParamsMap)
                .send();
    }

    /**
     * lastDetailPageArgs1 serves as the page name for this enter event and for the later exit.
     */
    public static void enterDetailPage(Context context, String lastDetailPageArgs1, String lastDetailPageReport) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Closes the shop page first if it is still open, so the shop exit is always sent before
        // the detail enter.
        if (!tracker.hasExitPage) {
            exitShopPage(context);
        }
        TVTracker.onPageEnterSelf(lastDetailPageArgs1)
                .withReport(lastDetailPageReport)
                .withData(tracker.commonParamsMap)
                .send();
        // Stored only after the enter is sent; exitDetailPage requires both values to be
        // non-empty.
        tracker.lastTrackPageName = lastDetailPageArgs1;
        tracker.lastTrackPageReport = lastDetailPageReport;
    }

    public static void exitDetailPage(Context context) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // A detail page entered with an empty name or report is never exited here. This check also
        // turns a repeated call into a no-op, because the fields are cleared below.
        if (TextUtils.isEmpty(tracker.lastTrackPageName) || TextUtils.isEmpty(tracker.lastTrackPageReport)) {
            return;
        }
        // The detail page's spm-cnt value is both passed to TVTracker as next-page properties and
        // sent as spm-cnt data on the exit.
        TVTracker.onUpdateNextPageProperties(getPageSPMCnt(tracker.lastTrackPageName));
        TVTracker.onPageExitSelf(tracker.lastTrackPageName)
                .withReport(tracker.lastTrackPageReport)
                .withData("spm-cnt", getPageSPMCnt(tracker.lastTrackPageName))
                .withData(tracker.commonParamsMap)
                .send();
        // Clearing these fields stops exitPage from sending the same detail exit twice, since
        // hasExitPage stays true.
        tracker.lastTrackPageName = "";
        tracker.lastTrackPageReport = "";

    }

    /**
     * Chooses which page to close using hasExitPage alone.
     */
    public static void exitPage(Context context) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // After enterShopPage, enterDetailPage and then exitPage, the detail exit is sent, because
        // the shop exit already ran and set hasExitPage. Without a detail page, the shop exit is
        // sent instead.
        if (tracker.hasExitPage) {
            exitDetailPage(context);
        } else {
            exitShopPage(context);
        }
    }

    private static String getPageSPMCnt(String pageName) {
        // Compares with the constant first, so a null page name falls through to the last branch
        // instead of throwing.
        if (Page_TbDetail.equals(pageName)) {
            return "a2o0j.7984570";
        } else if (PAGE_SHOP.equals(pageName)) {
            return "a2o0j.17689445";
        } else {
            // Any other page name, including a null one or any name passed to enterDetailPage,
            // gets this fallback value.
            return "a2o0j.20230869";
        }
    }

    //=======shop==========================================================================================

    public static void exposeBindItemIds(Context context, String bindItemIds) {
        // Each shop-page helper below has the same shape: find the tracker, drop the event if none
        // is found, then send with PAGE_SHOP, a fixed event name as args1, the caller's report and
        // commonParamsMap.
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onExpose()
                .withPage(PAGE_SHOP)
                .withArgs1("expose_shopitemlist")
                .withReport(bindItemIds)
                .withData(tracker.commonParamsMap)
                .send();
    }

    public static void exposeNewGuide(Context context, String newGuideButtonReport) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onExpose()
                .withPage(PAGE_SHOP)
                .withArgs1("expose_newguid")
                .withReport(newGuideButtonReport)
                .withData(tracker.commonParamsMap)
                .send();
    }

    public static void clickDetailGo(Context context, String goButtonReport) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onClick()
                .withPage(PAGE_SHOP)
                .withArgs1("click_detailgo")
                .withReport(goButtonReport)
                .withData(tracker.commonParamsMap)
                .send();
    }

    public static void clickAddCart(Context context, String addCartButtonReport) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onClick()
                .withPage(PAGE_SHOP)
                .withArgs1("click_addcart")
                .withReport(addCartButtonReport)
                .withData(tracker.commonParamsMap)
                .send();
    }

    public static void exposeVideo(Context context, String videoReport) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onExpose()
                .withPage(PAGE_SHOP)
                .withArgs1("expose_video")
                .withReport(videoReport)
                .withData(tracker.commonParamsMap)
                .send();
    }

    public static void vvBegin(Context context, String videoReport) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // The play fields are read at send time, so setPlayTrigger, setPlayType and setPlayCode
        // must run before this call to take effect.
        TVTracker.onCustomVideoBegin()
                .withPage(PAGE_SHOP)
                .withArgs1("vvbegin")
                .withReport(videoReport)
                .withData(tracker.commonParamsMap)
                .withData("play_trigger", tracker.playTrigger)
                .withData("play_type", tracker.playType)
                .withData("play_codes", tracker.playCode)
                .send();
    }

    public static void vvEnd(Context context, String videoReport, boolean isComplete, long playDurationTime) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Adds completion, duration and play count to the vvBegin fields. The count is whatever
        // setPlayTimes last stored; this method does not increment it.
        TVTracker.onCustomVideoEnd()
                .withPage(PAGE_SHOP)
                .withArgs1("vvend")
                .withReport(videoReport)
                .withData(tracker.commonParamsMap)
                .withData("play_trigger", tracker.playTrigger)
                .withData("play_type", tracker.playType)
                .withData("play_codes", tracker.playCode)
                .withData("complete", isComplete)
                .withData("duration_time", playDurationTime)
                .withData("play_times", tracker.playTimes)
                .send();
    }

    public static void clickEnterVideo(Context context, String enterVideoButtonReport) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onClick()
                .withPage(PAGE_SHOP)
                .withArgs1("click_entervideo")
                .withReport(enterVideoButtonReport)
                .withData(tracker.commonParamsMap)
                .send();
    }

    public static void slfPageStayTime(Context context, long playDurationTime, String shopId, String sellerId) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Sends no report. The shopId and sellerId arguments go out under the same keys the common
        // map already holds, taken from the caller rather than the stored fields.
        TVTracker.onCustom()
                .withPage(PAGE_SHOP)
                .withArgs1("slf_page_stay_time")
                .withData(tracker.commonParamsMap)
                .withData("duration_time", playDurationTime)
                .withData("shop_id", shopId)
                .withData("seller_id", sellerId)
                .send();
    }

    public static void clickSwitchdown(Context context, String switchDownButtonReport) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onClick()
                .withPage(PAGE_SHOP)
                .withArgs1("click_switchdown")
                .withReport(switchDownButtonReport)
                .withData(tracker.commonParamsMap)
                .send();
    }

    public static void clickSwitchup(Context context, String switchUpButtonReport) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onClick()
                .withPage(PAGE_SHOP)
                .withArgs1("click_switchup")
                .withReport(switchUpButtonReport)
                .withData(tracker.commonParamsMap)
                .send();
    }

    //=======红包==============================================================

    public static void click_awardl_longclick_recive(Context context, String videoId) {
        // Reward events use Page_VideoPlay instead of the shop page and send the videoId argument,
        // not the stored id, as the report. withArgsCheck receives a comma-separated list of
        // expected keys.
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_awardl_longclick_recive")
                .withReport(videoId)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type,video_type,video_id,video_channel_id,video_channel_name,video_property")
                .send();
    }

    //领取成功
    public static void expose_awardsalsucceed(Context context, String videoId) {
        // Checks a longer key list than the failure events, including the benefit name and type
        // name fields.
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_awardsalsucceed")
                .withReport(videoId)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id,ability_biz_type,ability_biz_id," +
                        "benefit_amount,benefit_type_name,benefit_type,benefit_name,benefit_stock_id,video_type," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    //领取失败
    public static void expose_awardalfaild(Context context, String videoId) {
        // Failure events list result_code and result_msg in the check instead of the benefit
        // fields.
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_awardalfaild")
                .withReport(videoId)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id,video_type,result_code," +
                        "result_msg,video_channel_id,video_channel_name,video_property")
                .send();
    }

    //积分领取成功
    public static void expose_integral_recive_succeed(Context context, String videoId) {
        // Uses the same check list as expose_awardsalsucceed, under its own event name.
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_integral_recive_succeed")
                .withReport(videoId)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id,ability_biz_type,ability_biz_id," +
                        "benefit_amount,benefit_type_name,benefit_type,benefit_name,benefit_stock_id,video_type," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    public static void expose_integral_recive_failed(Context context, String videoId) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_integral_recive_failed")
                .withReport(videoId)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id,video_type,result_code," +
                        "result_msg,video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * From here on, the helpers return to the shop page, written as the literal "Page_Shop", and
     * send no key check.
     */
    public static void expose_code(Context context, String qrcode) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onExpose()
                .withPage("Page_Shop")
                .withArgs1("expose_award_qrcode")
                .withReport(qrcode)
                .withData(tracker.commonParamsMap)
                .send();
    }

    public static void expose_award_recive(Context context, String videoId) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onExpose()
                .withPage("Page_Shop")
                .withArgs1("expose_award_button")
                .withReport(videoId)
                .withData(tracker.commonParamsMap)
                .send();
    }

    public static void click_award_recive(Context context, String award_button) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onClick()
                .withPage("Page_Shop")
                .withArgs1("click_award_button")
                .withReport(award_button)
                .withData(tracker.commonParamsMap)
                .send();
    }


    public static void expose_item_detail(Context context, String item_detail) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onExpose()
                .withPage("Page_Shop")
                .withArgs1("expose_item_detail")
                .withReport(item_detail)
                .withData(tracker.commonParamsMap)
                .send();
    }


    public static void expose_button_gotolive(Context context, String gotolive) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onExpose()
                .withPage("Page_Shop")
                .withArgs1("expose_button_gotolive")
                .withReport(gotolive)
                .withData(tracker.commonParamsMap)
                .send();
    }

    public static void cilck_button_gotolive(Context context, String click_gotolive) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onClick()
                .withPage("Page_Shop")
                .withArgs1("cilck_button_gotolive")
                .withReport(click_gotolive)
                .withData(tracker.commonParamsMap)
                .send();
    }

    public static void expose_button_buynow(Context context, String expose_button) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onExpose()
                .withPage("Page_Shop")
                .withArgs1("expose_button_buynow")
                .withReport(expose_button)
                .withData(tracker.commonParamsMap)
                .send();
    }

    public static void click_button_buynow(Context context, String click_buynow) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onClick()
                .withPage("Page_Shop")
                .withArgs1("click_button_buynow")
                .withReport(click_buynow)
                .withData(tracker.commonParamsMap)
                .send();
    }

    //===========================按钮埋点====================================================


    public static void click_upitemdetail(Context context, String click_switchup) {
        // Uses event names distinct from clickSwitchup and clickSwitchdown, although both pairs
        // send the same parameters.
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onClick()
                .withPage("Page_Shop")
                .withArgs1("click_upitemdetail")
                .withReport(click_switchup)
                .withData(tracker.commonParamsMap)
                .send();
    }

    public static void click_downitemdetail(Context context, String click_switchdown) {
        ShopVideoTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onClick()
                .withPage("Page_Shop")
                .withArgs1("click_downitemdetail")
                .withReport(click_switchdown)
                .withData(tracker.commonParamsMap)
                .send();
    }

}

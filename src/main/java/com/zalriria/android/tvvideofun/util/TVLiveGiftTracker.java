/*
 * Collects analytics context for one video page and sends page, exposure, click, play and custom
 * events through TVTracker with that context attached. start binds a new instance to a Context
 * through TVTracker's page-tracker registry. Every other static method looks that instance up with
 * get and returns without effect when the lookup yields null. Setters store shared values either
 * in commonParamsMap, which every event except the video/shop page-enter event copies in with
 * withData, or in fields that only the page, play and stay-time events read. The page methods
 * depend on call order: enterVideoPage or enterDetailPage records which page is current in
 * isDetailPage, and exitVideoPage reports the exit for that page and then resets the detail state.
 */
package com.zalriria.android.tvvideofun.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvmeson.tracker.ITrackerCache;
import com.zalriria.android.tvmeson.tracker.TrackerPageCache;
import com.zalriria.android.tvmeson.tracker.TVTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances are what start hands to TVTracker.startPageTracker and what get casts back from
 * getTrackerPageByPage, so each tracked page context holds one of these objects with its own copy
 * of every field below.
 */
public class TVLiveGiftTracker extends TrackerPageCache implements ITrackerCache {
    /**
     * Shared event parameters. Only setAlonePage, setActivityId, setVideoInfo, setVideoChannelInfo
     * and setVideoPKMode write to it, each with fixed key names, so calling a setter again
     * replaces the earlier value under the same key rather than adding a second one.
     */
    private Map<String, String> commonParamsMap = new HashMap<>();
    /**
     * Report string attached only to the Page_VideoPlay and Page_Shop exit events in
     * exitVideoPage's non-detail branch. It stays null until setPageReport runs.
     */
    private String pageReport;
    /**
     * Copy of the "scenes" value held outside the map because enterVideoPage sends it on its own
     * without the rest of commonParamsMap. It stays null until setAlonePage runs.
     */
    private String scene;
    /**
     * Holds the first non-empty item id passed to setFirstItemId since the last reset. Passing an
     * empty id to setFirstItemId or exiting the detail page clears it to "".
     */
    private String itemId;
    /**
     * A non-empty shopId makes enterVideoPage and exitVideoPage use the Page_Shop names and the
     * shop spm values instead of the Page_VideoPlay ones; setShopInfo is the only writer.
     */
    private String shopId;
    private String sellerId;
    /**
     * Holds the shop id that was current before the latest setShopInfo call, so it is null after
     * the first call and only the detail-page enter and exit events send it.
     */
    private String preShopId;
    private String preSellerId;
    /**
     * Default sent as play_trigger by vvbegin and vvEnd until setPlayTrigger replaces it.
     */
    private String playTrigger = "3";
    /**
     * Default sent as play_type by vvbegin and vvEnd until setPlayType replaces it.
     */
    private String playType = "1";
    /**
     * Default sent under the key play_codes (not play_code) by vvbegin and vvEnd until setPlayCode
     * replaces it.
     */
    private String playCode = "200";
    /**
     * Sent only by vvEnd as play_times. Nothing here increments it, so the count changes only
     * through setPlayTimes.
     */
    private int playTimes = 1;
    /**
     * True between enterDetailPage and the next exitVideoPage or enterVideoPage; exitVideoPage
     * reads it to decide which page exit to report.
     */
    private boolean isDetailPage = false;

    /**
     * Each call builds a fresh instance with the field defaults above, so values set through an
     * earlier instance for the same context are not carried into the new one.
     */
    public static void start(Context context) {
        TVTracker.get().startPageTracker(context, new TVLiveGiftTracker());
    }

    /**
     * Only delegates to TVTracker; no field of the current instance is cleared here.
     */
    public static void stop(Context context) {
        TVTracker.get().stopPageTracker(context);
    }

    /**
     * Every other static method begins with this lookup, so a null context, or a context with no
     * tracker registered, turns the whole call into a no-op.
     */
    public static TVLiveGiftTracker get(Context context) {
        if (context == null) {
            return null;
        }
        // The cast requires that the object registered for this context was created by start; any
        // other registered type would raise ClassCastException here.
        return (TVLiveGiftTracker) TVTracker.get().getTrackerPageByPage(context);
    }

    /*********************************************公共参数***********************************************/
    /**
     * 是否独立页面
     *
     * @param context
     * @param alone   是否独立页面
     */
    public static void setAlonePage(Context context, boolean alone) {
        // The flag picks one of two fixed scene names: true gives "activity_video" and false gives
        // "home_activity_video".
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        if (alone) {
            tracker.scene = "activity_video";
        } else {
            tracker.scene = "home_activity_video";
        }
        // The scene goes both into the field, for enterVideoPage, and into the map under "scenes",
        // for every other event. Writing only one of them would leave the two kinds of event
        // reporting different scenes.
        tracker.commonParamsMap.put("scenes", tracker.scene);
    }

    /**
     * Stores the report used by exitVideoPage for the video or shop exit. The detail-page exit and
     * the other events take their report as an argument instead.
     */
    public static void setPageReport(Context context, String pageReport) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.pageReport = pageReport;
    }

    /**
     * outer_biz_type is always set to the same constant, whatever arguments are passed. The two
     * ids are stored as given, including null.
     */
    public static void setActivityId(Context context, String activityId, String sceneId) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.commonParamsMap.put("outer_biz_type", "WATCH_VIDEOS_EARN_RED");
        tracker.commonParamsMap.put("outer_biz_id", activityId);
        tracker.commonParamsMap.put("scene_id", sceneId);
    }


    public static void setVideoInfo(Context context, String videoId, String mediaType, String videoProperty) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Called once per video, this overwrites the previous video's id, type and property in the
        // shared map. Events sent after the call therefore describe the new video.
        tracker.commonParamsMap.put("video_id", videoId);
        // video_type is reduced to two values: "live" when TVLiveChecker.isLiveMedia accepts
        // mediaType, otherwise "shortvideo", which is also what any unrecognised mediaType yields.
        tracker.commonParamsMap.put("video_type", TVLiveChecker.isLiveMedia(mediaType) ? "live" : "shortvideo");
        tracker.commonParamsMap.put("video_property", videoProperty);
    }


    /**
     * Stores the current channel under video_channel_id and video_channel_name, the same keys
     * expose_videochannel and click_videochannel pass explicitly as well.
     */
    public static void setVideoChannelInfo(Context context, String channelId, String channelName) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.commonParamsMap.put("video_channel_id", channelId);
        tracker.commonParamsMap.put("video_channel_name", channelName);
    }

    public static void setVideoPKMode(Context context, boolean pkMode) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // String.valueOf turns the flag into the text "true" or "false", so the map holds only
        // strings.
        tracker.commonParamsMap.put("video_pk_mode", String.valueOf(pkMode));
    }

    public static void setShopInfo(Context context, String shopId, String sellerId) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // The current pair must be copied to the pre fields before it is overwritten, or both
        // pairs would end up equal. For example, setShopInfo("s1","u1") and then
        // setShopInfo("s2","u2") leaves preShopId "s1", preSellerId "u1", shopId "s2" and sellerId
        // "u2".
        tracker.preShopId = tracker.shopId;
        tracker.preSellerId = tracker.sellerId;
        tracker.shopId = shopId;
        tracker.sellerId = sellerId;
    }

    public static void setFirstItemId(Context context, String itemId) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // First non-empty id wins: calls with "A" then "B" keep "A". An empty or null id clears
        // the field, so "" followed by "B" leaves "B".
        if (TextUtils.isEmpty(itemId)) {
            tracker.itemId = "";
        } else if (TextUtils.isEmpty(tracker.itemId)) {
            tracker.itemId = itemId;
        }
    }

    /**
     * Stored without checks and sent unchanged by the next vvbegin or vvEnd.
     */
    public static void setPlayTrigger(Context context, String playTrigger) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.playTrigger = playTrigger;
    }

    /**
     * Stored without checks and sent unchanged by the next vvbegin or vvEnd.
     */
    public static void setPlayType(Context context, String playType) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.playType = playType;
    }

    /**
     * Stored without checks and sent as play_codes by the next vvbegin or vvEnd.
     */
    public static void setPlayCode(Context context, String playCode) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.playCode = playCode;
    }

    /**
     * Any int is accepted, including zero or negative counts, and vvEnd sends it boxed as an
     * Integer.
     */
    public static void setPlayTimes(Context context, int playTimes) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.playTimes = playTimes;
    }

    public static int getPlayTimes(Context context) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            // Returns 0 when no tracker is found, which differs from the field's default of 1, so
            // callers can tell "no tracker" apart from a tracker that has not been updated.
            return 0;
        }
        return tracker.playTimes;
    }


    /**
     * 视频页面进入
     */
    public static void enterVideoPage(Context context) {
        // Unlike every other event here, the page-enter event sends only the scene, not
        // commonParamsMap.
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // An empty or null shopId reports entry to Page_VideoPlay, and a non-empty one to
        // Page_Shop. exitVideoPage makes the same choice, so the enter and exit names match as
        // long as shopId does not change in between.
        if (TextUtils.isEmpty(tracker.shopId)) {
            TVTracker.onPageEnter("Page_VideoPlay")
                    .withData("scenes", tracker.scene)
                    .send();
        } else {
            TVTracker.onPageEnter("Page_Shop")
                    .withData("scenes", tracker.scene)
                    .send();
        }
        // Resetting the flag here makes a later exitVideoPage report this video or shop page
        // rather than a detail page left open before.
        tracker.isDetailPage = false;
    }


    /**
     * 进入详情页面
     */
    public static void enterDetailPage(Context context) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // The flag is set before the event is sent, so the next exitVideoPage takes the detail
        // branch even when no other call comes in between.
        tracker.isDetailPage = true;
        // The detail page is entered with the full shared map plus the shop pair held before the
        // latest setShopInfo call.
        TVTracker.onPageEnter("Page_TbDetail")
                .withData(tracker.commonParamsMap)
                .withData("pre_seller_id", tracker.preSellerId)
                .withData("pre_shop_id", tracker.preShopId)
                .send();
    }


    /**
     * 视频页面退出
     */
    public static void exitVideoPage(Context context) {
        // Reports the exit of whichever page was entered last: the detail page if isDetailPage is
        // set, otherwise the video or shop page chosen by shopId.
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Read from the shared map, so it is whatever setVideoInfo stored last. When setVideoInfo
        // has not run, the string concatenation below writes the text "null" as the suffix.
        String videoId = tracker.commonParamsMap.get("video_id");
        String spmUrl;
        // The shop branch and the video branch each use their own fixed prefix. The same prefix
        // becomes spm-url on the detail exit and spm-cnt on the matching video or shop exit.
        if (!TextUtils.isEmpty(tracker.shopId)) {
            // The next-page property is updated before any exit event is sent, in both branches,
            // so it holds the prefix followed by ".video." and the id. For example, video id v9
            // without a shop gives "a2o0j.20230869.video.v9".
            TVTracker.onUpdateNextPageProperties("a2o0j.17689445.video." + videoId);
            spmUrl = "a2o0j.17689445";
        } else {
            TVTracker.onUpdateNextPageProperties("a2o0j.20230869.video." + videoId);
            spmUrl = "a2o0j.20230869";
        }

        // The detail exit carries both shop pairs, the item id, a fixed spm-cnt and the spm-url
        // chosen above, but not pageReport.
        if (tracker.isDetailPage) {
            TVTracker.onPageExit("Page_TbDetail")
                    .withData(tracker.commonParamsMap)
                    .withData("pre_seller_id", tracker.preSellerId)
                    .withData("pre_shop_id", tracker.preShopId)
                    .withData("seller_id", tracker.sellerId)
                    .withData("shop_id", tracker.shopId)
                    .withData("item_id", tracker.itemId)
                    .withData("spm-cnt", "a2o0j.7984570")
                    .withData("spm-url", spmUrl)
                    .send();
            // Both resets follow the send so the event still carries the old item id. Afterwards
            // the next exit reports the video or shop page, and setFirstItemId accepts a new id.
            tracker.isDetailPage = false;
            tracker.itemId = "";
        } else {
            // This is the same shopId test as in enterVideoPage, and only this branch attaches
            // pageReport.
            if (TextUtils.isEmpty(tracker.shopId)) {
                TVTracker.onPageExit("Page_VideoPlay").withReport(tracker.pageReport)
                        .withData(tracker.commonParamsMap)
                        .withData("spm-cnt", "a2o0j.20230869")
                        .send();
            } else {
                // The shop exit adds the current seller, shop and item ids before the shared map.
                // The video exit sends only the shared map and its own spm-cnt.
                TVTracker.onPageExit("Page_Shop").withReport(tracker.pageReport)
                        .withData("seller_id", tracker.sellerId)
                        .withData("shop_id", tracker.shopId)
                        .withData("item_id", tracker.itemId)
                        .withData("spm-cnt", "a2o0j.17689445")
                        .withData(tracker.commonParamsMap)
                        .send();
            }
        }
    }


    /**
     * 跳转到详情页按钮
     *
     * @param context
     * @param report
     */
    public static void click_detailgo(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // The keys named in withArgsCheck include shop_id, item_id, video_name and
        // datasource_type. No setter here writes these into commonParamsMap, so the event carries
        // them only if the report or the builder adds them.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_detailgo")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "video_id,video_type,shop_id,item_id,video_name," +
                        "datasource_type,video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 加购按钮
     *
     * @param context
     * @param report
     */
    public static void click_addcart(Context context, String report) {
        // Same shared data and key list as click_detailgo, but passed to the two-argument
        // withArgs1 with true.
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_addcart", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "video_id,video_type,shop_id,item_id,video_name," +
                        "datasource_type,video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 进店按钮
     *
     * @param context
     * @param report
     */
    public static void click_intoshop(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Its key list includes shop_id but not item_id, video_name or datasource_type, unlike the
        // detail and cart clicks.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_intoshop", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "shop_id," +
                        "video_id,video_type," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 商品列表展示
     *
     * @param context
     * @param report
     */
    public static void expose_shopitemlist(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Exposure counterpart of click_detailgo with the same key names, passed to the
        // one-argument withArgs1.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_shopitemlist")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "video_id,video_type,shop_id,item_id,video_name," +
                        "datasource_type," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 福利兑换展示
     *
     * @param context
     * @param report
     */
    public static void expose_shopred_exchange(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // It names benefit keys (ability_biz_type, ability_biz_id, benefit_stock_id,
        // benefit_amount, benefit_type) that no setter here puts into commonParamsMap.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_shopred_exchange", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type," +
                        "video_type,video_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 微购物福利点击
     *
     * @param context
     * @param report
     */
    public static void click_shopred_exchange(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click counterpart of expose_shopred_exchange with the same list of benefit keys.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_shopred_exchange", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type," +
                        "video_type,video_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 微购物福利兑换确认展示
     *
     * @param context
     * @param report
     */
    public static void expose_shopredexchangeconfirm(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Adds a fixed bind_ctl_name before the report and shared map, and lists bind_ctl_name
        // among the keys.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_shopredexchangeconfirm", true)
                .withData("bind_ctl_name", "exchangeConfirm")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type," +
                        "bind_ctl_name," +
                        "video_type,video_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 微购物福利兑换确认点击
     *
     * @param context
     * @param report
     */
    public static void click_shopredexchangeconfrm_confirm(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Adds a fixed button_name written as a Unicode escape and a bind_ctl_name that tells the
        // confirm click apart from the cancel click below.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_shopredexchangeconfrm_confirm", true)
                .withReport(report)
                .withData("button_name", "\u786e\u5b9a")
                .withData("bind_ctl_name", "exchangeConfirmConfirm")
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type,button_name," +
                        "bind_ctl_name," +
                        "video_type,video_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 微购物福利兑换取消点击
     *
     * @param context
     * @param report
     */
    public static void click_shopredexchangeconfrm_cancel(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Same structure as the confirm click, but with a different button_name escape and the
        // bind_ctl_name exchangeConfirmCancel.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_shopredexchangeconfrm_cancel", true)
                .withReport(report)
                .withData("button_name", "\u53d6\u6d88")
                .withData("bind_ctl_name", "exchangeConfirmCancel")
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type,button_name," +
                        "bind_ctl_name," +
                        "video_type,video_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 微购物福利兑换成功展示
     *
     * @param context
     * @param report
     */
    public static void expose_shopredexchangesucceed(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Success exposure of the exchange flow, listing the same benefit keys as the earlier
        // steps.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_shopredexchangesucceed", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type," +
                        "video_type," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 微购物福利兑换失败展示
     *
     * @param context
     * @param report
     */
    public static void expose_shopredexchangefailed(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // The failure exposure lists result_code and result_msg instead of the benefit keys, and
        // no method here supplies either of them.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_shopredexchangefailed", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "video_id,video_type," +
                        "result_code,result_msg," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 限时立减展示
     *
     * @param context
     * @param report
     */
    public static void expose_limitreduction(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Sends the shared map and lists shop_id and item_id, which do not come from
        // commonParamsMap.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_limitreduction")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "video_id,video_type,shop_id,item_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 限时立减点击
     *
     * @param context
     * @param report
     */
    public static void click_limitreduction(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click counterpart of expose_limitreduction with the same key names.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_limitreduction")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "video_id,video_type,shop_id,item_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 奖励领取展示
     *
     * @param context
     * @param report
     */
    public static void expose_award_recive(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Uses the benefit key list again, passed to the one-argument withArgs1.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_award_recive")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type," +
                        "video_type,video_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 奖励领取点击
     *
     * @param context
     * @param report
     */
    public static void click_award_recive(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click counterpart of expose_award_recive with the same key names.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_award_recive")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type," +
                        "video_type,video_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 奖励长按领取点击
     *
     * @param context
     * @param report
     */
    public static void click_awardl_longclick_recive(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Same data as click_award_recive, under its own event name for the long-press path.
        TVTracker.onClick().withPage("Page_VideoPlay")
                .withArgs1("click_awardl_longclick_recive")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type," +
                        "video_type,video_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 奖励领取成功展示
     *
     * @param context
     * @param report
     */
    public static void expose_awardsalsucceed(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // The success exposure adds benefit_type_name and benefit_name to the usual benefit keys.
        TVTracker.onExpose().withPage("Page_VideoPlay")
                .withArgs1("expose_awardsalsucceed")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id," +
                        "ability_biz_type,ability_biz_id,benefit_amount," +
                        "benefit_type_name,benefit_type,benefit_name," +
                        "benefit_stock_id,video_type," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 奖励领取失败展示
     *
     * @param context
     * @param report
     */
    public static void expose_awardalfaild(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Failure counterpart that lists result_code and result_msg, like the other failure
        // exposures.
        TVTracker.onExpose().withPage("Page_VideoPlay")
                .withArgs1("expose_awardalfaild")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "video_id,video_type,result_code,result_msg," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 积分领取成功展示
     *
     * @param context
     * @param report
     */
    public static void expose_integral_recive_succeed(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Same key names as expose_awardsalsucceed, under its own event name.
        TVTracker.onExpose().withPage("Page_VideoPlay")
                .withArgs1("expose_integral_recive_succeed")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id," +
                        "ability_biz_type,ability_biz_id,benefit_amount,benefit_type_name," +
                        "benefit_type,benefit_name,benefit_stock_id,video_type," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 积分领取失败展示
     *
     * @param context
     * @param report
     */
    public static void expose_integral_recive_failed(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Same key names as expose_awardalfaild, under its own event name.
        TVTracker.onExpose().withPage("Page_VideoPlay")
                .withArgs1("expose_integral_recive_failed")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "video_id,video_type,result_code,result_msg," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 积分兑换入口展示
     *
     * @param context
     * @param report
     */
    public static void expose_pointexchange_entrance(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Here withData runs before withReport, the reverse of most events. The key list holds
        // only the shared activity and video keys.
        TVTracker.onExpose().withPage("Page_VideoPlay")
                .withArgs1("expose_pointexchange_entrance")
                .withData(tracker.commonParamsMap)
                .withReport(report)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "video_id,video_type," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 积分兑换入口点击
     *
     * @param context
     * @param report
     */
    public static void click_pointexchange_entrance(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click counterpart of expose_pointexchange_entrance with the same order of builder calls
        // and the same keys.
        TVTracker.onClick().withPage("Page_VideoPlay")
                .withArgs1("click_pointexchange_entrance")
                .withData(tracker.commonParamsMap)
                .withReport(report)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "video_id,video_type," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 兑换展示
     *
     * @param context
     * @param report
     */
    public static void expose_exchange(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Uses the two-argument withArgs1 with true and names the same benefit keys as
        // click_exchange.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_exchange", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,," +
                        "outer_biz_id,," +
                        "scenes,," +
                        "scene_id,," +
                        "ability_biz_type,," +
                        "ability_biz_id,," +
                        "benefit_stock_id,," +
                        "benefit_amount,," +
                        "benefit_type,," +
                        "video_type,," +
                        "video_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 兑换点击
     *
     * @param context
     * @param report
     */
    public static void click_exchange(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click in the general exchange flow; it sends the same data as click_shopred_exchange
        // under a different event name.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_exchange", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type," +
                        "video_type,video_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 兑换确认展示
     *
     * @param context
     * @param report
     */
    public static void expose_exchange_confirm(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Adds a fixed bind_ctl_name and the same button_name literal as the confirm click before
        // the report and shared map.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_exchange_confirm", true)
                .withData("bind_ctl_name", "exchangeConfirmConfirm")
                .withData("button_name", "\u786e\u5b9a")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type,button_name," +
                        "bind_ctl_name," +
                        "video_type,video_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 兑换确认点击
     *
     * @param context
     * @param report
     */
    public static void click_exchangeconfirm_confirm(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // It sends the same fixed bind_ctl_name and button_name as expose_exchange_confirm. Its
        // key list names no video_type or video_id.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_exchangeconfirm_confirm", true)
                .withData("bind_ctl_name", "exchangeConfirmConfirm")
                .withData("button_name", "\u786e\u5b9a")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type,button_name," +
                        "bind_ctl_name," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 兑换取消点击
     *
     * @param context
     * @param report
     */
    public static void click_exchangeconfirm_cancel(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // The cancel click sends a different bind_ctl_name and button_name escape and lists
        // bind_ctl_name but not button_name.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_exchangeconfirm_cancel", true)
                .withData("bind_ctl_name", "exchangeConfirmCancel")
                .withData("button_name", "\u53d6\u6d88")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type," +
                        "bind_ctl_name," +
                        "video_type,video_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 兑换成功展示
     *
     * @param context
     * @param report
     */
    public static void expose_exchangesucceed(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Success exposure of the general exchange flow, with the same key names as
        // expose_shopredexchangesucceed.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_exchangesucceed")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type," +
                        "video_type," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 兑换失败展示
     *
     * @param context
     * @param report
     */
    public static void expose_exchangefailed(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Failure exposure of the general exchange flow, listing result_code and result_msg.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_exchangefailed")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "video_id,video_type,result_code,result_msg," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 积分兑换盲盒展示
     *
     * @param context
     * @param report
     */
    public static void expose_blindbox(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // The blind-box exposure names button_name and bind_ctl_name, but this method supplies
        // neither, so they reach the event only through the report or the builder.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_blindbox", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type,button_name," +
                        "bind_ctl_name," +
                        "video_type,video_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 积分兑换盲盒倒计时展示
     *
     * @param context
     * @param report
     */
    public static void expose_bindbox_countdown(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Same key names as expose_blindbox, minus video_type and video_id.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_bindbox_countdown", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount,benefit_type,button_name," +
                        "bind_ctl_name," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 倒计时打开点击
     *
     * @param context
     * @param report
     */
    public static void click_bindboxcountdown_open(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // The key list holds only the shared activity, video and channel keys.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_bindboxcountdown_open", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id," +
                        "video_type," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 积分兑换盲盒结果展示
     *
     * @param context
     * @param report
     */
    public static void expose_bindbox_reciveresult(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // The result exposure adds the benefit ids and amount to the shared keys, but not
        // benefit_type.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_bindbox_reciveresult", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id," +
                        "video_type," +
                        "ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "benefit_amount," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 盲盒消失展示
     *
     * @param context
     * @param report
     */
    public static void expose_bindbox_disappear(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Names only the shared keys.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_bindbox_disappear", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id," +
                        "video_type," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 兑换领取按钮展示
     *
     * @param context
     * @param report
     */
    public static void expose_bindbox_recive(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Lists ability_biz_type, ability_biz_id and benefit_stock_id along with the shared keys.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_bindbox_recive", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id," +
                        "video_type,ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 兑换领取点击
     *
     * @param context
     * @param report
     */
    public static void click_bindbox_recive(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click counterpart of expose_bindbox_recive with the same key names.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_bindbox_recive", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id," +
                        "video_type,ability_biz_type,ability_biz_id,benefit_stock_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 微购物兑换会员填写手机号展示
     *
     * @param context
     * @param report
     */
    public static void expose_membership_resure_tel(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Starts the group of membership and phone-number events that share one key list, which
        // has ability_biz_id and benefit_stock_id but no ability_biz_type.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_membership_resure_tel", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id," +
                        "video_type,ability_biz_id,benefit_stock_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 微购物兑换会员确定按钮点击
     *
     * @param context
     * @param report
     */
    public static void click_membership_resure_tel_confirm(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Same key list as expose_membership_resure_tel; only the event name differs.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_membership_resure_tel_confirm", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id," +
                        "video_type,ability_biz_id,benefit_stock_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 微购物兑换会员更改手机号按钮点击
     *
     * @param context
     * @param report
     */
    public static void click_membership_resure_tel_change(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Same key list as the confirm click; only the event name differs.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_membership_resure_tel_change", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id," +
                        "video_type,ability_biz_id,benefit_stock_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 手机号输入页面展示
     *
     * @param context
     * @param report
     */
    public static void expose_exchange_phonenumber(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Same key list as the membership events, for the phone-number input exposure.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_exchange_phonenumber", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id," +
                        "video_type,ability_biz_id,benefit_stock_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 输入手机号按钮点击
     *
     * @param context
     * @param report
     */
    public static void click_exchange_phonenumber(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click counterpart of expose_exchange_phonenumber with the same keys.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_exchange_phonenumber", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id," +
                        "video_type,ability_biz_id,benefit_stock_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * Success exposure of the membership claim, using the same key list as the phone-number
     * events.
     */
    public static void expose_recivemembership_succeed(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_recivemembership_succeed", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id," +
                        "video_type,ability_biz_id,benefit_stock_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * Failure exposure of the membership claim. Unlike the other failure events, its key list
     * names no result_code or result_msg.
     */
    public static void expose_recivemembership_fail(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_recivemembership_fail", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id," +
                        "video_type,ability_biz_id,benefit_stock_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 平台活动入口展示
     *
     * @param context
     * @param report
     */
    public static void expose_platform_activity(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Lists activity_url, item_id and shop_id, none of which this class puts into
        // commonParamsMap.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expose_platform_activity")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id,video_type," +
                        "activity_url,item_id,shop_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 平台活动入口点击
     *
     * @param context
     * @param report
     */
    public static void click_platform_activity(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click counterpart of expose_platform_activity with the same key names.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_platform_activity")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id,video_type," +
                        "activity_url,item_id,shop_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 视频活动入口展示
     *
     * @param context
     * @param report
     */
    public static void expopse_videoevententrance(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // The event name is spelled "expopse", and the same spelling is used as the method name;
        // it names activity_url but not item_id or shop_id.
        TVTracker.onExpose()
                .withPage("Page_VideoPlay")
                .withArgs1("expopse_videoevententrance", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id,video_type," +
                        "activity_url," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 视频活动入口点击
     *
     * @param context
     * @param report
     */
    public static void click_videoevententrance(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click counterpart of expopse_videoevententrance, with the two-argument withArgs1 and the
        // same keys.
        TVTracker.onClick()
                .withPage("Page_VideoPlay")
                .withArgs1("click_videoevententrance", true)
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id,video_type," +
                        "activity_url," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 视频频道入口展示
     *
     * @param contex
     */
    public static void expose_videochannel_enter(Context contex){
        TVLiveGiftTracker tracker = get(contex);
        if (tracker == null) {
            return;
        }
        // The page name is the literal "None" and no report is attached, so only the shared map
        // supplies data.
        TVTracker.onExpose()
                .withPage("None")
                .withArgs1("expose_videochannel_enter")
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id,video_type," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 视频频道入口点击
     *
     * @param contex
     */
    public static void click_videochannel_enter(Context contex){
        TVLiveGiftTracker tracker = get(contex);
        if (tracker == null) {
            return;
        }
        // Click counterpart of expose_videochannel_enter, also on page "None" and without a
        // report.
        TVTracker.onClick().withPage("None")
                .withArgs1("click_videochannel_enter")
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id,video_type," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 视频频道展示
     *
     * @param contex
     * @param channelId
     * @param channelName
     */
    public static void expose_videochannel(Context contex, String channelId,
                                           String channelName){
        TVLiveGiftTracker tracker = get(contex);
        if (tracker == null) {
            return;
        }
        // The channel passed in is added after the shared map, so the builder receives
        // video_channel_id and video_channel_name twice: first the values stored by
        // setVideoChannelInfo, then these arguments.
        TVTracker.onExpose()
                .withPage("None")
                .withArgs1("expose_videochannel")
                .withData(tracker.commonParamsMap)
                .withData("video_channel_id", channelId)
                .withData("video_channel_name", channelName)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id,video_type," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * 视频频道点击
     *
     * @param contex
     * @param channelId
     * @param channelName
     */
    public static void click_videochannel(Context contex, String channelId, String channelName){
        TVLiveGiftTracker tracker = get(contex);
        if (tracker == null) {
            return;
        }
        // Same order of builder calls as expose_videochannel: the shared map first, then the
        // channel from the arguments.
        TVTracker.onClick().withPage("None")
                .withArgs1("click_videochannel")
                .withData(tracker.commonParamsMap)
                .withData("video_channel_id", channelId)
                .withData("video_channel_name", channelName)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id,video_type," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 视频曝光
     *
     * @param context
     * @param report
     */
    public static void expose_video(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // The video exposure names source, author-free descriptive keys such as bind_item_ids,
        // video_source_name, video_source_id and datasource_type beyond the shared ones.
        TVTracker.onExpose().withPage("Page_VideoPlay")
                .withArgs1("expose_video")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,bind_item_ids," +
                        "shop_id,scene_id,video_source_name," +
                        "video_source_id,datasource_type," +
                        "video_type,video_name,video_id," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }

    /**
     * Play-start event that adds the three play fields under play_trigger, play_type and
     * play_codes. Calling their setters first changes what this event reports.
     */
    public static void vvbegin(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // The key list also names video_duration and the author keys, which come neither from
        // commonParamsMap nor from the fields here.
        TVTracker.onCustomVideoBegin()
                .withPage("Page_VideoPlay")
                .withArgs1("vvbegin")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withData("play_trigger", tracker.playTrigger)
                .withData("play_type", tracker.playType)
                .withData("play_codes", tracker.playCode)
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id,video_type," +
                        "play_trigger,play_type,play_codes," +
                        "video_duration," +
                        "bind_item_ids,shop_id," +
                        "author_type,author_nick,author_uid," +
                        "video_source_name,video_source_id," +
                        "datasource_type,video_name," +
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 视频播放结束
     *
     * @param context
     *
     * @param report
     * @param complete
     * @param durationTime
     */
    public static void vvEnd(Context context, String report, boolean complete, long durationTime) {
        // Play-end event with the same play fields as vvbegin plus completion, duration and play
        // count. playTimes is only read here and is not incremented.
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // complete, durationTime and playTimes are boxed with valueOf before being passed to
        // withData. For example, complete=true, durationTime=15000 and playTimes=2 are sent as
        // Boolean.TRUE, 15000L and 2.
        TVTracker.onCustomVideoEnd()
                .withPage("Page_VideoPlay")
                .withArgs1("vvEnd")
                .withReport(report)
                .withData(tracker.commonParamsMap)
                .withData("play_trigger", tracker.playTrigger)
                .withData("play_type", tracker.playType)
                .withData("play_codes", tracker.playCode)
                .withData("complete", Boolean.valueOf(complete))
                .withData("duration_time", Long.valueOf(durationTime))
                .withData("play_times", Integer.valueOf(tracker.playTimes))
                .withArgsCheck("outer_biz_type,outer_biz_id,scenes,scene_id,video_id,vvend_type,play_type,complete," +
                        "play_trigger,play_codes," +
                        "duration_time,play_times," +
                        "video_duration," +
                        "bind_item_ids,shop_id," +
                        "author_type,author_nick,author_uid," +
                        "datasource_type,video_type," +
                        "video_name," +
                        "video_source_name,video_source_id,"+
                        "video_channel_id,video_channel_name,video_property")
                .send();
    }


    /**
     * 页面停留时长
     */
    public static void slf_page_stay_time(Context context, long durationTime) {
        // Sends the stay duration together with the current shop and seller ids. Its key list is
        // the shortest here, with no video keys.
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Uses the generic onCustom builder without a report, and the explicit shop_id and
        // seller_id come from the fields, not from the map.
        TVTracker.onCustom()
                .withPage("Page_VideoPlay")
                .withArgs1("slf_page_stay_time")
                .withData(tracker.commonParamsMap)
                .withData("duration_time", Long.valueOf(durationTime))
                .withData("shop_id", tracker.shopId)
                .withData("seller_id", tracker.sellerId)
                .withArgsCheck("duration_time,shop_id,seller_id,scenes,outer_biz_type,outer_biz_id")
                .send();
    }

    /**
     * 左下角福利包展示（订阅）
     *
     * @param context
     * @param report
     */
    public static void expose_position_left_giftpack_subscribe(Context context, String report) {
        // The gift-pack and PK events from here to the end set no page and no withArgsCheck; they
        // send only the event name, the shared map and the report.
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onExpose()
                .withArgs1("expose_position_left_giftpack_subscribe", true)
                .withData(tracker.commonParamsMap)
                .withReport(report)
                .send();
    }

    /**
     * 左下角福利包点击（订阅）
     *
     * @param context
     * @param report
     */
    public static void click_position_left_giftpack_subscribe(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click counterpart of expose_position_left_giftpack_subscribe with the same three builder
        // calls.
        TVTracker.onClick()
                .withArgs1("click_position_left_giftpack_subscribe", true)
                .withData(tracker.commonParamsMap)
                .withReport(report)
                .send();
    }


    /**
     * 左下角福利包展示（权益）
     *
     * @param context
     * @param report
     */
    public static void expose_position_left_giftpack_benefits(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Same structure as the left subscribe exposure, under its own event name.
        TVTracker.onExpose()
                .withArgs1("expose_position_left_giftpack_benefits", true)
                .withData(tracker.commonParamsMap)
                .withReport(report)
                .send();
    }

    /**
     * 左下角福利包点击（权益）
     *
     * @param context
     * @param report
     */
    public static void click_position_left_giftpack_benefits(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click counterpart of expose_position_left_giftpack_benefits.
        TVTracker.onClick()
                .withArgs1("click_position_left_giftpack_benefits", true)
                .withData(tracker.commonParamsMap)
                .withReport(report)
                .send();
    }


    /**
     * 右下角福利包展示（订阅）
     *
     * @param context
     * @param report
     */
    public static void expose_position_right_giftpack_subscribe(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Right-side counterpart of expose_position_left_giftpack_subscribe.
        TVTracker.onExpose()
                .withArgs1("expose_position_right_giftpack_subscribe", true)
                .withData(tracker.commonParamsMap)
                .withReport(report)
                .send();
    }

    /**
     * 右下角福利包点击（订阅）
     *
     * @param context
     * @param report
     */
    public static void click_position_right_giftpack_subscribe(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Right-side counterpart of click_position_left_giftpack_subscribe.
        TVTracker.onClick()
                .withArgs1("click_position_right_giftpack_subscribe", true)
                .withData(tracker.commonParamsMap)
                .withReport(report)
                .send();
    }


    /**
     * 右下角福利包展示（权益）
     *
     * @param context
     * @param report
     */
    public static void expose_position_right_giftpack_benefits(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Right-side counterpart of expose_position_left_giftpack_benefits.
        TVTracker.onExpose()
                .withArgs1("expose_position_right_giftpack_benefits", true)
                .withData(tracker.commonParamsMap)
                .withReport(report)
                .send();
    }

    /**
     * 右下角福利包点击（权益）
     *
     * @param context
     * @param report
     */
    public static void click_position_right_giftpack_benefits(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Right-side counterpart of click_position_left_giftpack_benefits.
        TVTracker.onClick()
                .withArgs1("click_position_right_giftpack_benefits", true)
                .withData(tracker.commonParamsMap)
                .withReport(report)
                .send();
    }


    /**
     * PK浮层展示
     *
     * @param context
     * @param report
     */
    public static void expose_pk(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Sends the shared map, which includes video_pk_mode only if setVideoPKMode has run.
        TVTracker.onExpose()
                .withArgs1("expose_pk", true)
                .withData(tracker.commonParamsMap)
                .withReport(report)
                .send();
    }

    /**
     * PK浮层点击
     *
     * @param context
     * @param report
     */
    public static void click_pk(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click counterpart of expose_pk with the same builder calls.
        TVTracker.onClick()
                .withArgs1("click_pk", true)
                .withData(tracker.commonParamsMap)
                .withReport(report)
                .send();
    }


    /**
     * PK进入浮层展示
     *
     * @param context
     * @param report
     */
    public static void expose_pkliveenter(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Same structure as expose_pk, under its own event name.
        TVTracker.onExpose()
                .withArgs1("expose_pkliveenter", true)
                .withData(tracker.commonParamsMap)
                .withReport(report)
                .send();
    }


    /**
     * PK进入浮层点击
     *
     * @param context
     * @param report
     */
    public static void click_pkliveenter(Context context, String report) {
        TVLiveGiftTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click counterpart of expose_pkliveenter.
        TVTracker.onClick()
                .withArgs1("click_pkliveenter", true)
                .withData(tracker.commonParamsMap)
                .withReport(report)
                .send();
    }

}

/*
 * Builds analytics tracking payloads for the video-watching activity and hands them to the helper
 * from VideoFunManager.getUtHelper: page enter and exit, video begin and end, clicks, exposures
 * and a stay-time hit. Each method is static and returns silently when the context or the helper
 * is null. Most methods pick one of two pages by whether a shop id is non-empty. With a shop id,
 * events go to PAGE_SHOP with scenes set to ACTIVITY_VIDEO and spm values under the a2o0j.17689445
 * prefix; otherwise they go to Page_VideoPlay under a2o0j.20230869. Matching enter and leave calls
 * should get the same shop id so both name the same page.
 */
package com.zalriria.tvvideofun.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.tvvideofun.VideoFunManager;
import com.zalriria.tvvideofun.beans.net.TVVideoData;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

/**
 * Holds only constants and static methods, so no instance state is shared between calls.
 */
public class VideoFunUTUtils {


    /**
     * Page name used when a shop id is present; the shop-id checks in the methods below choose
     * between this and Page_VideoPlay.
     */
    public static final String PAGE_SHOP = "Page_Shop";
    public static final String Page_VideoPlay = "Page_VideoPlay"; //视频全屏播放（全部视频海报页）


    /**
     * Sent as outer_biz_type on the video, click, exposure, video-page exit and stay-time events;
     * the detail and rule page events leave it out.
     */
    public static final String OUTER_BIZ_TYPE = "WATCH_VIDEOS_EARN_RED";//视频活动type

    /**
     * Sent as scenes on shop-page events, and on every stay-time hit whatever the shop id.
     */
    public static final String ACTIVITY_VIDEO = "activity_video";//视频scene

    /**
     * Appended to the page spm prefix for video events, e.g. a2o0j.20230869 + .video gives
     * a2o0j.20230869.video.
     */
    public static final String SPM_CLICK_VIDEO = ".video";    //视频点击/视频曝光
    /**
     * These suffixes start with a dot because utManualClick and utManualExpose concatenate
     * controlNo directly after the page prefix with no separator.
     */
    public static final String SPM_CLICK_RULE = ".rule.d1690856675258";    //规则
    public static final String SPM_CLICK_COUPON = ".coupon.d1690856675267";    //活动优惠券
    public static final String SPM_CLICK_BTN = ".btn";    //点击按钮（其他按钮）
    public static final String SPM_INTEGRAL_DOWN = ".integral_down.d1690856675307";
    public static final String SPM_BTN_LOGIN = ".btn.login";//登录
    public static final String SPM_BTN_LOOUT = ".btn.logout";//退出账号
    public static final String SPM_NEW_GUID = ".newguid.d1690856675299";    //引导去细看按钮
    public static final String SPM_EXPOSE_SHOP_ITEM_LIST = ".c1690856675527.d1690856675527";    //店铺商品列表坑位曝光
    public static final String SPM_EXPOSE_INTEGRAL_RECIVE = ".pop_button";    //奖励弹窗领取奖励



    /**
     * 详情页UT埋点
     *
     * @param context
     */
    public static void enterDetail(Context context) {
        //进入页面
            if (context == null) {
                return;
            }
            // The helper is looked up again at each use rather than held; a null helper means
            // nothing is tracked.
            if (VideoFunManager.getUtHelper(context) == null) {
                return;
            }
            // Opens Page_TbDetail with no extra args; leaveDetail closes the same page name.
            VideoFunManager.getUtHelper(context).utEnterPage("Page_TbDetail", null);


    }

    /**
     * Closes Page_TbDetail with a fixed spm-cnt and an spm-url chosen by shopId. Item, seller and
     * previous-shop fields are added only when non-empty, so absent values leave their keys out
     * rather than sending empty strings.
     */
    public static void leaveDetail(Context context, String shopId, String shopSellerId, String itemId, String preShopId, String preShopSellerId) {
        //退出页面
            if (context == null) {
                return;
            }
            if (VideoFunManager.getUtHelper(context) == null) {
                return;
            }
            try {
                JSONObject args = new JSONObject();
                args.put("spm-cnt", "a2o0j.7984570");
                // With a shop id, spm-url uses the shop video prefix a2o0j.17689445, otherwise
                // a2o0j.20230869; these are the same two prefixes the video-page methods use.
                if(!TextUtils.isEmpty(shopId)){
                    args.put("shop_id", shopId);
                    args.put("spm-url", "a2o0j.17689445");
                }else{
                    args.put("spm-url", "a2o0j.20230869");
                }

                if (!TextUtils.isEmpty(itemId)) {
                    args.put("item_id", itemId);
                }

                if (!TextUtils.isEmpty(shopSellerId)) {
                    args.put("seller_id", shopSellerId);
                }

                if (!TextUtils.isEmpty(preShopId)) {
                    args.put("pre_shop_id", preShopId);
                }

                if (!TextUtils.isEmpty(preShopSellerId)) {
                    args.put("pre_seller_id", preShopSellerId);
                }

                VideoFunManager.getUtHelper(context).utExitPage("Page_TbDetail", args);

            } catch (Exception e) {
                // Any failure while building or sending is printed and swallowed; nothing is
                // rethrown to the caller.
                e.printStackTrace();
            }

    }


    /**
     * 规则页
     */
    public static void enterRule(Context context) {

            if (context == null) {
                return;
            }
            if (VideoFunManager.getUtHelper(context) == null) {
                return;
            }
            // The rule page has one fixed page name and no shop branching; pair it with leaveRule.
            VideoFunManager.getUtHelper(context).utEnterPage("Page_Rule", null);


    }

    public static void leaveRule(Context context) {

            if (context == null) {
                return;
            }
            if (VideoFunManager.getUtHelper(context) == null) {
                return;
            }
            try {
                JSONObject entry = new JSONObject();
                // Only spm-cnt is attached on exit, with no business type or shop fields.
                entry.put("spm-cnt", "a2o0j.page_rule");
                VideoFunManager.getUtHelper(context).utExitPage("Page_Rule", entry);

            } catch (Exception e) {
                e.printStackTrace();
            }





    }


    /**
     * Reports the start of playback and does nothing when videoItemBean is null. Each optional
     * bean field is copied only if non-empty. The target page and spm follow the bean's own shop
     * id, not a separate parameter.
     */
    public static void utVideoBegin(Context context, TVVideoData.VideoItemBean videoItemBean,String entryName,String sceneId) {
        if (context == null) {
            return;
        }
        if (VideoFunManager.getUtHelper(context) == null) {
            return;
        }
        if (videoItemBean == null) {
            return;
        }
        try {
            JSONObject args = new JSONObject();
            args.put("outer_biz_type", OUTER_BIZ_TYPE);
            if (!TextUtils.isEmpty(entryName)) {
                args.put("outer_biz_id", entryName);
            }

            // video_type is live only when getVideoType() equals the literal compared here. Any
            // other non-empty type becomes shortvideo, and an empty type leaves the key out.
            if (!TextUtils.isEmpty(videoItemBean.getVideoType())) {
                if (TextUtils.equals(videoItemBean.getVideoType(), "TAOBAO_WEBCAST")) {
                    args.put("video_type", "live");
                } else {
                    args.put("video_type", "shortvideo");
                }
            }
            if (!TextUtils.isEmpty(videoItemBean.getItemId())) {
                args.put("bind_item_ids", videoItemBean.getItemId());
            }
            if (!TextUtils.isEmpty(videoItemBean.getShopId())) {
                args.put("shop_id", videoItemBean.getShopId());
            }
            if (!TextUtils.isEmpty(videoItemBean.getDuration())) {
                args.put("video_duration", videoItemBean.getDuration());
            }
            if (!TextUtils.isEmpty(videoItemBean.getTitle())) {
                args.put("video_name", videoItemBean.getTitle());
            }
            if (!TextUtils.isEmpty(videoItemBean.getPlayUrl())) {
                args.put("video_url", videoItemBean.getPlayUrl());
            }
            if (!TextUtils.isEmpty(videoItemBean.getUserId())) {
                args.put("author_uid", videoItemBean.getUserId());
            }

            if (!TextUtils.isEmpty(videoItemBean.getUserNick())) {
                args.put("author_nick", videoItemBean.getUserNick());
            }
            if (!TextUtils.isEmpty(videoItemBean.getId())) {
                args.put("video_id", videoItemBean.getId());
            }
            if (!TextUtils.isEmpty(sceneId)) {
                args.put("scene_id", sceneId);
            }

            // Example: a bean with a shop id goes to Page_Shop with spm a2o0j.17689445.video and
            // scenes activity_video. Without a shop id it goes to Page_VideoPlay with spm
            // a2o0j.20230869.video and no scenes key.
            if(!TextUtils.isEmpty(videoItemBean.getShopId())){
                args.put("scenes", ACTIVITY_VIDEO);
                args.put("spm",  "a2o0j.17689445" + SPM_CLICK_VIDEO);
                VideoFunManager.getUtHelper(context).utVideoBegin(PAGE_SHOP, args);

            }else{
                args.put("spm",  "a2o0j.20230869" + SPM_CLICK_VIDEO);
                VideoFunManager.getUtHelper(context).utVideoBegin(Page_VideoPlay, args);
            }


        } catch (Exception e) {
            // A JSON or helper exception is only printed; the caller never sees it.
            e.printStackTrace();
        }
    }


    /**
     * Uses the same bean fields and page choice as utVideoBegin. It adds play_times from the bean
     * and the caller-supplied complete and duration_time strings, each only when non-empty.
     */
    public static void utVideoEnd(Context context, TVVideoData.VideoItemBean videoItemBean, String entryName,String sceneId, String complete, String durationTime) {
        if (context == null) {
            return;
        }
        if (VideoFunManager.getUtHelper(context) == null) {
            return;
        }
        if (videoItemBean == null) {
            return;
        }
        try {
            JSONObject args = new JSONObject();
            args.put("outer_biz_type", OUTER_BIZ_TYPE);
            if (!TextUtils.isEmpty(entryName)) {
                args.put("outer_biz_id", entryName);
            }
            if (!TextUtils.isEmpty(videoItemBean.getVideoType())) {
                if (TextUtils.equals(videoItemBean.getVideoType(), "TAOBAO_WEBCAST")) {
                    args.put("video_type", "live");
                } else {
                    args.put("video_type", "shortvideo");
                }
            }
            if (!TextUtils.isEmpty(videoItemBean.getItemId())) {
                args.put("bind_item_ids", videoItemBean.getItemId());
            }
            if (!TextUtils.isEmpty(videoItemBean.getPlayTimes())) {
                args.put("play_times", videoItemBean.getPlayTimes());
            }
            if (!TextUtils.isEmpty(videoItemBean.getShopId())) {
                args.put("shop_id", videoItemBean.getShopId());
            }
            if (!TextUtils.isEmpty(videoItemBean.getDuration())) {
                args.put("video_duration", videoItemBean.getDuration());
            }

            if (!TextUtils.isEmpty(videoItemBean.getTitle())) {
                args.put("video_name", videoItemBean.getTitle());
            }
            if (!TextUtils.isEmpty(videoItemBean.getPlayUrl())) {
                args.put("video_url", videoItemBean.getPlayUrl());
            }
            if (!TextUtils.isEmpty(videoItemBean.getId())) {
                args.put("video_id", videoItemBean.getId());
            }
            if (!TextUtils.isEmpty(videoItemBean.getUserId())) {
                args.put("author_uid", videoItemBean.getUserId());
            }

            if (!TextUtils.isEmpty(videoItemBean.getUserNick())) {
                args.put("author_nick", videoItemBean.getUserNick());
            }
            if (!TextUtils.isEmpty(sceneId)) {
                args.put("scene_id", sceneId);
            }
            if (!TextUtils.isEmpty(complete)) {
                args.put("complete", complete);
            }
            if (!TextUtils.isEmpty(durationTime)) {
                args.put("duration_time", durationTime);
            }

            // This is the same routing as utVideoBegin, so a begin and end pair for a bean whose
            // shop id is unchanged lands on the same page.
            if(!TextUtils.isEmpty(videoItemBean.getShopId())){
                args.put("scenes", ACTIVITY_VIDEO);
                args.put("spm", "a2o0j.17689445" + SPM_CLICK_VIDEO);
                VideoFunManager.getUtHelper(context).utVideoEnd(PAGE_SHOP, args);

            }else{
                args.put("spm", "a2o0j.20230869" + SPM_CLICK_VIDEO);
                VideoFunManager.getUtHelper(context).utVideoEnd(Page_VideoPlay, args);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the page by whether shopId is empty. The matching leaveVideoPage call needs a shopId
     * that is empty in the same way, or it exits a different page than this one opened.
     */
    public static void enterVideoPage(Context context,String shopId) {
        if (context == null) {
            return;
        }
        if (VideoFunManager.getUtHelper(context) == null) {
            return;
        }
        if (!TextUtils.isEmpty(shopId)) {
            VideoFunManager.getUtHelper(context).utEnterPage(PAGE_SHOP, null);
        } else {
            VideoFunManager.getUtHelper(context).utEnterPage(Page_VideoPlay, null);
        }


    }

    /**
     * Builds exit args where spm-url is the page prefix, then .video, a dot and sppmTail. For
     * example, sppmTail abc with no shop id gives a2o0j.20230869.video.abc. Seller and
     * previous-shop fields are only sent on the shop branch.
     */
    public static void leaveVideoPage(Context context,String entryName,String sppmTail, String shopId, String shopSellerId, String preShopId, String preShopSellerId) {
        if (context == null) {
            return;
        }
        if (VideoFunManager.getUtHelper(context) == null) {
            return;
        }
        // args is created before the try, so the exit below is still reported with whatever keys
        // were added if building throws part way.
        JSONObject args = new JSONObject();
        try {
            args.put("outer_biz_type", OUTER_BIZ_TYPE);
            if (!TextUtils.isEmpty(entryName)) {
                args.put("outer_biz_id", entryName);
            }

            if(!TextUtils.isEmpty(shopId)){
                args.put("shop_id", shopId);
                args.put("scenes", ACTIVITY_VIDEO);
                args.put("spm-cnt",  "a2o0j.17689445");
                args.put("spm-url",  "a2o0j.17689445" + SPM_CLICK_VIDEO + "." + sppmTail);

                if (!TextUtils.isEmpty(shopSellerId)) {
                    args.put("seller_id", shopSellerId);
                }

                if (!TextUtils.isEmpty(preShopId)) {
                    args.put("pre_shop_id", preShopId);
                }

                if (!TextUtils.isEmpty(preShopSellerId)) {
                    args.put("pre_seller_id", preShopSellerId);
                }

            }else{
                args.put("spm-cnt",  "a2o0j.20230869");
                args.put("spm-url",  "a2o0j.20230869" + SPM_CLICK_VIDEO + "." + sppmTail);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Repeats the shopId test used above, so the exit page matches the spm values just
        // written.
        if(!TextUtils.isEmpty(shopId)){
            VideoFunManager.getUtHelper(context).utExitPage(PAGE_SHOP, args);

        }else{
            VideoFunManager.getUtHelper(context).utExitPage(Page_VideoPlay, args);
        }
    }


    /**
     * Sends a click for a named control. When args is a non-empty JSON string, the object under
     * ComponentUtUtil.KEY_ARGS is taken from it and extended; an empty or null args gets a fresh
     * object. spm is the page prefix followed directly by controlNo, e.g. controlNo .btn.login
     * without a shop id gives a2o0j.20230869.btn.login.
     */
    public static void utManualClick(Context context,String controlName, String controlNo, String args, String entryName, String shopId) {
        if (context == null) {
            return;
        }
        if (VideoFunManager.getUtHelper(context) == null) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(args)) {
                JSONObject allParams = new JSONObject(args);
                jsonObject = allParams.optJSONObject(ComponentUtUtil.KEY_ARGS);
            } else {
                jsonObject = new JSONObject();
            }

            jsonObject.put("outer_biz_type", OUTER_BIZ_TYPE);

            if (!TextUtils.isEmpty(entryName)) {
                jsonObject.put("outer_biz_id", entryName);
            }
            if(!TextUtils.isEmpty(shopId)){
                jsonObject.put("scenes", ACTIVITY_VIDEO);
                jsonObject.put("spm",  "a2o0j.17689445"+controlNo);
            }else{
                jsonObject.put("spm", "a2o0j.20230869" + controlNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The send sits outside the try, so it still runs after an exception above has been
        // printed.
        if(!TextUtils.isEmpty(shopId)){
            VideoFunManager.getUtHelper(context).utClick(PAGE_SHOP, controlName, jsonObject);

        }else{
            VideoFunManager.getUtHelper(context).utClick(Page_VideoPlay, controlName, jsonObject);

        }
    }

    /**
     * Overload with no extra args; the empty string takes the fresh-object branch.
     */
    public static void utManualClick(Context context,String controlName, String controlNo, String entryName, String shopId) {
        VideoFunUTUtils.utManualClick(context,controlName, controlNo, "", entryName, shopId);

    }


    /**
     * Takes a complete tracking JSON string, rewrites its args and page for this activity, and
     * hands it to ComponentUtUtil.utClick. With a shop id the existing spm is kept and scenes is
     * added. Otherwise spm is replaced by the value stored under spm_other, so trackInfo needs to
     * carry both keys.
     */
    public static void utClick(Context context,String trackInfo, String shopId) {
        if (context == null) {
            return;
        }
        if (VideoFunManager.getUtHelper(context) == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(trackInfo);
            JSONObject jsonObjectArgs = jsonObject.optJSONObject(ComponentUtUtil.KEY_ARGS);
            if(!TextUtils.isEmpty(shopId)){
                // On the shop branch spm is written back from itself and scenes is added; the page
                // key set below selects PAGE_SHOP.
                jsonObjectArgs.put("spm", jsonObjectArgs.optString("spm"));
                jsonObjectArgs.put("scenes", ACTIVITY_VIDEO);
                jsonObject.put(ComponentUtUtil.KEY_PAGE, PAGE_SHOP);

            }else{
                jsonObjectArgs.put("spm",  jsonObjectArgs.optString("spm_other"));
                jsonObject.put(ComponentUtUtil.KEY_PAGE, Page_VideoPlay);

            }
            // Args are stored back under KEY_ARGS before the whole object is passed on, so the
            // forwarded object carries the edited args.
            jsonObject.put(ComponentUtUtil.KEY_ARGS, jsonObjectArgs);
            ComponentUtUtil.utClick(VideoFunManager.getUtHelper(context), jsonObject);

        } catch (Exception e) {
            // An exception while parsing or editing trackInfo is printed, and the click is skipped
            // because the send is inside the try.
            e.printStackTrace();
        }
    }

    /**
     * Does the same rewriting as utClick but forwards to ComponentUtUtil.utExpose; keep the two in
     * step when changing the spm or page rules.
     */
    public static void utExpose(Context context,String trackInfo, String shopId) {
        if (context == null) {
            return;
        }
        if (VideoFunManager.getUtHelper(context) == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(trackInfo);
            JSONObject jsonObjectArgs = jsonObject.optJSONObject(ComponentUtUtil.KEY_ARGS);
            if(!TextUtils.isEmpty(shopId)){
                jsonObjectArgs.put("spm", jsonObjectArgs.optString("spm"));
                jsonObjectArgs.put("scenes", ACTIVITY_VIDEO);
                jsonObject.put(ComponentUtUtil.KEY_PAGE, PAGE_SHOP);

            }else{
                // Exposures without a shop take spm from spm_other, as utClick does.
                jsonObjectArgs.put("spm",  jsonObjectArgs.optString("spm_other"));
                jsonObject.put(ComponentUtUtil.KEY_PAGE, Page_VideoPlay);

            }
            jsonObject.put(ComponentUtUtil.KEY_ARGS, jsonObjectArgs);
            ComponentUtUtil.utExpose(VideoFunManager.getUtHelper(context), jsonObject, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds the same video fields as utVideoEnd, minus complete and duration_time. It sends them
     * as a click when videoFun equals ComponentUtUtil.EVENT_ID_2101, or as an exposure when it
     * equals EVENT_ID_2201. Any other videoFun value builds the args but sends nothing.
     */
    public static void utManualVideo(String videoFun,Context context,String controlName,  TVVideoData.VideoItemBean videoItemBean,  String entryName,String sceneId) {
        //视频点击埋点
        if (context == null) {
            return;
        }
        if (VideoFunManager.getUtHelper(context) == null) {
            return;
        }
        if (videoItemBean == null) {
            return;
        }
        try {
            JSONObject args = new JSONObject();
            args.put("outer_biz_type", OUTER_BIZ_TYPE);
            if (!TextUtils.isEmpty(entryName)) {
                args.put("outer_biz_id", entryName);
            }
            if (!TextUtils.isEmpty(videoItemBean.getVideoType())) {
                if (TextUtils.equals(videoItemBean.getVideoType(), "TAOBAO_WEBCAST")) {
                    args.put("video_type", "live");
                } else {
                    args.put("video_type", "shortvideo");
                }
            }
            if (!TextUtils.isEmpty(videoItemBean.getItemId())) {
                args.put("bind_item_ids", videoItemBean.getItemId());
            }
            if (!TextUtils.isEmpty(videoItemBean.getPlayTimes())) {
                args.put("play_times", videoItemBean.getPlayTimes());
            }
            if (!TextUtils.isEmpty(videoItemBean.getShopId())) {
                args.put("shop_id", videoItemBean.getShopId());
            }
            if (!TextUtils.isEmpty(videoItemBean.getDuration())) {
                args.put("video_duration", videoItemBean.getDuration());
            }
            if (!TextUtils.isEmpty(videoItemBean.getTitle())) {
                args.put("video_name", videoItemBean.getTitle());
            }
            if (!TextUtils.isEmpty(videoItemBean.getPlayUrl())) {
                args.put("video_url", videoItemBean.getPlayUrl());
            }

            if (!TextUtils.isEmpty(videoItemBean.getId())) {
                args.put("video_id", videoItemBean.getId());
            }

            if (!TextUtils.isEmpty(videoItemBean.getUserId())) {
                args.put("author_uid", videoItemBean.getUserId());
            }

            if (!TextUtils.isEmpty(videoItemBean.getUserNick())) {
                args.put("author_nick", videoItemBean.getUserNick());
            }

            if (!TextUtils.isEmpty(sceneId)) {
                args.put("scene_id", sceneId);
            }

            if(!TextUtils.isEmpty(videoItemBean.getShopId())){
                args.put("scenes", ACTIVITY_VIDEO);
                args.put("spm", "a2o0j.17689445" + SPM_CLICK_VIDEO );

            }else{
                args.put("spm", "a2o0j.20230869" +SPM_CLICK_VIDEO );

            }
            // videoFun sets the event kind, but the page still follows the bean's shop id, as in
            // the other video events.
            if (TextUtils.equals(videoFun, ComponentUtUtil.EVENT_ID_2101)) {
                if(!TextUtils.isEmpty(videoItemBean.getShopId())){
                    VideoFunManager.getUtHelper(context).utClick(PAGE_SHOP, controlName, args);
                }else{
                    VideoFunManager.getUtHelper(context).utClick(Page_VideoPlay, controlName, args);
                }
            }  else if (TextUtils.equals(videoFun, ComponentUtUtil.EVENT_ID_2201)) {
                if(!TextUtils.isEmpty(videoItemBean.getShopId())){
                    VideoFunManager.getUtHelper(context).utExpose(PAGE_SHOP, controlName, args);
                }else{
                    VideoFunManager.getUtHelper(context).utExpose(Page_VideoPlay, controlName, args);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 人工曝光埋点
     *
     * @param context
     * @param controlName
     * @param controlNo
     * @param args
     */
    public static void utManualExpose(Context context,String controlName, String controlNo, String args, String entryName, String shopId) {
        if (context == null) {
            return;
        }
        if (VideoFunManager.getUtHelper(context) == null) {
            return;
        }
        // This is the exposure counterpart of utManualClick, with the same args parsing, spm
        // building and shop routing; only the final helper call differs.
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(args)) {
                JSONObject allParams = new JSONObject(args);
                jsonObject = allParams.optJSONObject(ComponentUtUtil.KEY_ARGS);
            } else {
                jsonObject = new JSONObject();
            }

            jsonObject.put("outer_biz_type", OUTER_BIZ_TYPE);

            if (!TextUtils.isEmpty(entryName)) {
                jsonObject.put("outer_biz_id", entryName);
            }
            if(!TextUtils.isEmpty(shopId)){
                jsonObject.put("scenes", ACTIVITY_VIDEO);
                jsonObject.put("spm",  "a2o0j.17689445"+controlNo);
            }else{
                jsonObject.put("spm", "a2o0j.20230869" + controlNo);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in utManualClick, the exposure is sent after the try even if building the args threw.
        if(!TextUtils.isEmpty(shopId)){
            VideoFunManager.getUtHelper(context).utExpose(PAGE_SHOP, controlName, jsonObject);
        }else{
            VideoFunManager.getUtHelper(context).utExpose(Page_VideoPlay, controlName, jsonObject);
        }

    }

    /**
     * Passes null for args, which TextUtils.isEmpty treats as empty, so a fresh args object is
     * used.
     */
    public static void utManualExpose(Context context,String controlName, String controlNo, String entryName, String shopId) {
        VideoFunUTUtils.utManualExpose(context,controlName, controlNo, null, entryName, shopId);
    }

    /**
     * Records page stay time as a custom hit named slf_page_stay_time. Unlike the other methods,
     * scenes is always set, and sceneId fills outer_biz_id rather than scene_id. The page still
     * follows shopId.
     */
    public static void customPageTime(Context context, String shopId, String shopSellerId, String totalDurationTime, String sceneId) {
        if (context == null) {
            return;
        }
        if (VideoFunManager.getUtHelper(context) == null) {
            return;
        }
        try {
            JSONObject args = new JSONObject();
            args.put("outer_biz_type", OUTER_BIZ_TYPE);
            args.put("scenes", ACTIVITY_VIDEO);

            if (!TextUtils.isEmpty(shopId)) {
                args.put("shop_id", shopId);
            }
            if (!TextUtils.isEmpty(shopSellerId)) {
                args.put("seller_id", shopSellerId);
            }
            if (!TextUtils.isEmpty(totalDurationTime)) {
                args.put("duration_time", totalDurationTime);
            }
            if (!TextUtils.isEmpty(sceneId)) {
                args.put("outer_biz_id", sceneId);
            }
            if(!TextUtils.isEmpty(shopId)){
                VideoFunManager.getUtHelper(context).utCustomHit(PAGE_SHOP, "slf_page_stay_time",args);
            }else{
                VideoFunManager.getUtHelper(context).utCustomHit(Page_VideoPlay, "slf_page_stay_time",args);
            }
        } catch (JSONException e) {
            // Only JSONException is caught here, unlike the catch-all blocks elsewhere, so other
            // runtime exceptions from the helper reach the caller.
            e.printStackTrace();
        }

    }


}

/*
 * Builds analytics payloads for the shop video screens and passes them to the tracking helper that
 * ShopVideoManager returns for the given context. Every public sender first returns silently when
 * the context or that helper is null. Most payloads are JSONObjects with a fixed outer_biz_type,
 * scenes value and spm string, plus optional fields that are added only when their source text is
 * non-empty. The static safeId, set through setSafeId and read by leaveShopPage, is shared by all
 * callers. Build errors are printed and swallowed; the manual click and manual expose senders
 * still dispatch after such an error, while the others send nothing.
 */
package com.zalriria.android.tvshop_full.shopvideo.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.tvshop_full.shopvideo.ShopVideoManager;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

public class ShopVideoUTUtils {
    /**
     * Spm-style suffixes; the manual click and manual expose senders append whatever suffix they
     * receive to the fixed prefix "a2o0j.17689445".
     */
    public static final String SPM_CLICK_BTN = ".btn";
    public static final String SPM_NEW_GUID = ".newguid.d1690856675299";
    public static final String SPM_INTEGRAL_DOWN = ".integral_down.d1690856675307";
    /**
     * Process-wide value shared by every caller; leaveShopPage adds it as tksafeid only while it
     * is non-empty.
     */
    public static String safeId = "";
    public static final String SPM_CLICK_VIDEO = ".video";

    /**
     * Sent as outer_biz_type in the video begin, end, manual video, manual click, manual expose
     * and page-time payloads.
     */
    public static final String OUTER_BIZ_TYPE = "WATCH_VIDEOS_EARN_RED";

    /**
     * Page name under which the video, click, expose and custom hit events are reported;
     * FULL_SCREEN below is the scenes value they carry.
     */
    public static final String PAGE_SHOP = "Page_Shop";
    public static final String FULL_SCREEN = "full_screen";
    public static final String Page_TbDetail = "Page_TbDetail";

    public static void setSafeId(String safeId) {
        ShopVideoUTUtils.safeId = safeId;
    }

    /**
     * Reports entering the detail page with no arguments; leaveDetail reports the matching exit
     * for the same page name.
     */
    public static void enterDetail(Context context) {
        if (context == null) return;
        if (ShopVideoManager.getUtHelper(context) == null)
            return;
        ShopVideoManager.getUtHelper(context).utEnterPage(Page_TbDetail, null);
    }

    /**
     * Each id is added only when non-empty. The item id also forms spm-url as the fixed prefix
     * plus ".video." plus the id, so item 123 gives "a2o0j.17689445.video.123"; without an item id
     * no spm-url is sent.
     */
    public static void leaveDetail(Context context,String shopId,String sellerId,String itemId) {
        if (context == null) return;
        if (ShopVideoManager.getUtHelper(context) == null )
            return;
        try {
            JSONObject json = new JSONObject();
            json.put("spm-cnt","a2o0j.7984570");
            if(!TextUtils.isEmpty(shopId)) {
                json.put("shop_id",shopId);
            }
            if(!TextUtils.isEmpty(itemId)) {
                json.put("item_id",itemId);
                json.put("spm-url","a2o0j.17689445.video."+itemId);
            }
            if(!TextUtils.isEmpty(sellerId)) {
                json.put("seller_id",sellerId);
            }
            json.put("scenes","shop_video_item");
            ShopVideoManager.getUtHelper(context).utExitPage(Page_TbDetail, json);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null video item sends nothing. A non-empty video type is mapped to "live" for one specific
     * type string and to "shortvideo" for any other; an empty type leaves video_type out.
     */
    public static void utVideoBegin(Context context, TVVideoItem videoItemBean, String buttonName, String shopId) {
        if (context == null) return;
        if (ShopVideoManager.getUtHelper(context) == null )
            return;
        if (videoItemBean == null) return;
        try {
            JSONObject json = new JSONObject();
            json.put("outer_biz_type", OUTER_BIZ_TYPE);
            if(!TextUtils.isEmpty(buttonName)){
                json.put("outer_biz_id",buttonName);
            }
            if(!TextUtils.isEmpty(videoItemBean.getVideoType())){
                if(TextUtils.equals(videoItemBean.getVideoType(),"TAOBAO_WEBCAST")){
                    json.put("video_type","live");
                }else{
                    json.put("video_type","shortvideo");
                }
            }
            // The single item id is sent under bind_item_ids as is.
            if(!TextUtils.isEmpty(videoItemBean.getItemId())){
                json.put("bind_item_ids",videoItemBean.getItemId());
            }
            if(!TextUtils.isEmpty(shopId)){
                json.put("shop_id",shopId);
            }
            if(!TextUtils.isEmpty(videoItemBean.getDuration())){
                json.put("video_duration",videoItemBean.getDuration());
            }
            if(!TextUtils.isEmpty(videoItemBean.getTitle())){
                json.put("video_name",videoItemBean.getTitle());
            }
            if(!TextUtils.isEmpty(videoItemBean.getPlayUrl())){
                json.put("video_url",videoItemBean.getPlayUrl());
            }
            if(!TextUtils.isEmpty(videoItemBean.getUserId())){
                json.put("author_uid",videoItemBean.getUserId());
            }
            if(!TextUtils.isEmpty(videoItemBean.getUserNick())){
                json.put("author_nick",videoItemBean.getUserNick());
            }
            if(!TextUtils.isEmpty(videoItemBean.getId())){
                json.put("video_id",videoItemBean.getId());
            }
            json.put("scenes", FULL_SCREEN);
            json.put("spm", "a2o0j.17689445.video");

            ShopVideoManager.getUtHelper(context).utVideoBegin(PAGE_SHOP,json);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the same fields as utVideoBegin plus play_times from the item and the caller's
     * complete and duration_time strings, which are passed through unchanged and omitted when
     * empty.
     */
    public static void utVideoEnd(Context context, TVVideoItem videoItemBean, String buttonName, String shopId, String complete, String durationTime) {
        if (context == null) return;
        if (ShopVideoManager.getUtHelper(context) == null )
            return;
        if (videoItemBean == null) return;
        try {
            JSONObject json = new JSONObject();
            json.put("outer_biz_type", OUTER_BIZ_TYPE);
            if(!TextUtils.isEmpty(buttonName)){
                json.put("outer_biz_id",buttonName);
            }
            if(!TextUtils.isEmpty(videoItemBean.getVideoType())){
                if(TextUtils.equals(videoItemBean.getVideoType(),"TAOBAO_WEBCAST")){
                    json.put("video_type","live");
                }else{
                    json.put("video_type","shortvideo");
                }
            }
            if(!TextUtils.isEmpty(videoItemBean.getItemId())){
                json.put("bind_item_ids",videoItemBean.getItemId());
            }
            if(!TextUtils.isEmpty(videoItemBean.getPlayTimes())){
                json.put("play_times",videoItemBean.getPlayTimes());
            }
            if(!TextUtils.isEmpty(shopId)){
                json.put("shop_id",shopId);
            }
            if(!TextUtils.isEmpty(videoItemBean.getDuration())){
                json.put("video_duration",videoItemBean.getDuration());
            }
            if(!TextUtils.isEmpty(videoItemBean.getTitle())){
                json.put("video_name",videoItemBean.getTitle());
            }
            if(!TextUtils.isEmpty(videoItemBean.getPlayUrl())){
                json.put("video_url",videoItemBean.getPlayUrl());
            }
            if(!TextUtils.isEmpty(videoItemBean.getId())){
                json.put("video_id",videoItemBean.getId());
            }
            if(!TextUtils.isEmpty(videoItemBean.getUserId())){
                json.put("author_uid",videoItemBean.getUserId());
            }
            if(!TextUtils.isEmpty(videoItemBean.getUserNick())){
                json.put("author_nick",videoItemBean.getUserNick());
            }
            if(!TextUtils.isEmpty(complete)){
                json.put("complete",complete);
            }
            if(!TextUtils.isEmpty(durationTime)){
                json.put("duration_time",durationTime); //视频播放时长
            }
            json.put("scenes", FULL_SCREEN);
            json.put("spm", "a2o0j.17689445.video");

            ShopVideoManager.getUtHelper(context).utVideoEnd(PAGE_SHOP,json);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses params as JSON, adds spm-url and, when safeId is set, tksafeid to its args object,
     * puts that object back under the same key and lets ComponentUtUtil send the exit. If parsing
     * or editing throws, the error is printed and no exit is reported.
     */
    public static void leaveShopPage(Context context, String params) {
        if (context == null) return;
        if (ShopVideoManager.getUtHelper(context) == null )
            return;
        try {
            JSONObject json = new JSONObject(params);
            JSONObject args =json.optJSONObject(ComponentUtUtil.KEY_ARGS);
            if(params!=null){
                args.put("spm-url","a2o0j.17689445");
                if(!TextUtils.isEmpty(safeId)) {
                    args.put("tksafeid", safeId);
                }
            }
            json.put(ComponentUtUtil.KEY_ARGS,args);
            ComponentUtUtil.utExitPage(ShopVideoManager.getUtHelper(context), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shorthand that leaves outer_biz_id and shop_id out of the click.
     */
    public static void utManualClick(Context context, String pageName, String buttonName, String jsonParams) {
        utManualClick(context, pageName, buttonName, jsonParams, "", "");
    }

    /**
     * Args come from the args object inside jsonParams when that text is non-empty, otherwise a
     * new empty object. buttonName is appended to the spm prefix, so ".btn" gives
     * "a2o0j.17689445.btn"; buttonName1 becomes outer_biz_id. The click call sits outside the try,
     * so it is made even after a build error, with whatever args holds at that point.
     */
    public static void utManualClick(Context context, String pageName, String buttonName, String jsonParams, String buttonName1, String shopId) {
        if (context == null) return;
        if (ShopVideoManager.getUtHelper(context) == null )
            return;
        JSONObject args = null;
        try {
            if (!TextUtils.isEmpty(jsonParams)) {
                JSONObject json = new JSONObject(jsonParams);
                args = json.optJSONObject(ComponentUtUtil.KEY_ARGS);
            } else {
                args = new JSONObject();
            }
            args.put("outer_biz_type", OUTER_BIZ_TYPE);
            if(!TextUtils.isEmpty(buttonName1)){
                args.put("outer_biz_id",buttonName1);
            }
            if(!TextUtils.isEmpty(shopId)){
                args.put("shop_id",shopId);
            }

            args.put("scenes", FULL_SCREEN);
            args.put("spm", "a2o0j.17689445" + buttonName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShopVideoManager.getUtHelper(context).utClick(PAGE_SHOP, pageName, args);
    }

    /**
     * Passes no jsonParams; by the parameter order of the six-argument form, sPMSuffix becomes
     * outer_biz_id and buttonName1 becomes shop_id.
     */
    public static void utManualClick(Context context, String pageName, String buttonName, String sPMSuffix, String buttonName1) {
        utManualClick(context, pageName, buttonName, "", sPMSuffix, buttonName1);
    }

    /**
     * The parameter string is forwarded unparsed to ComponentUtUtil.
     */
    public static void utClick(Context context, String setVisibleParams) {
        if (context == null) return;
        if (ShopVideoManager.getUtHelper(context) == null )
            return;
        ComponentUtUtil.utClick(ShopVideoManager.getUtHelper(context),setVisibleParams);
    }

    /**
     * Empty parameter text sends nothing; otherwise the text is parsed and handed to
     * ComponentUtUtil, and a parse error is printed and swallowed.
     */
    public static void utExpose(Context context,String jsonParams) {
        if (context == null) return;
        if (ShopVideoManager.getUtHelper(context) == null )
            return;
        if(!TextUtils.isEmpty(jsonParams)) {
            try {
                JSONObject params = new JSONObject(jsonParams);
                ComponentUtUtil.utExpose(ShopVideoManager.getUtHelper(context), params, true);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shorthand with no button name, so button_name is left out of the payload.
     */
    public static void utManualVideo(String exposeEventParams, Context context, String pageName, TVVideoItem videoItemBean, String buttonName, String buttonName1) {
        utManualVideo(exposeEventParams,context,pageName,videoItemBean,buttonName,buttonName1,"");
    }

    /**
     * Builds a video payload like utVideoBegin, with the item id under both bind_item_ids and
     * item_id, buttonName1 as shop_id and buttonName2 as button_name.
     */
    public static void utManualVideo(String exposeEventParams, Context context, String pageName, TVVideoItem videoItemBean, String buttonName, String buttonName1, String buttonName2) {
        if (context == null) return;
        if (ShopVideoManager.getUtHelper(context) == null )
            return;
        if (videoItemBean == null) return;
        try {
            JSONObject json = new JSONObject();
            json.put("outer_biz_type", OUTER_BIZ_TYPE);
            if(!TextUtils.isEmpty(buttonName)){
                json.put("outer_biz_id",buttonName);
            }
            if(!TextUtils.isEmpty(videoItemBean.getVideoType())){
                if(TextUtils.equals(videoItemBean.getVideoType(),"TAOBAO_WEBCAST")){
                    json.put("video_type","live");
                }else{
                    json.put("video_type","shortvideo");
                }
            }
            if(!TextUtils.isEmpty(videoItemBean.getItemId())){
                json.put("bind_item_ids",videoItemBean.getItemId());
            }
            if(!TextUtils.isEmpty(videoItemBean.getItemId())){
                json.put("item_id",videoItemBean.getItemId());
            }
            if(!TextUtils.isEmpty(videoItemBean.getPlayTimes())){
                json.put("play_times",videoItemBean.getPlayTimes());
            }
            if(!TextUtils.isEmpty(buttonName1)){
                json.put("shop_id",buttonName1);
            }
            if(!TextUtils.isEmpty(videoItemBean.getDuration())){
                json.put("video_duration",videoItemBean.getDuration());
            }
            if(!TextUtils.isEmpty(videoItemBean.getTitle())){
                json.put("video_name",videoItemBean.getTitle());
            }
            if(!TextUtils.isEmpty(videoItemBean.getPlayUrl())){
                json.put("video_url",videoItemBean.getPlayUrl());
            }
            if(!TextUtils.isEmpty(videoItemBean.getId())){
                json.put("video_id",videoItemBean.getId());
            }
            if(!TextUtils.isEmpty(videoItemBean.getUserId())){
                json.put("author_uid",videoItemBean.getUserId());
            }
            if(!TextUtils.isEmpty(videoItemBean.getUserNick())){
                json.put("author_nick",videoItemBean.getUserNick());
            }
            if(!TextUtils.isEmpty(buttonName2)){
                json.put("button_name",buttonName2); //按钮名称
            }
            json.put("scenes", FULL_SCREEN);
            json.put("spm", "a2o0j.17689445.video");
            // exposeEventParams selects the event: EVENT_ID_2101 sends a click, EVENT_ID_2201 an
            // exposure, and any other value builds the payload but sends nothing.
            if(TextUtils.equals(exposeEventParams,ComponentUtUtil.EVENT_ID_2101)) {
                ShopVideoManager.getUtHelper(context).utClick(PAGE_SHOP, pageName, json);
            } else if (TextUtils.equals(exposeEventParams,ComponentUtUtil.EVENT_ID_2201)) {
                ShopVideoManager.getUtHelper(context).utExpose(PAGE_SHOP, pageName, json);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * jsonParams is not parsed here; its text is sent as outer_biz_id. buttonName is appended to
     * the spm prefix. The exposure is sent outside the try, so a build error still leads to a send
     * with whatever fields were added before it.
     */
    public static void utManualExpose(Context context, String pageName, String buttonName, String jsonParams, String buttonName1) {
        if (context == null) return;
        if (ShopVideoManager.getUtHelper(context) == null )
            return;
        JSONObject json = new JSONObject();
        try {
            json.put("outer_biz_type", OUTER_BIZ_TYPE);
            if(!TextUtils.isEmpty(jsonParams)){
                json.put("outer_biz_id",jsonParams);
            }
            json.put("scenes", FULL_SCREEN);
            json.put("spm", "a2o0j.17689445" + buttonName);
        }catch (Exception e) {
            e.printStackTrace();
        }

        ShopVideoManager.getUtHelper(context).utExpose(PAGE_SHOP, pageName, json);

    }

    /**
     * pageURL is reported as shop_id and extendArgs as seller_id; each optional field is added
     * only when non-empty.
     */
    public static void customPageTime(Context context, String pageURL, String extendArgs, String duration_time, String outerBizIdParams) {
        if (context == null) return;
        if (ShopVideoManager.getUtHelper(context) == null )
            return;
        try {
            JSONObject json = new JSONObject();
            json.put("outer_biz_type", OUTER_BIZ_TYPE);
            json.put("scenes", FULL_SCREEN);
            if(!TextUtils.isEmpty(pageURL)){
                json.put("shop_id",pageURL);
            }
            if(!TextUtils.isEmpty(extendArgs)){
                json.put("seller_id",extendArgs);
            }
            if(!TextUtils.isEmpty(duration_time)){
                json.put("duration_time",duration_time);
            }
            if(!TextUtils.isEmpty(outerBizIdParams)){
                json.put("outer_biz_id",outerBizIdParams);
            }
            // Without a shop id the payload is built but the stay-time hit is not sent.
            if(!TextUtils.isEmpty(pageURL)) {
                ShopVideoManager.getUtHelper(context).utCustomHit(PAGE_SHOP, "slf_page_stay_time", json);

            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

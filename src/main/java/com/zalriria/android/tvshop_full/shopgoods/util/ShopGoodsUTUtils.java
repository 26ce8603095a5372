/*
 * Sends tracking events for the goods detail page to the UT helper bound in LegoHelperBinder. Most
 * reporters start from the KEY_ARGS map of a stats JSON, through argsOf. They add ids, a scenes
 * value and an spm built from a fixed prefix, then send a page enter or exit, click, expose, focus
 * or video begin or end event. Some events go through ComponentUtUtil and others go straight to
 * the helper under Page_TbDetail. Every public method except utFocus returns silently when context
 * is null or no UT helper is bound. Errors thrown inside their try blocks are printed and dropped.
 */
package com.zalriria.android.tvshop_full.shopgoods.util;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.alimama.api.AdSDK;
import com.taobao.alimama.sdk.common.CommonService;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvcommon.util.AlimamaUtils;
import com.zalriria.android.tvshop_full.shopgoods.ShopGoodsHelper;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelperV2;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

public class ShopGoodsUTUtils {
    /**
     * Page name passed with every event this class sends straight to the UT helper; the enter,
     * exit, click, expose and focus calls routed through ComponentUtUtil do not take it.
     */
    public final static String Page_TbDetail = "Page_TbDetail";


    /**
     * Value put under "scenes" by the video, manual expose and manual click reports;
     * exposeDetailFail writes "item_detail" instead.
     */
    public final static String FULL_SCENES_DETAIL = "0";
    /**
     * Appended to the fixed spm prefix for video reports, giving "a2o0j.7984570.video.video".
     */
    public static final String SPM_VIDEO = ".video.video";
    public static final String SPM_VIDEO_PIC = ".video.picture";


    /**
     * The KEY_ARGS object of statsInfoObj, or a new empty one when it has none, so the puts that
     * follow always have somewhere to go.
     */
    private static JSONObject argsOf(JSONObject statsInfoObj) {
        JSONObject args = statsInfoObj.optJSONObject(ComponentUtUtil.KEY_ARGS);
        return args != null ? args : new JSONObject();
    }

    /**
     * The KEY_ARGS object of the parsed stats string, or a new empty one when the string is null
     * or empty or has none. A malformed string throws.
     */
    private static JSONObject argsOf(String statsInfoObjStr) throws JSONException {
        return TextUtils.isEmpty(statsInfoObjStr) ? new JSONObject() : argsOf(new JSONObject(statsInfoObjStr));
    }

    // 进入详情
    public static void enterDetail(Context context,JSONObject statsInfoObj) {
        // Passes statsInfoObj unchanged, null included, to ComponentUtUtil's enter-page report.
        if(context==null){
            return ;
        }
        if (LegoHelperBinder.getAbility().getUtHelper() == null) {
            return;
        }

        ComponentUtUtil.utEnterPage(LegoHelperBinder.getAbility().getUtHelper(),statsInfoObj);
    }

    // 离开详情
    public static void leaveDetail(Context context, JSONObject statsInfoObj, ShopGoodsHelper shopGoodsHelper) {
        // The exit report is sent only when shopGoodsHelper is non-null; a null statsInfoObj is
        // replaced by a new object so the args can still be attached to it.
        if(context==null){
            return ;
        }
        if (LegoHelperBinder.getAbility().getUtHelper() == null) {
            return;
        }
        try {
            JSONObject attrjs;
            if (statsInfoObj != null) {
                attrjs = argsOf(statsInfoObj);
            } else {
                statsInfoObj = new JSONObject();
                attrjs = new JSONObject();
            }
            if(shopGoodsHelper!=null){

                if (!TextUtils.isEmpty(shopGoodsHelper.getTkSafeId())){
                    attrjs.put("tksafeid",shopGoodsHelper.getTkSafeId());
                }
                // Both source flags are always written as "true" or "false": a source enum of
                // "DTLJ" yields is_diantaojingxuan "false", is_allowance "true" and item_type
                // "DTLJ", while an empty enum yields both flags "false" and no item_type.
                if ("DTJX".equals(shopGoodsHelper.getSourceEnum())){
                    attrjs.put("is_diantaojingxuan","true");
                }else {
                    attrjs.put("is_diantaojingxuan","false");
                }
                if ("DTLJ".equals(shopGoodsHelper.getSourceEnum())){
                    attrjs.put("is_allowance","true");
                }else {
                    attrjs.put("is_allowance","false");
                }
                if (!TextUtils.isEmpty(shopGoodsHelper.getSourceEnum())){
                    attrjs.put("item_type",shopGoodsHelper.getSourceEnum());
                }

                // In the APK build the click id comes from the ad SDK's CommonService, using the
                // SDK url first and eurl only when the SDK url is empty; the two overloads are
                // called with different second arguments, true and "1", as written.
                if (VenueProtocolConfig.ISAPK ){
                    String   clickaa = "";
                    if (!TextUtils.isEmpty(shopGoodsHelper.getSdkUrl())){
                        clickaa =  AdSDK.getService(CommonService.class).handleAdUrlForClickId(shopGoodsHelper.getSdkUrl(),true);
                    }else if (!TextUtils.isEmpty(shopGoodsHelper.getEurl())){
                        clickaa = AdSDK.getService(CommonService.class).handleAdUrlForClickId(shopGoodsHelper.getEurl(),"1");
                    }
                    if (!TextUtils.isEmpty(clickaa)){
                        attrjs.put("clickid",clickaa);
                    }
                }else {
                    // Otherwise the click id is read from eurl by AlimamaUtils, and KmUT is set to
                    // "true" whenever eurl is non-empty, even if no click id was found.
                    if (!TextUtils.isEmpty(shopGoodsHelper.getEurl())) {
                        String clickid = AlimamaUtils.getClickId(shopGoodsHelper.getEurl());
                        if (!TextUtils.isEmpty(clickid)){
                            attrjs.put("clickid",clickid);
                        }
                        attrjs.put("KmUT","true");
                    }
                }

                // Stores attrjs back under KEY_ARGS so that the new args object, created when
                // statsInfoObj had none, still reaches the exit report.
                statsInfoObj.put(ComponentUtUtil.KEY_ARGS,attrjs);
                ComponentUtUtil.utExitPage(LegoHelperBinder.getAbility().getUtHelper(),statsInfoObj);
            }

        } catch (Exception e) {
            // Any failure above, such as a JSON error, drops the exit report without rethrowing.
            e.printStackTrace();
        }

    }



    /**
     * 视频开始
     *
     * @param context
     * @param statsInfoObjStr 打点信息的json字符串
     * @param videoPosition   当前视频播放的位置
     * @param itemId          商品id
     */
    public static void utVideoBegin(Context context, String statsInfoObjStr, String videoPosition, String itemId, String sellerId, String shopId) {
        // Starts from the stats string's args, adds each non-empty id and the position, then tags
        // scenes "0" and the video spm. For example, itemId "123" with an empty shopId adds
        // item_id "123" and no shop_id. A malformed stats string aborts the report.
        if(context==null){
            return ;
        }
        if (LegoHelperBinder.getAbility().getUtHelper() == null) {
            return;
        }
        try {
            JSONObject attrObj = argsOf(statsInfoObjStr);
            if (!TextUtils.isEmpty(shopId)) {
                attrObj.put("shop_id", shopId);
            }
            if (!TextUtils.isEmpty(videoPosition)) {
                attrObj.put("position", videoPosition);
            }
            if (!TextUtils.isEmpty(itemId)) {
                attrObj.put("item_id", itemId);
            }
            if (!TextUtils.isEmpty(sellerId)) {
                attrObj.put("seller_id", sellerId);
            }

            attrObj.put("scenes", FULL_SCENES_DETAIL);
            // The helper is cast to UTHelperV2 in the next statement; a helper of another UTHelper
            // type throws ClassCastException, which is caught below, so nothing is sent.
            attrObj.put("spm", "a2o0j.7984570" + SPM_VIDEO);
            ((UTHelperV2) LegoHelperBinder.getAbility().getUtHelper()).utVideoBegin(Page_TbDetail, attrObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频结束
     *
     * @param context
     * @param statsInfoObjStr 打点信息的json字符串
     * @param videoPosition   当前视频播放的位置
     * @param itemId          商品id
     */
    public static void utVideoEnd(Context context, String statsInfoObjStr, String videoPosition, String itemId, String sellerId, String shopId, String complete, String duration) {
        // Builds the same args as utVideoBegin, plus complete and duration_time when those strings
        // are non-empty, and sends them as the video-end report through UTHelperV2, under the same
        // cast and catch.
        if(context==null){
            return ;
        }
        if (LegoHelperBinder.getAbility().getUtHelper() == null) {
            return;
        }

        try {
            JSONObject attrObj = argsOf(statsInfoObjStr);
            if (!TextUtils.isEmpty(shopId)) {
                attrObj.put("shop_id", shopId);
            }
            if (!TextUtils.isEmpty(videoPosition)) {
                attrObj.put("position", videoPosition);
            }
            if (!TextUtils.isEmpty(itemId)) {
                attrObj.put("item_id", itemId);
            }
            if (!TextUtils.isEmpty(sellerId)) {
                attrObj.put("seller_id", sellerId);
            }

            attrObj.put("scenes", FULL_SCENES_DETAIL);
            attrObj.put("spm", "a2o0j.7984570" + SPM_VIDEO);
            if (!TextUtils.isEmpty(complete)) {
                attrObj.put("complete", complete);
            }
            if (!TextUtils.isEmpty(duration)) {
                attrObj.put("duration_time", duration);
            }
            attrObj.put("scenes", FULL_SCENES_DETAIL);
            attrObj.put("spm", "a2o0j.7984570");

            ((UTHelperV2) LegoHelperBinder.getAbility().getUtHelper()).utVideoEnd(Page_TbDetail, attrObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展现
     *
     * @param context
     * @param viewType      控件类型 controlName
     * @param spmName       spm的最后一部分，用于组装成spm后传递出去 spm-url
     * @param statsInfoObjStr 打点信息的json字符串
     * @param tab           子面板的标签，只有子面板的控件才传递此参数 tab
     * @param languageId    根据项目的支持的语言的顺序，传递其对应的language id，默认是零 languageId
     */
    public static void utManualExpose(Context context, String viewType, String spmName, String statsInfoObjStr, String tab, String languageId) {
        // Builds a fresh args object holding just scenes and spm. spmName is concatenated onto the
        // prefix, so ".video.picture" gives "a2o0j.7984570.video.picture", and a null spmName
        // gives the literal suffix "null".
        if(context==null){
            return ;
        }
        if (LegoHelperBinder.getAbility().getUtHelper() == null) {
            return;
        }
        JSONObject attrObj = new JSONObject();
        try {
            attrObj.put("scenes", FULL_SCENES_DETAIL);
            attrObj.put("spm", "a2o0j.7984570" + spmName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so an error thrown by the helper's utExpose reaches the
        // caller.
        LegoHelperBinder.getAbility().getUtHelper().utExpose(Page_TbDetail, viewType, attrObj);
    }

    /**
     * 手动点击
     *
     * @param context
     * @param controlName     控件类型 controlName
     * @param spmName         spm的最后一部分，用于组装成spm后传递出去 spm-url
     * @param statsInfoObjStr 打点信息的json字符串 属性
     */
    public static void utManualClick(Context context, String controlName, String spmName, String statsInfoObjStr) {
        // Delegates with an empty tab and shopId, so no shop_id is added.
        utManualClick(context, controlName, spmName, statsInfoObjStr, "", "");
    }

    /**
     * 手动点击
     *
     * @param context
     * @param controlName     控件类型 controlName
     * @param spmName         spm的最后一部分，用于组装成spm后传递出去 spm-url
     * @param statsInfoObjStr 打点信息的json字符串 属性
     * @param tab             子面板的标签，只有子面板的控件才传递此参数 tab
     * @param shopId          店铺id
     */
    public static void utManualClick(Context context, String controlName, String spmName, String statsInfoObjStr, String tab, String shopId) {
        if(context==null){
            return ;
        }
        if (LegoHelperBinder.getAbility().getUtHelper() == null) {
            return;
        }
        // attrObj stays null if argsOf throws on a malformed stats string; utClick below still
        // runs in that case and receives null args.
        JSONObject attrObj = null;
        try {
            attrObj = argsOf(statsInfoObjStr);
            if (!TextUtils.isEmpty(shopId)) {
                attrObj.put("shop_id", shopId);
            }
            attrObj.put("scenes", FULL_SCENES_DETAIL);
            attrObj.put("spm", "a2o0j.7984570" + spmName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        LegoHelperBinder.getAbility().getUtHelper().utClick(Page_TbDetail, controlName, attrObj);
    }

    /**
     * Forwards only the control name to ComponentUtUtil, without stats or spm.
     */
    public static void utClick(Context context, String controlName) {
        if(context==null){
            return ;
        }
        if (LegoHelperBinder.getAbility().getUtHelper() == null) {
            return;
        }
        ComponentUtUtil.utClick(LegoHelperBinder.getAbility().getUtHelper(), controlName);
    }

    public static void utExpose(Context context, String exposeJsonStr) {
        if(context==null){
            return ;
        }
        if (LegoHelperBinder.getAbility().getUtHelper() == null) {
            return;
        }

        // An empty string sends nothing, and a malformed one is caught and also sends nothing; the
        // true flag is passed to ComponentUtUtil unchanged.
        if (!TextUtils.isEmpty(exposeJsonStr)) {
            try {
                JSONObject jsonObj = new JSONObject(exposeJsonStr);
                ComponentUtUtil.utExpose(LegoHelperBinder.getAbility().getUtHelper(), jsonObj, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other reporters, this takes the helper from its caller and needs no context; the
     * focus is reported through ComponentUtUtil's click path with Type.focus.
     */
    public static void utFocus(UTHelper utHelper, JSONObject jsonObj) {
        if (utHelper == null) {
            return;
        }
        try {
            ComponentUtUtil.utClick(utHelper, jsonObj, true, ComponentUtUtil.Type.focus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same video args as utVideoBegin, then eventId picks the report: EVENT_ID_2101
     * sends a click, EVENT_ID_2201 sends an expose, and any other id builds the args but sends
     * nothing.
     */
    public static void utManualVideo(String eventId, Context context, String viewType, String statsInfoObjStr, String position, String itemId, String sellerId, String shopId) {
        if(context==null){
            return ;
        }
        if (LegoHelperBinder.getAbility().getUtHelper() == null) {
            return;
        }
        try {
            JSONObject attrObj = argsOf(statsInfoObjStr);
            if (!TextUtils.isEmpty(shopId)) {
                attrObj.put("shop_id", shopId);
            }
            if (!TextUtils.isEmpty(position)) {
                attrObj.put("position", position);
            }
            if (!TextUtils.isEmpty(itemId)) {
                attrObj.put("item_id", itemId);
            }
            if (!TextUtils.isEmpty(sellerId)) {
                attrObj.put("seller_id", sellerId);
            }
            attrObj.put("scenes", FULL_SCENES_DETAIL);
            attrObj.put("spm", "a2o0j.7984570" + SPM_VIDEO);

            if (TextUtils.equals(eventId, ComponentUtUtil.EVENT_ID_2101)) {
                LegoHelperBinder.getAbility().getUtHelper().utClick(Page_TbDetail, viewType, attrObj);
            } else if (TextUtils.equals(eventId, ComponentUtUtil.EVENT_ID_2201)) {
                LegoHelperBinder.getAbility().getUtHelper().utExpose(Page_TbDetail, viewType, attrObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 详情页曝光
    public static void exposeDetailFail(Context context, String itemId) {
        // Reports a fixed expose for the detail page with its own scenes and spm and the item id
        // under the key "itemId"; the JSON puts are guarded, but the send below is not.
        if(context==null){
            return ;
        }
        if (LegoHelperBinder.getAbility().getUtHelper() == null) {
            return;
        }
        JSONObject attr = new JSONObject();
        try {
            attr.put("scenes", "item_detail");
            attr.put("itemId", itemId);
            attr.put("spm", "a2o0j.20230869.notsupoortpurchase.expose");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LegoHelperBinder.getAbility().getUtHelper().utExpose(Page_TbDetail, "Expose_notsupportpurchase", attr);
    }
}

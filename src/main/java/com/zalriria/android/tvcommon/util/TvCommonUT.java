/*
 * Keeps process-wide static context for analytics (mode, item, seller and shop, video) and sends
 * UT events through UTAnalyUtils. Setters record the current context, which stays until
 * overwritten, so they should run before events fire. utCustomHit reports exposures and
 * utbcContronl reports button clicks; both build their parameters with getMap, which adds each
 * non-empty context field plus an "eventName" key. The loginExpose and loginSuccessExpose
 * overloads that take a map pass it straight through, so those events carry no context fields.
 */
package com.zalriria.android.tvcommon.util;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述： 用于通用组件ut的类
 */

public class TvCommonUT {
    /**
     * Empty means unset, and getMap leaves such fields out; mMod defaults to "quanping", so "mod"
     * is reported unless cleared.
     */
    private static String mMod = "quanping", mItemId = "", mItemName = "", mSellerId = "", mShopId = "";
    private static String mVideoId = "", mVideoName = "", mVideoType = "";

    public static void setMod(String mod) {
        mMod = mod;
    }

    public static void setItemInfo(String itemId, String itemName) {
        mItemId = itemId;
        mItemName = itemName;
    }

    public static void setSellerInfo(String sellerId, String shopId) {
        mSellerId = sellerId;
        mShopId = shopId;
    }

    /**
     * Leaves mVideoType unchanged, so a type set earlier keeps being reported with the new video.
     */
    public static void setVideoInfo(String videoId, String videoName) {
        mVideoId = videoId;
        mVideoName = videoName;
    }

    public static void setVideoInfo(String videoId, String videoName, String videoType) {
        mVideoId = videoId;
        mVideoName = videoName;
        mVideoType = videoType;
    }

    public static String getMod() {
        return mMod;
    }

    public static String getItemId() {
        return mItemId;
    }

    public static String getItemName() {
        return mItemName;
    }

    public static String getSellerId() {
        return mSellerId;
    }

    public static String getShopId() {
        return mShopId;
    }

    public static String getVideoId() {return mVideoId; }
    public static String getVideoName() {return mVideoName; }
    public static String getVideoType() {return mVideoType; }
    //--------------------------------login----------------------------------------------------------
    public static void loginExpose(){
        // Passes a fresh empty map, so this event goes out with no context fields.
        loginExpose(new HashMap<String, String>());
    }

    public static void loginExpose(Map<String, String> params) {
        UTAnalyUtils.utCustomHit("Expose_login", params);
    }

    //---------------------------------login_Expose--------------------------------------------------
    public static void loginSuccessExpose(){
        loginSuccessExpose(new HashMap<String, String>());
    }

    public static void loginSuccessExpose(Map<String, String> params) {
        UTAnalyUtils.utCustomHit("Expose_login_success", params);
    }

    //---------------------------------login_Disuse--------------------------------------------------
    public static void loginDisuseExpsoe() {
        // Goes through getMap, so unlike loginExpose this event carries the context fields.
        utCustomHit("Expose_login_Disuse");
    }

    //---------------------------------smartlogin----------------------------------------------------
    public static void smartloginExpose(){
        utCustomHit("Expore_smartlogin");
    }

    public static void smartloginLoginClick() {
        TvCommonUT.utbcContronl("Button_smartlogin_login");
    }

    public static void smartloginDeleteClick() {
        TvCommonUT.utbcContronl("Button_smartlogin_delete");
    }

    public static void smartloginAddClick() {
        TvCommonUT.utbcContronl("Button_smartlogin_add");
    }

    //--------------------------------logout---------------------------------------------------------
    public static void logoutExpose(){
        TvCommonUT.utCustomHit("Expose_logout");
    }

    public static void logoutSubmitClick() {
        TvCommonUT.utbcContronl("Button_logout_submit");
    }

    public static void logoutCancelClick() {
        TvCommonUT.utbcContronl("Button_logout_cancel");
    }

    /**
     * The event name also becomes the "eventName" parameter.
     */
    public static void utbcContronl(String eventName) {
        UTAnalyUtils.utbcContronl(eventName, getMap(eventName));
    }

    /**
     * eventName is the reported event, while eventId only fills the "eventName" parameter.
     */
    public static void utbcContronl(String eventName, String eventId) {
        UTAnalyUtils.utbcContronl(eventName, getMap(eventId));
    }

    public static void utbcContronl(String eventName, String eventId, Map<String, String> params) {
        // getMap returns a new map on each call, so adding caller params here changes no shared
        // state.
        Map<String, String> p = getMap(eventId);
        if (params != null) {
            // Added after the context fields, so a caller key such as "item_id" replaces the
            // stored item id.
            p.putAll(params);
        }
        UTAnalyUtils.utbcContronl(eventName, p);
    }

    public static void utCustomHit(String eventName){
        UTAnalyUtils.utCustomHit(eventName, getMap(eventName));
    }

    public static void utCustomHit(String eventName, String eventId){
        UTAnalyUtils.utCustomHit(eventName, getMap(eventId));
    }

    /**
     * Null and empty values are both skipped because TextUtils.isEmpty treats null as empty. For
     * example, with mItemId "123", other fields empty, default mMod and eventId
     * "Button_logout_submit", the result is {item_id=123, mod=quanping,
     * eventName=Button_logout_submit}.
     */
    public static Map<String, String> getMap(String eventId) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(mItemId)) {
            map.put("item_id", mItemId);
        }
        if (!TextUtils.isEmpty(mShopId)) {
            map.put("shop_id", mShopId);
        }
        if (!TextUtils.isEmpty(mSellerId)) {
            map.put("seller_id", mSellerId);
        }
        if (!TextUtils.isEmpty(mItemName)) {
            map.put("item_name", mItemName);
        }

        if (!TextUtils.isEmpty(mVideoId)) {
            map.put("video_id", mVideoId);
        }

        if (!TextUtils.isEmpty(mVideoName)) {
            map.put("video_name", mVideoName);
        }
        if (!TextUtils.isEmpty(mVideoType)) {
            map.put("video_type", mVideoType);
        }
        if (!TextUtils.isEmpty(mMod)) {
            map.put("mod", mMod);
        }
        if (!TextUtils.isEmpty(eventId)) {
            map.put("eventName", eventId);
        }
        return map;
    }
}

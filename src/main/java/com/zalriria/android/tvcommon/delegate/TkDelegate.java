/*
 * Keeps shared static tracking context (isKm, shopId, sellerId, itemId), set and read through
 * static accessors, plus key names for a string tracking map. Subclasses implement getTkSafeId to
 * fetch a security token and optionally a QR code URL, delivered through the two callbacks.
 * setBizCode writes a bizCode entry chosen from SdkDelegateConfig's type and the active channel.
 */
package com.zalriria.android.tvcommon.delegate;

import com.zalriria.android.tvcommon.util.GarvoTraSDkOptions;

import java.util.Map;

public abstract class TkDelegate {
    public static final String KEY_SHOP = "shopId";
    public static final String KEY_SELLER = "sellerId";
    public static final String KEY_TK_ID = "tkid";
    public static final String KEY_UT_SAFE = "tksafeid";
    public static final String KEY_KM = "km";
    public static final String KEY_BIZCODE = "bizCode";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TID = "tid";
    public static final String TYPE_SHOP = "shop";
    public static final String TYPE_ITEM = "item";


    public interface TkSafeCallback {
        void onSuccess(String securityToken);
    }

    public interface TaokeQrCodeUrlCallback {
        void onTaokeQrCodeUrl(String taokeUrl);
    }
    /**
     * Static, so there is one value per process shared by every caller; the last setter wins.
     */
    static boolean isKm;
    static String shopId;
    static String sellerId;
    static String itemId;//商品id

    public static boolean isKm() {
        return isKm;
    }

    public static void setIsKm(boolean isKm) {
        TkDelegate.isKm = isKm;
    }

    public static String getShopId() {
        return shopId;
    }

    public static void setShopId(String shopId) {
        TkDelegate.shopId = shopId;
    }

    public static String getItemId() {
        return itemId;
    }

    public static void setItemId(String itemId) {
        TkDelegate.itemId = itemId;
    }

    public static String getSellerId() {
        return sellerId;
    }

    public static void setSellerId(String sellerId) {
        TkDelegate.sellerId = sellerId;
    }

    /**
     * Instance fields, unlike the static context, so each delegate object carries its own API name
     * and version.
     */
    public String API = "mtop.taobao.garvotra.taokeservice.trace";
    public String API_VERSION = "1.0";

    public abstract void getTkSafeId(Map<String, String> trackParams, TkSafeCallback callback, TaokeQrCodeUrlCallback qrCodeCallback);

    /**
     * Passes null for qrCodeCallback, so implementations must accept a missing QR callback.
     */
    public void getTkSafeId(Map<String, String> trackParams, TkSafeCallback callback) {
        getTkSafeId(trackParams, callback, null);
    }

    public static boolean isVideo() {
        return GarvoTraSDkOptions.isType(GarvoTraSDkOptions.TvOptionsChannel.SHORT_VIDEO) ||
                GarvoTraSDkOptions.isType(GarvoTraSDkOptions.TvOptionsChannel.LIVE);
    }

    /**
     * Type 112 gives the plain codes and any other type the sdk-suffixed ones: SHORT_VIDEO under
     * 112 puts "tbtv", while LIVE under any other type puts "tblivesdk". If neither channel is
     * active, the map is left untouched; SHORT_VIDEO is checked first. trackParams must be
     * non-null and mutable.
     */
    public static void setBizCode(Map<String, String> trackParams) {
        if (SdkDelegateConfig.getType() == 112) {
            if (GarvoTraSDkOptions.isType(GarvoTraSDkOptions.TvOptionsChannel.SHORT_VIDEO)) {
                trackParams.put(KEY_BIZCODE, "tbtv");
            } else if (GarvoTraSDkOptions.isType(GarvoTraSDkOptions.TvOptionsChannel.LIVE)) {
                trackParams.put(KEY_BIZCODE, "tblive");
            }
        } else {
            if (GarvoTraSDkOptions.isType(GarvoTraSDkOptions.TvOptionsChannel.SHORT_VIDEO)) {
                trackParams.put(KEY_BIZCODE, "tbtvsdk");
            } else if (GarvoTraSDkOptions.isType(GarvoTraSDkOptions.TvOptionsChannel.LIVE)) {
                trackParams.put(KEY_BIZCODE, "tblivesdk");
            }
        }
    }

}

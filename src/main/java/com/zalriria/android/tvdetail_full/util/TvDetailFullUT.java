/*
 * Sends tracking events for the full detail page and its invalid-item page through UTAnalyUtils.
 * Each public method starts its parameters from getMap(), which takes the common map and adds the
 * venue name, version and id. It then adds the event's own fields, skipping empty ones, and makes
 * a single utbcContronl or utCustomHit call.
 */
package com.zalriria.android.tvdetail_full.util;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.TvCommonUT;

import java.util.Map;

public class TvDetailFullUT {

    public static void utDetailInvalidBannerClick() {
        UTAnalyUtils.utbcContronl("click_Fulibao", getMap());
    }

    /**
     * 详情失效页曝光
     */
    public static void utDetailInvalidPage() {
        UTAnalyUtils.utCustomHit("Expose_detail_invalid", getMap());
    }

    /**
     * 详情失效页商品点击点击
     *
     * @param itemId 商品id
     * @param o_name 商品名称
     * @param km 数据准备的时候提供的km字段
     * @param position 商品的下标
     */
    public static void utDetailInvalidGoodsItemClick(String itemId, String o_name, String km, int position) {
        Map<String, String> params = getMap();
        if (!TextUtils.isEmpty(itemId)) {
            params.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(o_name)) {
            params.put("item_name", o_name);
        }
        // Unlike the item fields above, KM is put even when it is null or empty.
        params.put("KM", km);
        // Positions are sent 1-based, so position 0 goes out as "1".
        params.put("P", String.valueOf(position + 1));
        UTAnalyUtils.utbcContronl("click_Lovely_items", params);
    }

    /**
     * 商品列表中，商品组件的点击
     */
    public static void utGoodsClick(String id, String name, String shopId, String adId, String cardTrackId) {
        UTAnalyUtils.utbcContronl("button_Huichang_Item", getMap(id, name, shopId, adId, cardTrackId));
    }

    /**
     * sycm位商品曝光打点
     * @param pageName 页面名
     * @param id 商品id
     * @param shopId 店铺id
     */
    public static void utExposeGoodsSycm(String pageName, String id, String shopId) {
        Map<String, String> params = getMap();
        if (!TextUtils.isEmpty(id)) {
            params.put("item_id", id);
        }
        if (!TextUtils.isEmpty(shopId)) {
            params.put("shop_id", shopId);
        }
        // Unlike utDetailInvalidPage, this event takes its page name from the caller.
        UTAnalyUtils.utCustomHit(pageName, "Expose_sycm", params);
    }

    /**
     * Each of the five fields is added only when non-empty; for example, an empty adId leaves
     * zpAdId out entirely.
     */
    private static Map<String, String> getMap(String id, String name, String shopId, String adId, String cardTrackId) {
        Map<String, String> params = getMap();
        if (!TextUtils.isEmpty(id)) {
            params.put("item_id", id);
        }
        if (!TextUtils.isEmpty(name)) {
            params.put("item_name", name);
        }
        if (!TextUtils.isEmpty(shopId)) {
            params.put("shop_id", shopId);
        }
        if (!TextUtils.isEmpty(adId)) {
            params.put("zpAdId", adId);
        }
        if (!TextUtils.isEmpty(cardTrackId)) {
            params.put("zpAdCT", cardTrackId);
        }
        return params;
    }

    /**
     * CommonConstans is read at call time, so the event carries whatever values are set when it
     * fires. Venue fields that are unset or empty are left out rather than sent blank.
     */
    public static Map<String, String> getMap() {
        Map<String, String> fullParams = TvCommonUT.getMap("");
        if (!TextUtils.isEmpty(CommonConstans.pageName)) {
            fullParams.put("huichangname", CommonConstans.pageName);
        }
        if (!TextUtils.isEmpty(CommonConstans.venueVersion)) {
            fullParams.put("huichangversion", CommonConstans.venueVersion);
        }
        if (!TextUtils.isEmpty(CommonConstans.pageId)) {
            fullParams.put("huichang_id", CommonConstans.pageId);
        }
        return fullParams;
    }

}

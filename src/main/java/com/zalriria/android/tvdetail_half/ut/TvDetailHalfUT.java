/*
 * Builds analytics events for the half-screen detail page and hands them to UTAnalyUtils, or to
 * TKUtil for add-to-cart events that carry a channel. Each method picks an event name, fetches a
 * base parameter map from TvCommonUT.getMap keyed by that name and adds or removes entries. It
 * then sends the map as a control click (utbcContronl) or an exposure (utExposeHit or
 * utCustomHit), with the event id built as name + "_" + UTAnalyUtils.Type. The methods that take
 * no arguments go through the two helpers, utContronlClick and utCustomHit. uploadGoodsData joins
 * item ids into one string for the TaoKe reports.
 */
package com.zalriria.android.tvdetail_half.ut;

import android.content.Context;
import android.text.TextUtils;

import com.ali.auth.third.core.util.StringUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.util.TKUtil;
import com.zalriria.android.tvcommon.util.TaoKeAnalysisUtil;
import com.zalriria.android.tvcommon.util.TvCommonUT;

import java.util.List;
import java.util.Map;

public class TvDetailHalfUT {
    /**
     * 点击关闭半层详情页面
     */
    public static void utClickCloseButton() {
        utContronlClick("button_close");
    }

    /**
     * 淘宝弹框曝光
     */
    public static void utAuthLoginExpose(){
        // Exposure events go through utCustomHit and clicks through utContronlClick; the string
        // given is both the event prefix and the key of the base map.
        utCustomHit("Expose_taobao");
    }
    /**
     * 淘宝登录成功
     */
    public static void utAuthLoginSuc(){
        utCustomHit("Expose_loginsuccess");
    }

    /**
     * 注销点击
     */
    public static void utADVLogoutClick(){
        utContronlClick("button_LogOff");
    }

    /**
     * The event id is the page name, then "_", then UTAnalyUtils.Type, so "button_close" is sent
     * as "button_close_" plus Type, with the base map fetched under the same plain name.
     */
    public static void utContronlClick(String pageName) {
        UTAnalyUtils.utbcContronl(pageName + "_" + UTAnalyUtils.Type, TvCommonUT.getMap(pageName));
    }

    /**
     * 点击每日幸运
     */
    public static void utADVGameClick(){
        utContronlClick("button_Game");
    }

    /**
     * Same event id as the no-argument utADVGameClick, plus a status entry: true sends "win" and
     * false sends "nowin".
     */
    public static void utADVGameClick(boolean isWe) {
        Map<String, String> param = TvCommonUT.getMap("button_Game");
        if (isWe) {
            param.put("status", "win");
        } else {
            param.put("status", "nowin");
        }
        UTAnalyUtils.utbcContronl("button_Game_" + UTAnalyUtils.Type, param);
    }


    /**
     * 每日幸运曝光
     */
    public static void utADVGameExpose(){
        utCustomHit("Expose_Game");
    }

    /**
     * Exposure variant with a status entry (win or nowin); it calls UTAnalyUtils.utCustomHit
     * directly, not the utExposeHit used by the one-argument utCustomHit helper in this class.
     */
    public static void utADVGameExpose(boolean isWe) {
        Map<String, String> param = TvCommonUT.getMap("Expose_Game");
        if (isWe) {
            param.put("status", "win");
        } else {
            param.put("status", "nowin");
        }
        UTAnalyUtils.utCustomHit("Expose_Game_" + UTAnalyUtils.Type, param);
    }

    /**
     * Sends one game exposure for each item of type "gameTiger", so a list with two such items
     * sends two. A null list throws here, because isEmpty is called on it first.
     */
    public static void utGameExpose(List<GoodItem> listData) {
        if (!listData.isEmpty()) {
            for (int i = 0; i < listData.size(); i++) {
                if ("gameTiger".equals(listData.get(i).getType())) {
                    String drawType = listData.get(i).getDrawType();
                    // Only items whose preDraw is "true" carry a draw result. A drawType of
                    // "unlucky" or "ztcItem" counts as no win, and any other value, including
                    // null, counts as a win; items without preDraw "true" send the exposure with
                    // no status.
                    if ("true".equals(listData.get(i).getPreDraw())) {
                        if ("unlucky".equals(drawType) || "ztcItem".equals(drawType)) {
                            utADVGameExpose(false);
                        } else {
                            utADVGameExpose(true);
                        }
                    }else {
                        utADVGameExpose();
                    }
                }
            }
        }
    }

    /**
     * 商品数据上传淘客统计
     */
    public static void uploadGoodsData(Context context, List<GoodItem> itemList) {
        // The ids start empty so that mergeIds can tell the first non-empty id from later ones.
        String itemids = "";
        String shopids = "";
        String sellerids = "";
        try {
            for (int i = 0; i < itemList.size(); i++) {
                if (i == 0) {
                    // Every tid, first or later, goes through mergeIds, so empty tids are skipped:
                    // tids "11", "", "33" give "11,33".
                    itemids = mergeIds(itemids, itemList.get(0).getTid());
                    shopids = shopids + itemList.get(0).getShopId();
                    sellerids = sellerids + itemList.get(0).getSellerId();
                } else {
                    String tid = itemList.get(i).getTid();
                    String shopid = itemList.get(i).getShopId();
                    String sellid = itemList.get(i).getSellerId();
                    itemids = mergeIds(itemids, tid);
                    shopids = mergeIds(shopids, shopid);
                    sellerids = mergeIds(sellerids, sellid);
                }
            }
            // The three TaoKe reports run after the loop and only if reading the list threw
            // nothing. Any exception, including one from a null list or from these calls, is
            // printed and then swallowed.
            TaoKeAnalysisUtil.taoKeLoginAnalysis(context);
            TaoKeAnalysisUtil.taoKeJHSAnalysis(context);
            TaoKeAnalysisUtil.taoKeDetailAnalysis(context, itemids);
        } catch (Exception je) {
            je.printStackTrace();
        }
    }

    /**
     * Appends id to a comma-separated list and ignores a null or empty id: ("", "5") gives "5",
     * ("5", "7") gives "5,7", and ("5", "") stays "5".
     */
    private static String mergeIds(String ids, String id) {
        if (!TextUtils.isEmpty(id)) {
            if (TextUtils.isEmpty(ids)) {
                ids = id;
            } else {
                ids = ids + "," + id;
            }
        }
        return ids;
    }


    /**
     * 详情页面商品列表曝光
     */
    public static void utADVList(String itemName,String bangdanName,String drawType) {
        // Despite the parameter names, itemName goes to item_id, bangdanName to shop_id and
        // drawType to seller_id. An empty argument removes that key from the base map.
        Map<String, String> param = TvCommonUT.getMap("Expose_ItemList");
        if (TextUtils.isEmpty(itemName)) {
            param.remove("item_id");
        } else {
            param.put("item_id", itemName);
        }
        if (TextUtils.isEmpty(bangdanName)) {
            param.remove("shop_id");
        } else {
            param.put("shop_id", bangdanName);
        }

        if (TextUtils.isEmpty(drawType)){
            param.remove("seller_id");
        }else {
            param.put("seller_id", drawType);
        }
        UTAnalyUtils.utCustomHit("Expose_ItemList_" + UTAnalyUtils.Type, param);
    }
    /**
     * 获取更多商品点击，详情页面
     */
    public static void utADVLoadMoreClick() {
        utContronlClick("Button_itemlist_more");
    }
    /**
     * 详情页面控件曝光
     */
    public static void utExposeListBanner(String itemId) {
        // Same event as utADVBannerExpose, but the value goes under item_id, and that key is
        // removed when the value is empty.
        Map<String, String> param = TvCommonUT.getMap("Expose_banner");
        if (TextUtils.isEmpty(itemId)) {
            param.remove("item_id");
        } else {
            param.put("item_id", itemId);
        }
        UTAnalyUtils.utCustomHit("Expose_banner_" + UTAnalyUtils.Type, param);
    }

    /**
     * 详情页面曝光
     */
    public static void utDetailViewExpose() {
        utCustomHit("Expose_Detail");
    }

    public static void utADVBannerExpose(String bannerUrl) {
        // The value goes under "itemId", not "item_id". Unlike utExposeListBanner, an empty value
        // leaves the map untouched, and the check uses StringUtil.isEmpty rather than TextUtils.
        Map<String, String> param = TvCommonUT.getMap("Expose_banner");
        if(!StringUtil.isEmpty(bannerUrl)){
            param.put("itemId", bannerUrl);
        }
        UTAnalyUtils.utCustomHit("Expose_banner_" + UTAnalyUtils.Type, param);
    }
    /**
     * 广告点击
     */
    public static void utADVBannerClick(String itemName,String itemId,String drawType) {
        // banner_name and activityCode are only added, never removed. item_id, which takes its
        // value from drawType, is removed when empty.
        Map<String, String> param = TvCommonUT.getMap("button_banner");
        if (!TextUtils.isEmpty(itemName)) {
            param.put("banner_name", itemName);
        }
        if (!TextUtils.isEmpty(itemId)) {
            param.put("activityCode", itemId);
        }
        if (TextUtils.isEmpty(drawType)) {
            param.remove("item_id");
        } else {
            param.put("item_id", drawType);
        }
        UTAnalyUtils.utbcContronl("button_banner_" + UTAnalyUtils.Type, param);
    }

    /**
     * 猜你喜欢加入购物车
     */
    public static void utADVGuessLikeAddBagClick(boolean isAdv, int position, String id,
                                                 String name, String shopId, String costId, String channel) {
        Map<String, String> param = TvCommonUT.getMap("Button_guesslike_addcart");
        // The position comes in zero-based and is sent one-based, so position 0 gives P "1". KM is
        // "true" or "false" from isAdv.
        param.put("P", String.valueOf(position + 1));
        param.put("KM", String.valueOf(isAdv));
        if (TextUtils.isEmpty(id)) {
            param.remove("item_id");
        } else {
            param.put("item_id", id);
        }
        if (TextUtils.isEmpty(name)) {
            param.remove("item_name");
        } else {
            param.put("item_name", name);
        }
        if (TextUtils.isEmpty(shopId)) {
            param.remove("shop_id");
        } else {
            param.put("shop_id", shopId);
        }

        // Without a channel the event goes to UTAnalyUtils like other clicks. With a channel it
        // goes to TKUtil.utControlHit with costId and an empty seller id, since this method takes
        // none.
        if (TextUtils.isEmpty(channel)) {
            UTAnalyUtils.utbcContronl("Button_guesslike_addcart_" + UTAnalyUtils.Type, param);
        } else {
            TKUtil.utControlHit(costId, "Button_guesslike_addcart_" + UTAnalyUtils.Type, param,
                    id, "", shopId, channel, "item", isAdv);
        }
    }

    /**
     * 加入购物车
     */
    public static void utADVAddBagClick(boolean isAdv, int position, String id, String name,
                                        String shopId, String sellerId, String costId, String channel) {
        // Same rules as utADVGuessLikeAddBagClick, plus seller_id, which is removed when empty and
        // also passed on to TKUtil.
        Map<String, String> param = TvCommonUT.getMap("button_AddCart");
        param.put("P", String.valueOf(position + 1));
        param.put("KM", String.valueOf(isAdv));
        if (TextUtils.isEmpty(id)) {
            param.remove("item_id");
        } else {
            param.put("item_id", id);
        }
        if (TextUtils.isEmpty(name)) {
            param.remove("item_name");
        } else {
            param.put("item_name", name);
        }
        if (TextUtils.isEmpty(shopId)) {
            param.remove("shop_id");
        } else {
            param.put("shop_id", shopId);
        }
        if (TextUtils.isEmpty(sellerId)) {
            param.remove("seller_id");
        } else {
            param.put("seller_id", sellerId);
        }

        if (TextUtils.isEmpty(channel)) {
            UTAnalyUtils.utbcContronl("button_AddCart_" + UTAnalyUtils.Type, param);
        } else {
            TKUtil.utControlHit(costId, "button_AddCart_" + UTAnalyUtils.Type, param,
                    id, sellerId, shopId, channel, "item", isAdv);
        }
    }

    /**
     * 创建购物车确认
     */
    public static void utSkuCreate() {
        utContronlClick("button_Detail_Sku_confirm");
    }

    /**
     * 创建购物车曝光
     */
    public static void utSkuAddBagExpose() {
        utCustomHit("Expose_Detail_AddCart_Page");
    }

    /**
     * 创建购物车
     */
    public static void utSkuAddBag() {
        utContronlClick("button_Detail_Sku_addCart");
    }

    public static void utADVGuessLikeExpose() {
        utCustomHit("Expose_guesslike");
    }
    /**
     * 猜你喜欢点击
     */
    public static void utADVGuessLikeItemClick(boolean isAdv, int position,
                                               String id, String name, String shopId, String sellerId) {
        // shop_id and seller_id are only added when non-empty and are never removed, unlike
        // item_id and item_name, which are removed when empty.
        Map<String, String> param = TvCommonUT.getMap("Button_guesslike_detailgo");
        param.put("P", String.valueOf(position + 1));
        param.put("KM", String.valueOf(isAdv));
        if (TextUtils.isEmpty(id)) {
            param.remove("item_id");
        } else {
            param.put("item_id", id);
        }
        if (TextUtils.isEmpty(name)) {
            param.remove("item_name");
        } else {
            param.put("item_name", name);
        }
        if (!TextUtils.isEmpty(shopId)) {
            param.put("shop_id", shopId);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            param.put("seller_id", sellerId);
        }
        UTAnalyUtils.utbcContronl("Button_guesslike_detailgo_" + UTAnalyUtils.Type, param);
    }

    /**
     * 详情前往
     */
    public static void utADVViewItemClick(boolean isAdv, int position, String id, String name, String shopId, String sellerId) {
        // Same parameter rules as utADVGuessLikeItemClick, including the one-based P, sent under
        // the button_DetailGo event.
        Map<String, String> param = TvCommonUT.getMap("button_DetailGo");
        param.put("P", String.valueOf(position + 1));
        param.put("KM", String.valueOf(isAdv));
        if (TextUtils.isEmpty(id)) {
            param.remove("item_id");
        } else {
            param.put("item_id", id);
        }
        if (TextUtils.isEmpty(name)) {
            param.remove("item_name");
        } else {
            param.put("item_name", name);
        }
        if (!TextUtils.isEmpty(shopId)) {
            param.put("shop_id", shopId);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            param.put("seller_id", sellerId);
        }
        UTAnalyUtils.utbcContronl("button_DetailGo_" + UTAnalyUtils.Type, param);
    }

    /**
     * 应用详情点击，传入桌面类型
     */
    public static void utDetailApkDetailClick(String channelPackage) {
        // desktopType is set only when the package name is non-empty; otherwise the base map is
        // sent as it is.
        Map<String, String> param = TvCommonUT.getMap("button_Detail_Apk");
        if (!TextUtils.isEmpty(channelPackage)) {
            param.put("desktopType", channelPackage);
        }
        UTAnalyUtils.utbcContronl("button_Detail_Apk_" + UTAnalyUtils.Type, param);
    }

    /**
     * 创建商品选型
     */
    public static void utSkuCreateExpose() {
        utCustomHit("Expose_Detail_Sku");
    }

    /**
     * 自定义埋点
     */
    public static void utCustomHit(String pageName) {
        // Exposure counterpart of utContronlClick: the same event-id rule, sent through
        // utExposeHit with the base map unchanged.
        UTAnalyUtils.utExposeHit(pageName + "_" + UTAnalyUtils.Type, TvCommonUT.getMap(pageName));
    }



}

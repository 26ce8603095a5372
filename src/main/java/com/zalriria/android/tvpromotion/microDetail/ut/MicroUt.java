/*
 * Builds and sends analytics parameter maps for item detail pages: page enter and leave, item
 * exposure, item clicks, add-to-cart and buy. Each event starts from a fresh map from getMicroUtP
 * and adds item fields through addParams. Where a tk delegate is configured, the event also asks
 * it asynchronously for a safe id. Static state set by setupUt, setBizCode and setSCENES is read
 * by later calls, and getDetailPageName combines the mode, TIME_THRESH and the top of the shared
 * DetailPageUtStack to choose the page name that cart and buy events are reported under.
 */
package com.zalriria.android.tvpromotion.microDetail.ut;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.alimama.api.AdSDK;
import com.taobao.alimama.sdk.common.CommonService;
import com.zalriria.android.tvalibaselib.util.MD5Util;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvcommon.util.AlimamaUtils;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.ItemData;
import com.zalriria.android.tvpromotion.microDetail.MicroDetail;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MicroUt {
    /**
     * Null until the first detailPageLeave. That call reports PREV_PAGE_SPM as the source spm and
     * then sets this field, so every later leave reports the detail page's own spm-cnt as its
     * source.
     */
    private static String SPM;
    /**
     * Milliseconds, compared in getDetailPageName with the time elapsed since the top stack entry
     * started; setupUt replaces the default.
     */
    public static long TIME_THRESH = 8888;
    /**
     * Used in place of the nickname when building the tk key in detailPageLeave if UserManager has
     * no nickname.
     */
    public static String UTTID = "";

    public static final String DETAIL_PAGE_NAME = "Page_TbDetail";
    public static final String EVENT_BTN_ADDCART = "Button_AddToCart";
    public static final String EVENT_BTN_BUY = "Button_Buy";

    public final static String UT_LOG_KEY = "MicroUt_";
    private static final String PREV_PAGE_SPM = "a2o0j.wdetail" ;

    /**
     * time_thresh is in milliseconds. Any type other than MODE_PAGE makes isPageMode false, so
     * getDetailPageName then always returns PAGE_WDETAIL.
     */
    public static void setupUt(long time_thresh, int type) {
        if (MicroDetail.isDEBUG()) {
            TvBuyLog.d("setupUt", "thresh:" + time_thresh + "  type:" + type);
        }

        TIME_THRESH = time_thresh;
        MODE = type;
    }

    /**
     * The value is sent as "bizCode" in every tk safe-id request built after this call.
     */
    public static void setBizCode(String bizCode){
        BIZ_CODE = bizCode;
    }

    /**
     * Defaults to MODE_PAGE, so getDetailPageName consults the stack until setupUt sets another
     * mode.
     */
    public static int MODE = MicroUt.MODE_PAGE;

    public static final int MODE_PAGE = 2;      // 模块化
    public static final int MODE_EXPOSE = 1;    // 主动曝光

    public static boolean isPageMode(){
        return MODE == MODE_PAGE;
    }

    /**
     * Put last into each map by getMicroUtP, so it overrides any "scenes" value filled in by the
     * analytic delegate.
     */
    private static String SCENES = "8";

    public static void setSCENES(String SCENES) {
        MicroUt.SCENES = SCENES;
    }

    /**
     * Returns a new map on each call, so events never share parameters; common fields are added
     * only when an analytic delegate is set.
     */
    private static Map<String, String> getMicroUtP() {
        Map<String, String> tempDetailUtP = new HashMap<>();
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(tempDetailUtP);
        }
        tempDetailUtP.put("scenes", SCENES);
        return tempDetailUtP;
    }

    /**
     * pageInfo is not read; only the fixed detail page name is reported as appearing.
     */
    public static void detailPageEnter(DetailPageUtStack.PageInfo pageInfo) {
        String detailPageName = DETAIL_PAGE_NAME;
        UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, detailPageName);
    }

    /**
     * pageInfo must be non-null because its itemId is read directly; prevPageInfo and either data
     * may be null. The page properties update and the disappear event are sent only when a tk
     * delegate is configured.
     */
    public static void detailPageLeave(DetailPageUtStack.PageInfo pageInfo, DetailPageUtStack.PageInfo prevPageInfo) {
        final Map<String, String> tempDetailUtP = getMicroUtP();
        tempDetailUtP.put(ITEM_ID_KEY, pageInfo.itemId);
        // Reads SPM before overwriting it just below, so the first leave reports PREV_PAGE_SPM and
        // later leaves report "a2o0j.7984570".
        tempDetailUtP.put("spm", SPM==null?PREV_PAGE_SPM:SPM);
        tempDetailUtP.put("spm-cnt", "a2o0j.7984570");
        SPM = "a2o0j.7984570";

        if(prevPageInfo!=null) {
            tempDetailUtP.put("pre_item_id", prevPageInfo.itemId);
            if(prevPageInfo.data!=null) {
                tempDetailUtP.put("pre_seller_id", prevPageInfo.data.getSellerId());
                tempDetailUtP.put("pre_shop_id", prevPageInfo.data.getShopId());
            }
        }

        // Empty seller and shop ids are left out of both this map and the tk map below.
        String sellerId = pageInfo.data == null ? "" : pageInfo.data.getSellerId();
        if (!TextUtils.isEmpty(sellerId)) {
            tempDetailUtP.put("seller_id", sellerId);
        }
        String shopId = pageInfo.data == null ? "" : pageInfo.data.getShopId();
        if (!TextUtils.isEmpty(shopId)) {
            tempDetailUtP.put("shop_id", shopId);
        }
        // A click id is added only when checkKM holds and one can be derived, and an empty result
        // is skipped.
        boolean useKeMaUT = checkKM(pageInfo);
        if (useKeMaUT) {
            String clickId = getClickId(pageInfo);
            if (!TextUtils.isEmpty(clickId)) {
                tempDetailUtP.put("clickid", clickId);
            }
            tempDetailUtP.put("KmUT", "true");
            tempDetailUtP.put( "item_id", pageInfo.itemId);
        }
        // Runs after the item_id puts above, so a non-empty taobaoItemId replaces pageInfo.itemId
        // under item_id.
        addParams(tempDetailUtP, pageInfo.data);
        if (SdkDelegateConfig.getTkDelegate() != null) {
            final Map<String, String> tktempDetailUtP = new HashMap<>();
            tktempDetailUtP.put("bizCode", BIZ_CODE);
            if (!TextUtils.isEmpty(pageInfo.itemId)) {
                tktempDetailUtP.put("tid", pageInfo.itemId);
            }
            if (!TextUtils.isEmpty(sellerId)) {
                tktempDetailUtP.put("sellerId", sellerId);
            }
            if (!TextUtils.isEmpty(shopId)) {
                tktempDetailUtP.put("shopId", shopId);
            }
            if (useKeMaUT) {
                tktempDetailUtP.put("km", "1");
            } else {
                tktempDetailUtP.put("km", "0");
            }
            // The key joins the item id, the current millis and the nickname, or UTTID when there
            // is no nickname. For example, "123" + 1000 + "u1" gives "1231000u1", which is then
            // MD5-hashed into the garvotra_item_ key.
            String uniQKey = pageInfo.itemId + System.currentTimeMillis() + (TextUtils.isEmpty(UserManager.getNickName()) ? UTTID : UserManager.getNickName());
            String tkKey = "garvotra_item_" + MD5Util.md5(uniQKey);

            tktempDetailUtP.put("tkid", tkKey);
            // The local MD5 key is stored as tksafeid before the properties are sent, so the sent
            // map always carries one.
            tempDetailUtP.put("tksafeid", tkKey);
            TvBuyLog.d(UT_LOG_KEY, "page leave UT ---- tkp:" + tktempDetailUtP + "   p:" + tempDetailUtP+ "  key:" + uniQKey);
            UTAnalyUtils.utUpdatePageProperties(DETAIL_PAGE_NAME, tempDetailUtP);
            UTAnalyUtils.pageDisAppear(DETAIL_PAGE_NAME);
            // onSuccess replaces tksafeid in tempDetailUtP only when the returned id is non-empty.
            SdkDelegateConfig.getTkDelegate().getTkSafeId(tktempDetailUtP, new TkDelegate.TkSafeCallback() {
                @Override
                public void onSuccess(String tkSafeId) {
                    if (!TextUtils.isEmpty(tkSafeId)) {
                        tempDetailUtP.put("tksafeid", tkSafeId);
                    }
                }
            });
        }
    }

    /**
     * Type 111 needs a non-empty eurl, type 112 needs eurl or sdkUrl to be non-empty, and every
     * other type gives false, as does a null item. For example, type 112 with an empty eurl and
     * sdkUrl "x" gives true.
     */
    private static boolean checkKM(ItemData data) {
        boolean b = true;
        if (SdkDelegateConfig.getType() == 111) {
            b = data == null ? false : (TextUtils.isEmpty(data.eurl()) ? false : b);

        } else if (SdkDelegateConfig.getType() == 112) {
            b = data == null ? false :
                    (TextUtils.isEmpty(data.eurl()) && TextUtils.isEmpty(data.sdkUrl())) ? false : b;
        } else {
            b = false;
        }
        return b;
    }
    /**
     * Same rule as the ItemData overload, and also false when pageInfo itself is null.
     */
    private static boolean checkKM(DetailPageUtStack.PageInfo pageInfo) {
        boolean b = true;
        if (SdkDelegateConfig.getType() == 111) {
            b = pageInfo == null || pageInfo.data == null ? false :
                            (TextUtils.isEmpty(pageInfo.data.eurl()) ? false : b);

        } else if (SdkDelegateConfig.getType() == 112) {
            b = pageInfo == null || pageInfo.data == null ? false :
                    (TextUtils.isEmpty(pageInfo.data.eurl()) && TextUtils.isEmpty(pageInfo.data.sdkUrl())) ? false : b;
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Returns null for a null pageInfo or data and for types other than 111 and 112. Under 112,
     * sdkUrl is preferred over eurl, and each goes through a different handleAdUrlForClickId
     * overload.
     */
    private static String getClickId(DetailPageUtStack.PageInfo pageInfo) {
        if (pageInfo != null && pageInfo.data != null) {
            String clickId = null;
            if (SdkDelegateConfig.getType() == 111) {
                clickId = AlimamaUtils.getClickId(pageInfo.data.eurl());
            } else if (SdkDelegateConfig.getType() == 112) {
                if (!TextUtils.isEmpty(pageInfo.data.sdkUrl())) {
                    clickId = AdSDK.getService(CommonService.class).handleAdUrlForClickId(pageInfo.data.sdkUrl(), true);
                }
                else if (!TextUtils.isEmpty(pageInfo.data.eurl())) {
                    clickId = AdSDK.getService(CommonService.class).handleAdUrlForClickId(pageInfo.data.eurl(), "1");
                }
            }
            return clickId;
        }
        return null;
    }

    public static final String RECOMMEND_ID_KEY = "recommendId";
    public static final String KM_KEY = "KM";
    /**
     * Default bizCode for tk requests until setBizCode replaces it.
     */
    private static String BIZ_CODE = "0yuanbuy";
    public static String BIZ_CODE_DQB = "dianqianbao";
    public static final String BUY0_ID_KEY = "0yuanbuy_id";
    public static final String ITEM_ID_KEY = "item_id";

    /**
     * With null data only KM "0" and the activity id are added, since checkKM(null) is false.
     * item_id is overwritten only when taobaoItemId is non-empty.
     */
    public static void addParams(Map<String, String> tempDetailUtP, ItemData data){
        if(data!=null)
            if(!TextUtils.isEmpty(data.recommendId()))
                tempDetailUtP.put(RECOMMEND_ID_KEY, data.recommendId());
        tempDetailUtP.put(KM_KEY, checkKM(data) ? "1" : "0");
        tempDetailUtP.put(BUY0_ID_KEY, DataManager.getInstance().getActivityId());
        if ((data != null)) {
            if (!TextUtils.isEmpty(data.taobaoItemId())) {
                tempDetailUtP.put(ITEM_ID_KEY, data.taobaoItemId());
            }
        }
    }

    public final static String PAGE_WDETAIL = "Page_Wdetail";
    public final static String EVENT_EXPOSE_ITEM = "Expose_Wdetail_item";

    /**
     * Sends one expose hit for a single item under PAGE_WDETAIL.
     */
    public static void exposeItem(ItemData data){
        String pageName = PAGE_WDETAIL;
        final Map<String, String> tempDetailUtP = getMicroUtP();
        tempDetailUtP.put("spm-cnt", "a2o0j.wdetail.item");

        addParams(tempDetailUtP, data);

        UTAnalyUtils.utExposeHit(pageName, pageName + "_" + EVENT_EXPOSE_ITEM, tempDetailUtP, false);
    }

    /**
     * Sends each entry as its own hit through exposeItem; the map key is only logged.
     */
    public static void exposeItems(Map<Integer, ItemData> items){
        Iterator<Integer> iter = items.keySet().iterator();
        while (iter.hasNext()) {
            Integer key = iter.next();
            ItemData value = items.get(key);
            Log.d("goodListExposeUt", "ind:"+key+"    data:"+value.getShopName()+"  id:"+value.taobaoItemId());
            MicroUt.exposeItem(value);
        }
    }

    /**
     * Sends a single expose hit for all items, with recommend ids, KM flags and item ids joined by
     * commas in the map's iteration order.
     */
    public static void exposeItems(HashMap<String, ItemData> items){
        String pageName = PAGE_WDETAIL;
        final Map<String, String> tempDetailUtP = getMicroUtP();
        tempDetailUtP.put("spm-cnt", "a2o0j.wdetail.item");

        StringBuilder RecommendIds = new StringBuilder();
        StringBuilder KMs = new StringBuilder();
        StringBuilder iids = new StringBuilder();

        Iterator<String> iter = items.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            ItemData value = items.get(key);
            // For example, two items with recommend ids r1 and r2 and KM true and false give
            // "r1,r2" and "1,0"; a null value adds empty id fields and "0".
            RecommendIds.append(value!= null ? value.recommendId() : "").append(",");
            KMs.append(checkKM(value) ? "1" : "0").append(",");
            iids.append((value != null) ? value.taobaoItemId() : "").append(",");
        }
        // Drops the trailing comma; the length check lets an empty map produce empty strings
        // instead of failing.
        if (RecommendIds.length()>0) RecommendIds.deleteCharAt(RecommendIds.length()-1);
        if (KMs.length()>0) KMs.deleteCharAt(KMs.length()-1);
        if (iids.length()>0) iids.deleteCharAt(iids.length()-1);
        tempDetailUtP.put(RECOMMEND_ID_KEY, RecommendIds.toString());
        tempDetailUtP.put(KM_KEY, KMs.toString());
        tempDetailUtP.put(BUY0_ID_KEY, DataManager.getInstance().getActivityId());
        tempDetailUtP.put(ITEM_ID_KEY, iids.toString());

        UTAnalyUtils.utExposeHit(pageName, pageName + "_" + EVENT_EXPOSE_ITEM, tempDetailUtP);
    }

    public final static String EVENT_CLICK_ITEM = "Click_item";

    public static void clickItem(ItemData data, int dnum){
        String pageName = PAGE_WDETAIL;
        final Map<String, String> tempDetailUtP = getMicroUtP();
        addParams(tempDetailUtP, data);
        TvBuyLog.d(UT_LOG_KEY, "page:"+pageName+"   e:"+EVENT_CLICK_ITEM+"    clickItem    p:"+tempDetailUtP);
        // The log above is written before this put, so it does not show spm-cnt; dnum 3 gives
        // "a2o0j.wdetail.item.d3".
        tempDetailUtP.put("spm-cnt", "a2o0j.wdetail.item.d" + dnum);

        UTAnalyUtils.utbcContronl(pageName, pageName + "_" + EVENT_CLICK_ITEM, tempDetailUtP, false);
    }

    /**
     * The event is sent only from the tk callback, so nothing is recorded when no tk delegate is
     * configured or onSuccess is not called.
     */
    public static void addCart(final String itemId, ItemData data){
        final Map<String, String> tempDetailUtP = getMicroUtP();
        tempDetailUtP.put(ITEM_ID_KEY, itemId);
        final String currentPageName = getDetailPageName();
        final String key = currentPageName + "_" + EVENT_BTN_ADDCART;
        String eurl = data == null ? "" : data.eurl();
        // km here depends only on eurl, while checkKM under type 112 also accepts sdkUrl, so the
        // tk "km" and the map's "KM" can differ.
        boolean useKM = !TextUtils.isEmpty(eurl);

        addParams(tempDetailUtP, data);
        // getDetailPageName returns exactly one of the two page names, so exactly one spm-cnt is
        // set.
        if (currentPageName.contains(DETAIL_PAGE_NAME))
            tempDetailUtP.put("spm-cnt", "a2o0j.7984570.item.AddToCart");
        if (currentPageName.contains(PAGE_WDETAIL)) tempDetailUtP.put("spm-cnt", "a2o0j.wdetail.item.AddToCart");

        if (SdkDelegateConfig.getTkDelegate() != null) {
            final Map<String, String> tktempDetailUtP = new HashMap<>();
            tktempDetailUtP.put("bizCode", BIZ_CODE);
            if (!TextUtils.isEmpty(itemId)) {
                tktempDetailUtP.put("tid", itemId);
            }
            String sellerId = data == null ? "" : data.getSellerId();
            if (!TextUtils.isEmpty(sellerId)) {
                tktempDetailUtP.put("sellerId", sellerId);
            }
            String shopId = data == null ? "" : data.getShopId();
            if (!TextUtils.isEmpty(shopId)) {
                tktempDetailUtP.put("shopId", shopId);
            }
            if (useKM) {
                tktempDetailUtP.put("km", "1");
            } else {
                tktempDetailUtP.put("km", "0");
            }
            SdkDelegateConfig.getTkDelegate().getTkSafeId(tktempDetailUtP, new TkDelegate.TkSafeCallback() {
                @Override
                public void onSuccess(String tkSafeId) {
                    if (!TextUtils.isEmpty(tkSafeId)) {
                        tempDetailUtP.put("tksafeid", tkSafeId);
                    }
                    TvBuyLog.d(UT_LOG_KEY, "page:"+currentPageName+"   e:"+EVENT_BTN_ADDCART+"    addCart    tkp:"+tktempDetailUtP+"  p:"+tempDetailUtP);
                    UTAnalyUtils.utbcContronl(currentPageName, key, tempDetailUtP, false);
                }
            });
        }
    }

    /**
     * Follows the same flow as addCart, with the buy event key and buy spm-cnt values.
     */
    public static void buy(String itemId, ItemData data){
        final Map<String, String> tempDetailUtP = getMicroUtP();
        tempDetailUtP.put(ITEM_ID_KEY, itemId);
        final String currentPageName = getDetailPageName();
        final String key = currentPageName + "_" + EVENT_BTN_BUY;
        String eurl = data == null ? "" : data.eurl();
        boolean useKM = !TextUtils.isEmpty(eurl);

        addParams(tempDetailUtP, data);
        if (currentPageName.contains(DETAIL_PAGE_NAME))
            tempDetailUtP.put("spm-cnt", "a2o0j.7984570.item.buy");
        if (currentPageName.contains(PAGE_WDETAIL))
            tempDetailUtP.put("spm-cnt", "a2o0j.wdetail.item.Buy");

        if (SdkDelegateConfig.getTkDelegate() != null) {
            Map<String, String> tktempDetailUtP = new HashMap<>();
            tktempDetailUtP.put("bizCode", BIZ_CODE);
            if (!TextUtils.isEmpty(itemId)) {
                tktempDetailUtP.put("tid", itemId);
            }
            String sellerId = data == null ? "" : data.getSellerId();
            if (!TextUtils.isEmpty(sellerId)) {
                tktempDetailUtP.put("sellerId", sellerId);
            }
            String shopId = data == null ? "" : data.getShopId();
            if (!TextUtils.isEmpty(shopId)) {
                tktempDetailUtP.put("shopId", shopId);
            }
            if (useKM) {
                tktempDetailUtP.put("km", "1");
            } else {
                tktempDetailUtP.put("km", "0");
            }
            SdkDelegateConfig.getTkDelegate().getTkSafeId(tktempDetailUtP, new TkDelegate.TkSafeCallback() {
                @Override
                public void onSuccess(String tkSafeId) {
                    if (!TextUtils.isEmpty(tkSafeId)) {
                        tempDetailUtP.put("tksafeid", tkSafeId);
                    }
                    TvBuyLog.d(UT_LOG_KEY, "page:"+currentPageName+"   e:"+EVENT_BTN_BUY+"    buy    p:"+tempDetailUtP);
                    UTAnalyUtils.utbcContronl(currentPageName, key, tempDetailUtP, false);
                }
            });
        }
    }

    /**
     * Created lazily by getUtStack and shared by all callers.
     */
    static DetailPageUtStack utStack;
    /**
     * Synchronized so that concurrent first calls create only one stack.
     */
    public static synchronized DetailPageUtStack getUtStack() {
        if (utStack ==null)
            utStack = new DetailPageUtStack();
        return utStack;
    }
    /**
     * Chooses the page name for cart and buy events. Outside page mode, or with no top entry, it
     * returns PAGE_WDETAIL; otherwise it returns the detail page name only after the top entry has
     * lasted at least TIME_THRESH.
     */
    public static String getDetailPageName(){
        if(!isPageMode()){
            TvBuyLog.d(UT_LOG_KEY, "getDetailPageName:PAGE_WDETAIL");
            return PAGE_WDETAIL;
        }

        DetailPageUtStack.PageInfo top = null;
        // Any exception from reading the first entry is printed and leaves top null, which falls
        // through to PAGE_WDETAIL.
        try {
            top = getUtStack().queue.getFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(top == null) {
            TvBuyLog.d(UT_LOG_KEY, "getDetailPageName:PAGE_WDETAIL");
            return PAGE_WDETAIL;
        }

        // With the default 8888, a top entry started 5000 ms ago gives PAGE_WDETAIL and one
        // started 9000 ms ago gives DETAIL_PAGE_NAME.
        long diff = System.currentTimeMillis() - top.startTime;
        if(diff < TIME_THRESH) {
            TvBuyLog.d(UT_LOG_KEY, "getDetailPageName:PAGE_WDETAIL   diff:"+diff);
            return PAGE_WDETAIL;
        }
        TvBuyLog.d(UT_LOG_KEY, "getDetailPageName:DETAIL_PAGE_NAME   diff:"+diff);
        return DETAIL_PAGE_NAME;
    }
}

/*
 * Holds the event names and tracking codes for the order detail page, and sends click and exposure
 * events for it. Callers build a parameter map with getParams and pass it to clickUt or exposeUt
 * with one of these constants. getParams first adds the shared parameters from the analytics
 * delegate, when one is configured, and then adds up to three positional values. Both send methods
 * pass their arguments straight to UTAnalyUtils with a fixed false flag.
 */
package com.zalriria.android.tvorder.ut;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;

import java.util.Map;

public class OrderUt {
    /**
     * Page name that callers pass as the first argument to clickUt and exposeUt.
     */
    public static final String DETAIL_PAGE_NAME = "Page_OrderDetail";

    /**
     * Each button action comes as a pair: the _1 name is for the presale case and the _2 name for
     * the normal case. The SPM_PAY_1/2 and SPM_CANCEL_1/2 codes follow the same pairing.
     */
    public static final String BTN_PAY_1 = "Button_OrderDetail_Pay_Presale";
    public static final String BTN_PAY_2 = "Button_OrderDetail_Pay";

    public static final String BTN_CANCEL_1 = "Button_OrderDetail_Cancels_Presale";
    public static final String BTN_CANCEL_2 = "Button_OrderDetail_Cancels";

    public static final String BTN_LOGISTIC = "Button_OrderDetail_Logistic";
    public static final String BTN_LIST_ITEM = "Button_OrderDetail_ItemList";

    public static final String BTN_ADDCART = "Button_OrderDetail_Addcart";
    public static final String BTN_SERVICE = "Button_OrderDetail_Service";
    public static final String BTN_SHOP = "Button_OrderDetail_Shop";
    public static final String BTN_ORDER = "Button_OrderDetail_Info";

    public static final String EXPOSE_LOGISTIC = "Expose_Logistic";
    public static final String EXPOSE_ITEM_LIST = "Expose_OrderDetail_ItemList";
    public static final String EXPOSE_INFO = "Expose_OrderDetail_Info";
    public static final String EXPOSE_SERVICE = "Expose_OrderDetail_Service";
    public static final String EXPOSE_SHOP = "Expose_OrderDetail_Shop";

    /**
     * Exposure tracking codes; each matches one EXPOSE_ name above, and callers pass it as the
     * third value to getParams.
     */
    public static final String SPM_EXPOSE_INFO = "a2o0j.b99188748.info";
    public static final String SPM_EXPOSE_LOGISTIC = "a2o0j.b99188748.logistic";
    public static final String SPM_EXPOSE_ITEM_LIST = "a2o0j.b99188748.itemlist";
    public static final String SPM_EXPOSE_SERVICE = "a2o0j.b99188748.service";
    public static final String SPM_EXPOSE_SHOP = "a2o0j.b99188748.shoplist";

    public static final String SPM_PAY_1 = "a2o0j.b99188748.button.pay_presale";
    public static final String SPM_PAY_2 = "a2o0j.b99188748.button.pay";

    public static final String SPM_CANCEL_1 = "a2o0j.b99188748.button.cancels_presale";
    public static final String SPM_CANCEL_2 = "a2o0j.b99188748.button.cancels";

    public static final String SPM_LOGISTIC = "a2o0j.b99188748.button.logistic";

    public static final String SPM_LIST_ITEM = "a2o0j.b99188748.button.itemlist";

    public static final String SPM_ADDCART = "a2o0j.b99188748.button.addcart";
    public static final String SPM_SERVICE = "a2o0j.b99188748.button.service";
    public static final String SPM_SHOP = "a2o0j.b99188748.button.shop";
    public static final String SPM_ORDER = "a2o0j.b99188748.button.info";

    /**
     * Exposure code for the cancel dialog; it has no matching event-name constant here.
     */
    public static final String EXPOSE_SPM_CANCEL_DIALOG = "a2o0j.b99188748.cancels";


    /**
     * The arguments are positional: index 0 becomes item_id, index 1 shop_id and index 2 spm.
     * Extra arguments are ignored, and null or empty ones are skipped. For example,
     * getParams("123", "", SPM_ADDCART) gives item_id=123 and spm, with no shop_id.
     */
    public static Map<String, String> getParams(String... params) {
        ArrayMap<String, String> map = new ArrayMap<>();
        // The common parameters go in first, so a positional value with the same key replaces
        // them.
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
        }
        if (params.length > 0) {
            if (!TextUtils.isEmpty(params[0])) {
                map.put("item_id", params[0]);
            }
        }
        if (params.length > 1) {
            if (!TextUtils.isEmpty(params[1])) {
                map.put("shop_id", params[1]);
            }
        }
        if (params.length > 2) {
            if (!TextUtils.isEmpty(params[2])) {
                map.put("spm", params[2]);
            }
        }
        return map;
    }

    /**
     * Reports a click on controlId in pageName, using a map that usually comes from getParams.
     */
    public static void clickUt(String pageName, String controlId, Map<String, String> map) {
        UTAnalyUtils.utbcContronl(pageName, controlId, map, false);
    }

    /**
     * Reports that exposeName was shown on pageName.
     */
    public static void exposeUt(String pageName, String exposeName, Map<String, String> map) {
        UTAnalyUtils.utExposeHit(pageName, exposeName, map, false);
    }
}

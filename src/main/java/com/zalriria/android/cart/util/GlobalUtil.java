package com.zalriria.android.cart.util;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.data.DataManager;
import com.zalriria.android.cart.data.model.CartGlobal;

/**
 * Settings of the cart answer's global part ("controlParas" and "toast"), with the defaults used
 * while no answer carries them.
 */
public class GlobalUtil {

    /** Most items that one order may take. */
    public static final int DEFAULT_CHECK_MAX = 50;
    /** Most checked items for which the promotion is computed by the server. */
    public static final int DEFAULT_MAX_CHECK_COUNT = 100;

    private static JSONObject global(DataManager dataManager) {
        CartGlobal cartGlobal = dataManager == null ? null : dataManager.getCartGlobal();
        return cartGlobal == null ? null : cartGlobal.getGlobal();
    }

    private static JSONObject controlParas(DataManager dataManager) {
        CartGlobal cartGlobal = dataManager == null ? null : dataManager.getCartGlobal();
        return cartGlobal == null || cartGlobal.getControlParas() == null ? null : cartGlobal.getControlParas().getParas();
    }

    private static int intValue(JSONObject json, String key, int def) {
        return json == null || json.get(key) == null ? def : json.getIntValue(key);
    }

    public static int getCheckMax(DataManager dataManager) {
        return intValue(controlParas(dataManager), "checkMax", DEFAULT_CHECK_MAX);
    }

    public static int getMaxCheckCount(DataManager dataManager) {
        return intValue(controlParas(dataManager), "maxCheckCount", DEFAULT_MAX_CHECK_COUNT);
    }

    public static boolean needSendRequestWhenCheck(DataManager dataManager) {
        JSONObject paras = controlParas(dataManager);
        return paras == null || paras.get("needSendRequestWhenCheck") == null || paras.getBooleanValue("needSendRequestWhenCheck");
    }

    public static boolean isForceRemoteCheck(DataManager dataManager) {
        JSONObject paras = controlParas(dataManager);
        return paras != null && paras.getBooleanValue("forceRemoteCheck");
    }

    public static String getToastMessage(DataManager dataManager) {
        JSONObject global = global(dataManager);
        return global == null ? null : global.getString("toast");
    }

    /** The goods in the cart: the global's "allItemCount", else the valid items of the page. */
    public static int getTotalGoodsCount(DataManager dataManager) {
        JSONObject global = global(dataManager);
        if (global != null && global.get("allItemCount") != null) {
            return global.getIntValue("allItemCount");
        }
        return dataManager == null ? 0 : ComponentBizUtils.getValidItemCount(dataManager.getDataContext());
    }
}

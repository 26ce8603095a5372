package com.zalriria.android.cart.util;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.data.model.IComponent;

import java.util.Map;

/**
 * Reads of the cart answer's JSON.
 */
public class CartJsonUtil {

    /** The value under the path of keys, as the given type; null where a step is missing. */
    public static <T> T getPathField(JSONObject json, Class<T> clazz, String... path) {
        if (json == null || path == null || path.length == 0) {
            return null;
        }
        JSONObject current = json;
        for (int i = 0; i < path.length - 1; i++) {
            current = current.getJSONObject(path[i]);
            if (current == null) {
                return null;
            }
        }
        try {
            return current.getObject(path[path.length - 1], clazz);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Adds the component's item, seller, shop and sku ids to the tracking args. */
    public static void mergeUTArgs(Map<String, String> args, IComponent component) {
        if (args == null || component == null || component.getFields() == null) {
            return;
        }
        JSONObject fields = component.getFields();
        put(args, "item_id", fields.getString("itemId"));
        put(args, "seller_id", fields.getString("sellerId"));
        put(args, "shop_id", fields.getString("shopId"));
        put(args, "sku_id", ComponentBizUtils.getSkuID(component));
    }

    private static void put(Map<String, String> args, String key, String value) {
        if (value != null) {
            args.put(key, value);
        }
    }
}

package com.zalriria.android.cart.util;

import com.zalriria.android.cart.data.DataManager;
import com.zalriria.android.ultron.data.model.IComponent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Whether a set of items can go into one order.
 */
public class SubmitUtils {

    /**
     * Items of different ordering routes (their "exclude" value, none being the normal route) have
     * to be ordered in separate groups.
     */
    public static boolean needGroupSubmit(DataManager dataManager, List<IComponent> items) {
        if (items == null) {
            return false;
        }
        Set<String> routes = new HashSet<>();
        for (IComponent item : items) {
            if (item == null || item.getFields() == null) {
                continue;
            }
            String exclude = item.getFields().getString("exclude");
            routes.add(exclude == null ? "" : exclude);
        }
        return routes.size() > 1;
    }
}

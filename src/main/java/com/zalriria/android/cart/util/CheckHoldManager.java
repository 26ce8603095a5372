/*
 * Keeps, in one process-wide instance, the cart ids the user checked, with repurchase items
 * (fields with "isRepeatBuy" true) held apart from the rest. Every method is synchronized on that
 * instance, so each change to the two sets happens as one step. resetCheckedItems rebuilds both
 * sets from item fields through addOrRemoveCheckedItem, while keepCheckStatusWithActionType merges
 * or replaces them with key sets that are already split.
 */
package com.zalriria.android.cart.util;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The cartIds that the user has checked, kept across the cart's answers (repurchase items apart).
 */
public class CheckHoldManager {

    private static final CheckHoldManager INSTANCE = new CheckHoldManager();

    private final Set<String> checkedItems = new HashSet<>();
    private final Set<String> checkedPurchaseItems = new HashSet<>();

    public static CheckHoldManager getInstance() {
        return INSTANCE;
    }

    /**
     * Action 2 (an answer came) with replace: the answer's checked items are the kept ones; other
     * actions add them.
     */
    public synchronized void keepCheckStatusWithActionType(int actionType, Set<String> itemKeys, Set<String> purchaseItemKeys, boolean replace) {
        // With replace false the new keys join the kept ones; a key already present stays once,
        // since sets hold no duplicates.
        if (replace) {
            checkedItems.clear();
            checkedPurchaseItems.clear();
        }
        if (itemKeys != null) {
            checkedItems.addAll(itemKeys);
        }
        if (purchaseItemKeys != null) {
            checkedPurchaseItems.addAll(purchaseItemKeys);
        }
    }

    public synchronized void resetCheckedItems(List<JSONObject> checkedItemFields) {
        checkedItems.clear();
        checkedPurchaseItems.clear();
        if (checkedItemFields != null) {
            for (JSONObject fields : checkedItemFields) {
                addOrRemoveCheckedItem(fields, true);
            }
        }
    }

    public synchronized void addOrRemoveCheckedItem(JSONObject fields, boolean isAdd) {
        String cartId = fields == null ? null : fields.getString("cartId");
        // Fields with no cartId, or an empty one, change nothing, so items without an id are never
        // kept.
        if (cartId == null || cartId.length() == 0) {
            return;
        }
        // A missing "isRepeatBuy" reads as false, so such an item goes to the normal set.
        Set<String> set = fields.getBooleanValue("isRepeatBuy") ? checkedPurchaseItems : checkedItems;
        if (isAdd) {
            set.add(cartId);
        } else {
            set.remove(cartId);
        }
    }

    public synchronized void clear() {
        checkedItems.clear();
        checkedPurchaseItems.clear();
    }
}

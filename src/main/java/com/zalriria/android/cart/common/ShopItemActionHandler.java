/*
 * Callbacks for cart item actions: a click that carries a ShopItemAction, and a check toggle.
 */
package com.zalriria.android.cart.common;

import com.zalriria.android.ultron.data.impl.Component;

public interface ShopItemActionHandler {
    void onCartItemClick(Component component, AbsShopCartListAdapter.ShopItemAction action);
    void onCartItemCheck(Component component);

}
